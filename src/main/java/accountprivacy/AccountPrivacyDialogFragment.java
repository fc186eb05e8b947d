/*
 * Shows one of three description dialogs over the same layout, chosen by type: 1 validation, 0
 * account details, 2 leak details, each with its own EmailViewModel subclass built from a
 * serialized extra. The static show helpers add the fragment under TAG, optionally with a target
 * fragment, and log a feature-screen event. onCreate reads type and extra from the arguments, and
 * onCreateDialog binds the view model and subscribes eventObserver to its action codes. Those
 * codes close the dialog, open a delete confirmation whose answer comes back through
 * onActivityResult, hand off to AccountActionDialogFragment, or send a leak back to the target
 * fragment.
 */
package accountprivacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.breach.BreachAccount;
import app.cards.StringResolverImpl;
import app.ui.binding.AccountDetailsBinding;
import app.obdetix.AccessibilityDialogFragment;
import app.obdetix.ConsumableEvent;

import account.privacy.LeakRecord;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import dialogs.ConfirmDialogFragment;

import java.io.Serializable;

import livedata.EventObserver;

public class AccountPrivacyDialogFragment extends DialogFragment {

  /**
   * The tag is built from another class's name; show and dismiss helpers both look it up, so a
   * show call made while a fragment is found under it does nothing.
   */
  private static final String TAG = AccessibilityDialogFragment.class.getName();
  // Shared by all instances; analytics are only sent when no state was restored.
  private static Bundle savedState = null;
  private EmailViewModel viewModel;

  /**
   * 0, 1 or 2 as chosen by the show helpers; also the request code passed to setTargetFragment and
   * returned in action case 3.
   */
  private int type;
  /**
   * A BreachAccount for types 0 and 1, a LeakRecord for type 2; createViewModel casts accordingly.
   */
  private Serializable extra;

  public static DialogFragment newInstance() {
    return new AccountPrivacyDialogFragment();
  }

  /**
   * A null manager or an existing fragment under TAG makes this a no-op, analytics included.
   */
  private static void showDialog(FragmentManager fragmentManager, Fragment targetFragment, Serializable extra, int type) {
    if (fragmentManager == null) {
      return;
    }

    Fragment prev = fragmentManager.findFragmentByTag(TAG);
    if (prev != null) {
      return;
    }

    Fragment fragment = AccountPrivacyDialogFragment.newInstance();
    Bundle args = new Bundle();
    args.putSerializable("EXTRA", extra);
    args.putInt("TYPE", type);

    fragment.setArguments(args);
    // The target later receives the leak through onActivityResult in action case 3.
    if (targetFragment != null) {
      fragment.setTargetFragment(targetFragment, type);
    }

    fragmentManager.beginTransaction().add(fragment, TAG).commit();

    // Runs from static context before the new fragment's onCreate, because commit is asynchronous,
    // so savedState is cleared first: a dialog shown from here is always fresh.
    savedState = null;
    trackDialogShown(type);
  }

  public static void showValidationDialog(FragmentManager fragmentManager, Serializable extra) {
    showDialog(fragmentManager, null, extra, 1);
  }

  public static void showFirstTimeDialog(FragmentManager fragmentManager, Serializable extra) {
    showDialog(fragmentManager, null, extra, 0);
  }

  public static void showLeakDetailsDialog(FragmentManager fragmentManager, Fragment targetFragment, Serializable extra) {
    showDialog(fragmentManager, targetFragment, extra, 2);
  }

  public static void dismissDialog(FragmentManager fragmentManager) {
    Fragment prev = fragmentManager.findFragmentByTag(TAG);
    if (prev != null && prev instanceof DialogFragment) {
      fragmentManager.beginTransaction().remove(prev).commit();
    }
  }

  /**
   * Request code 1 matches the one set on the confirmation dialog; an OK result reloads the view
   * model, and anything else is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    if (1 == requestCode && Activity.RESULT_OK == resultCode) {
      viewModel.load();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    Bundle args = getArguments();

    // No state is saved by this class, so type and extra always come from the arguments.
    extra = args.getSerializable("EXTRA");
    type = args.getInt("TYPE");
    // Recorded in the shared static field; showDialog clears it again before its own tracking
    // check.
    savedState = savedInstanceState;
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = new Dialog(requireContext());
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dismissDialog(getParentFragmentManager());
      }
    });

    savedState = savedInstanceState;

    LayoutInflater inflater = LayoutInflater.from(requireContext());
    AccountDetailsBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_account_privacy_validate_description, null, false);
    // The view model needs type and extra, which onCreate has already read.
    viewModel = createViewModel();
    viewModel.getAction().observe(this, eventObserver);

    binding.setViewModel(viewModel);
    dialog.setContentView(binding.getRoot());

    // Clears the window background so only the bound layout draws.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    return dialog;
  }

  /**
   * Scoped to this fragment, so on recreation ViewModelProvider returns the cached instance and
   * the factory is not used again; any type other than 0 and 1 is treated as leak details and
   * expects a LeakRecord extra.
   */
  private EmailViewModel createViewModel() {

    EmailViewModel emailViewModel = null;

    if (type == 1) {
      emailViewModel = new ViewModelProvider(this,
        new ValidateAccountViewModel.Factory(new StringResolverImpl(), (BreachAccount)extra))
        .get(ValidateAccountViewModel.class);
    } else if (type == 0) {
      emailViewModel = new ViewModelProvider(this,
        new AccountDetailsViewModel.Factory(new StringResolverImpl(), (BreachAccount)extra))
        .get(AccountDetailsViewModel.class);
    } else {
      emailViewModel = new ViewModelProvider(this,
        new LeakViewModel.Factory(new StringResolverImpl(), (LeakRecord)extra))
        .get(LeakViewModel.class);
    }

    return emailViewModel;
  }

