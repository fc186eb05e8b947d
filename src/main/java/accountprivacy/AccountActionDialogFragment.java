/*
 * Shows a single tagged dialog whose content and view model are chosen by an integer type, and
 * rebuilds that content in place when its view model reports a result. The static helpers add or
 * remove the fragment under TAG. onCreate reads type and extra from the arguments, or from
 * restored state, and onCreateDialog builds the window and calls setupDialogContent. That method
 * binds a fresh layout to the view model picked by viewModelClassFor and subscribes eventObserver
 * to its results, which can close the dialog or rebuild it as type 1 or 2 with a new email extra.
 * savedState is shared with the tracking helpers so that subfeature analytics only fire when no
 * state was restored.
 */
package accountprivacy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import app.cards.StringResolverImpl;
import app.firstuse.FirstUseScreen;
import app.ui.binding.HelpDialogBinding;
import app.obdetix.ConsumableEvent;

import accountvalidation.ValidateAccountViewModel;

import addaccount.AddAccountViewModel;

import leaks.LeakEvent;

import livedata.EventObserver;

import tracking.ScreenTracker;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

public class AccountActionDialogFragment extends DialogFragment {

  /**
   * Used both to look up an existing instance and to add a new one, so a show call made while a
   * fragment is found under this tag does nothing.
   */
  private static final String TAG = "kd.b";

  private TextInputViewModel viewModel;
  /**
   * Drives view model, screen tracking and subfeature events: 1 add account, 2 validate account, 0
   * first use.
   */
  private int dialogType;
  /**
   * Handed to the view model factory; replaced by the account email when the observer switches the
   * dialog type.
   */
  private String extra;
  /**
   * Last bundle seen in onCreate or onCreateDialog; non-null means the dialog is being recreated,
   * which suppresses subfeature analytics.
   */
  private Bundle savedState = null;
  public static DialogFragment newInstance() {
    return new AccountActionDialogFragment();
  }

  public static void showDialog(FragmentManager fragmentManager, int trigger) {
    showDialogWithExtra(fragmentManager, trigger, null);
  }

  /**
   * Returns early on a null manager or an existing fragment under TAG, so repeated taps don't
   * stack dialogs; type and extra travel in the arguments so they survive recreation.
   */
  public static void showDialogWithExtra(FragmentManager fragmentManager, int trigger, String extra) {
    if (fragmentManager == null) {
      return;
    }

    Fragment prev = fragmentManager.findFragmentByTag(TAG);
    if (prev != null) {
      return;
    }

    Fragment fragment = AccountActionDialogFragment.newInstance();
    Bundle args = new Bundle();
    args.putInt("TYPE", trigger);
    args.putString("EXTRA", extra);

    fragment.setArguments(args);
    fragmentManager.beginTransaction().add(fragment, TAG).commit();
  }