  /**
   * Logs the delete attempt, then shows a confirmation targeted at this fragment with request code
   * 1, whose result arrives in onActivityResult.
   */
  private void showDeleteConfirmation() {

    trackDeleteAction(false);
    ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
    Bundle args = new Bundle();

    args.putInt("title", R.string.remove_account);
    args.putInt("msg", R.string.delete_account);
    args.putInt("positive_button", R.string.remove);
    args.putInt("negative_button", R.string.cancel);

    dialogFragment.setArguments(args);
    dialogFragment.setTargetFragment(this, 1);
    dialogFragment.show(getParentFragmentManager(), "confirm_deletion_dialog_tag");
  }

  /**
   * Action codes: 0 closes, 4 asks for delete confirmation, 2 opens AccountActionDialogFragment as
   * type 2 for this account's email and closes, 6 logs a completed delete and closes, 3 returns
   * the leak to the target fragment and closes; other codes are ignored.
   */
  private EventObserver<ConsumableEvent<Integer>> eventObserver = new EventObserver<ConsumableEvent<Integer>>() {
    @Override
    public void onChanged(ConsumableEvent<Integer> integerConsumableEvent) {

      if (integerConsumableEvent.isHandled()) {
        return;
      }

      // This local shadows the field; the fragment's own type is read through getType below.
      int type = integerConsumableEvent.consume();
      switch (type) {
        case 0: {
          dismissDialog(getParentFragmentManager());
          break;
        }

        case 4: {
          showDeleteConfirmation();
          break;
        }

        case 2: {
          // Assumes extra is a BreachAccount; the other dialog is added before this one is
          // removed.
          AccountActionDialogFragment.showDialogWithExtra(getParentFragmentManager(), 2,
            ((BreachAccount)getExtra(AccountPrivacyDialogFragment.this)).getEmail());
          dismissDialog(getParentFragmentManager());
          break;
        }

        case 6: {
          trackDeleteAction(true);
          dismissDialog(getParentFragmentManager());
          break;
        }

        case 3: {
          // The leak is put under LeakRecord's simple class name with result code 3 and the dialog
          // type as request code; this needs a target fragment, which only showLeakDetailsDialog
          // sets.
          Intent intent = new Intent();
          intent.putExtra(LeakRecord.class.getSimpleName(), AccountPrivacyDialogFragment.this.getExtra(AccountPrivacyDialogFragment.this));
          AccountPrivacyDialogFragment.this.getTargetFragment().onActivityResult(getType(AccountPrivacyDialogFragment.this),
            3, intent);
          dismissDialog(getParentFragmentManager());
          break;
        }
      }

    }
  };

  /**
   * Static accessors the anonymous observer uses to read this fragment's fields.
   */
  static int getType(AccountPrivacyDialogFragment dialogFragment) {
    return dialogFragment.type;
  }

  static Serializable getExtra(AccountPrivacyDialogFragment dialogFragment) {
    return dialogFragment.extra;
  }

  /**
   * Static so showDialog can call it before any instance exists; types outside 0 to 2 return
   * before logging.
   */
  private static void trackDialogShown(int dialogType) {

    String subfeature = null;

    switch (dialogType) {

      case 2:
        subfeature = "leak_details_dialog";
        break;

      case 1:
        subfeature = "account_validation_dialog";
        break;

      case 0:
        subfeature = "show_account_details";
        break;

      default:
        return;

    }

    if (savedState == null) {
      Analytics.getInstance().trackEvent("account_privacy", subfeature, "feature_screen");
    }

  }

  /**
   * The attempt carries the extra feature_screen label and the completed delete from action code 6
   * does not, under the same subfeature name.
   */
  private void trackDeleteAction(boolean success) {
    if (success) {
      Analytics.getInstance().trackEvent("account_privacy", "delete_account");
    } else {
      Analytics.getInstance().trackEvent("account_privacy", "delete_account", "feature_screen");
    }
  }

}