  /**
   * The manager must be non-null here, unlike in showDialogWithExtra; the fragment is removed by a
   * transaction rather than dismissed.
   */
  public static void dismissDialog(FragmentManager fragmentManager) {
    Fragment prev = fragmentManager.findFragmentByTag(TAG);
    if (prev != null && prev instanceof DialogFragment) {
      fragmentManager.beginTransaction().remove(prev).commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    Bundle args = getArguments();

    // -1 is the fallback when the arguments carry no type.
    dialogType = args.getInt("TYPE", -1);
    extra = args.getString("EXTRA");
    // Restored values win over the arguments because the observer can change both after creation,
    // e.g. a dialog opened as type 1 that switched to type 2 comes back as type 2.
    if (savedInstanceState != null) {
      dialogType = savedInstanceState.getInt("TYPE", dialogType);
      extra = savedInstanceState.getString("EXTRA", extra);
    }
    savedState = savedInstanceState;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Persists the possibly switched type and extra so onCreate can restore them.
    outState.putInt("TYPE", dialogType);
    outState.putString("EXTRA", extra);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = new Dialog(requireContext(), R.style.Theme_CustomDialog);
    dialog.setCanceledOnTouchOutside(true);
    // Cancelling by back or an outside touch also removes the fragment, freeing TAG so the next
    // show call can add a dialog again.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dismissDialog(getParentFragmentManager());
      }
    });

    // Both calls rely on dialogType having been set in onCreate, which runs before onCreateDialog.
    setupDialogContent(dialog, dialogType);
    trackDialogShown(dialogType);
    savedState = savedInstanceState;

    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    return dialog;
  }

  private void setupDialogContent(Dialog dialog, int dialogType) {

    // Runs on first setup and on every in-place switch, but only sends anything while savedState
    // is null.
    trackDialogAction(dialogType);
    LayoutInflater inflater = LayoutInflater.from(requireContext());
    HelpDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_account_privacy, null, false);

    // ViewModelProvider keys instances by class within this fragment, so switching type yields a
    // different view model, while rebuilding an already used type returns the cached one built
    // with its earlier extra.
    viewModel = new ViewModelProvider(this, new TextInputViewModel.Factory(BreachAccountManager.instance, new StringResolverImpl(), extra))
      .get(viewModelClassFor(dialogType));
    // Each rebuild adds an observer on the view model now in use, with the fragment as lifecycle
    // owner.
    viewModel.getResult().observe(this, eventObserver);
    binding.setViewModel(viewModel);
    dialog.setContentView(binding.getRoot());
  }

  /**
   * Payload types: 0 closes, 1 and 2 rebuild the dialog as that type with the account email as the
   * new extra, 5 logs validation and closes; other types are ignored.
   */
  private EventObserver<ConsumableEvent<LeakEvent.LeakEventPayload>> eventObserver = new EventObserver<ConsumableEvent<LeakEvent.LeakEventPayload>>() {
    @Override
    public void onChanged(ConsumableEvent<LeakEvent.LeakEventPayload> event) {

      // Already consumed events are skipped so a redelivered value does not act twice.
      if (event.isHandled()) {
        return;
      }

      LeakEvent.LeakEventPayload payload = event.consume();
      switch (payload.getType()) {
        case 0: {
          dismissDialog(getParentFragmentManager());
          break;
        }

        case 1: {

          BreachAccount account = (BreachAccount)payload.getData();
          // A null account keeps the previous extra.
          if (account != null) {
            extra = account.getEmail();
          }

          Dialog dialog = getDialog();
          // dialogType is updated before the rebuild so saved state and later tracking see the new
          // type.
          dialogType = 1;
          setupDialogContent(dialog, 1);
          break;
        }

        case 2: {

          BreachAccount account = (BreachAccount)payload.getData();
          // Unlike case 1, the payload data must be a non-null BreachAccount here.
          extra = account.getEmail();

          Dialog dialog = getDialog();
          dialogType = 2;
          setupDialogContent(dialog, 2);
          break;
        }

        case 5: {
          trackAccountEvent("validate_account");
          dismissDialog(getParentFragmentManager());
          break;
        }
      }

    }
  };

  /**
   * 1 maps to AddAccountViewModel, 2 to ValidateAccountViewModel and 0 to FirstUseScreen; any
   * other value yields null.
   */
  private static Class<? extends TextInputViewModel> viewModelClassFor(int dialogType) {

    switch (dialogType) {

      case 1:
        return AddAccountViewModel.class;

      case 2:
        return ValidateAccountViewModel.class;

      case 0:
        return FirstUseScreen.class;

      default:
        return null;
    }
  }

  /**
   * Types other than 0, 1 and 2 send no screen event.
   */
  private void trackDialogShown(int dialogType) {

    switch (dialogType) {

      case 1:
        ScreenTracker.trackScreen("accountprivacy", "addaccount");
        break;

      case 2:
        ScreenTracker.trackScreen("accountprivacy", "valideaccount");
        break;

      case 0:
        ScreenTracker.trackScreen("accountprivacy", "firsttime");
        break;
    }
  }

  /**
   * Only types 1 and 2 have a subfeature event.
   */
  private void trackDialogAction(int dialogType) {

    switch (dialogType) {

      case 1:
        trackSubfeatureIfNew("add_account");
        break;

      case 2:
        trackSubfeatureIfNew("validate_account");
        break;
    }
  }

  /**
   * Skipped whenever the dialog was rebuilt from saved state.
   */
  private void trackSubfeatureIfNew(String subfeature) {
    if (savedState == null) {
      Analytics.getInstance().trackEvent("account_privacy", subfeature, "feature_screen");
    }
  }

  private void trackAccountEvent(String subfeature) {
    Analytics.getInstance().trackEvent("account_privacy", subfeature);
  }

}
