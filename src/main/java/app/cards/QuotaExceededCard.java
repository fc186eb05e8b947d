/*
 * Shows a quota-reached or subscription-expired card whose title, body text and action button vary
 * by cardId, plus a notification toggle image driven through CardHelper. Two static LiveData flags
 * act as one-shot events shared by every instance: setting one to true triggers the observer
 * attached in onResume, which applies it and resets it to false. Lifecycle order matters here.
 * onViewCreated finds the toggle view, onStart asks for notification permission, onResume attaches
 * observers and sets up the toggle, and onStop tears it down.
 */
package app.cards;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dialogs.ConfirmDialogFragment;
import app.notifications.CardHelper;

import com.lantavia.security.AppConfig;
import com.ssd.android.vipre.R;

import com.squareup.phrase.Phrase;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class QuotaExceededCard extends CardFragment implements View.OnClickListener {

    /**
     * Static, so a true value reaches whichever instance is currently observing; true means hide
     * the notification toggle.
     */
    public static MutableLiveData<Boolean> dismissEvent = new MutableLiveData<>(false);
    /**
     * True means the toggle should be redrawn as activated; the permission callback below sets it
     * when permission is granted.
     */
    public static MutableLiveData<Boolean> activateEvent = new MutableLiveData<>(false);
    public static boolean quotaFlag = false;

    ImageView notificationView;

    // Permission request; on grant, notify observers and the helper
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    // A denied request delivers false and leaves both the event and the helper
                    // untouched.
                    if (result) {
                        // Setting the event lets the onResume observer redraw the toggle in its
                        // activated state.
                        activateEvent.setValue(true);

                        CardHelper.onActivated(requireContext());
                    }
                }
            });

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Runs before the switch below, which depends on cardId.
        readArguments();
        View view = inflater.inflate(R.layout.card_subs_quota_exceeded, container, false);

        Button seeSubscriptionbtn = (Button) view.findViewById(R.id.btn_see_subscription);
        seeSubscriptionbtn.setOnClickListener(this);

        CharSequence contentText;

        // Each case sets contentText. Only the two expiry cases replace the title; the default
        // quota text keeps the layout's own title and button.
        switch (cardId) {
            case "CARD_SUBS_XSP_QUOTA_EXCEEDED":
                contentText = Phrase.from(requireContext(), R.string.card_subs_xsp_quota_exceeded_content)
                        .put("app_name_long", getString(R.string.app_name_long))
                        .format();
                // The button is hidden for this case unless the partner id matches the one checked
                // here, which relabels it as a free-up-subscription action.
                seeSubscriptionbtn.setVisibility(View.GONE);
                if (AppConfig.partnerId.equals("com.partnerexample")) {
                    seeSubscriptionbtn.setText(R.string.card_subs_freeup_subscription);
                    seeSubscriptionbtn.setVisibility(View.VISIBLE);
                }
                break;
            case "CARD_SUBS_SOHO_USER_EXPIRED":
                TextView titleTextView = view.findViewById(R.id.tv_title);
                titleTextView.setText(R.string.soho_expired_title);

                contentText = Phrase.from(requireContext(), R.string.soho_expired_dialog_content)
                        .put("company_name", getString(R.string.company_name))
                        .format();

                seeSubscriptionbtn.setText(R.string.soho_expired_button_text);
                break;
            case "CARD_SUBS_XSP_USER_EXPIRED":
                titleTextView = view.findViewById(R.id.tv_title);
                titleTextView.setText(R.string.xsp_expired_title);

                // A plain resource with no placeholders, so no template filling is needed.
                contentText = getText(R.string.xsp_expired_dialog_content);
                seeSubscriptionbtn.setVisibility(View.GONE);
                break;
            default:
                contentText = Phrase.from(requireContext(), R.string.card_subs_quota_exceeded_content)
                        .put("app_name_long", getString(R.string.app_name_long))
                        .put("company_name", getString(R.string.company_name))
                        .format();
                break;
        }

        TextView contentTextView = view.findViewById(R.id.content_text);
        contentTextView.setText(contentText);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing this owner's observers first keeps repeated resumes from stacking duplicate
        // observers on the shared static LiveData.
        QuotaExceededCard.dismissEvent.removeObservers(getViewLifecycleOwner());
        activateEvent.removeObservers(getViewLifecycleOwner());

        QuotaExceededCard.dismissEvent.observe(getViewLifecycleOwner(), new Observer<Boolean>(){
            @Override
            public void onChanged(final Boolean aBoolean) {
                // LiveData hands its latest value to a newly attached observer. Resetting to false
                // right after handling stops the same event from firing again on the next resume,
                // and the resulting false update is ignored by this check.
                if (aBoolean) {
                    QuotaExceededCard.this.notificationView.setVisibility(View.GONE);
                    QuotaExceededCard.dismissEvent.setValue(false);
                }
            }
        });

        activateEvent.observe(getViewLifecycleOwner(), new Observer<Boolean>(){
            @Override
            public void onChanged(final Boolean aBoolean) {
                if (aBoolean) {
                    CardHelper.updateNotificationView(QuotaExceededCard.this.requireContext(), QuotaExceededCard.this.notificationView, true);
                    activateEvent.setValue(false);
                }
            }
        });
        CardHelper.setupNotificationView(requireContext(), notificationView, "QUOTA_EXCEEDED_CARD");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the permission request and check repeat each time the card is
        // started.
        CardHelper.requestNotificationPermission(requireContext(), requireActivity(), permissionLauncher);
        CardHelper.checkNotificationPermission(requireContext(), "QUOTA_EXCEEDED_CARD", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with setupNotificationView in h1.
        CardHelper.teardownNotificationView(requireContext(), notificationView);
    }

    @Override
    protected void readArguments() {
        if(cardId.equals("CARD_NONE"))
            super.readArguments();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned here, before onStart and onResume, which both hand this view to CardHelper.
        notificationView = (ImageView)view.findViewById(R.id.activate_notification_view_msp);
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CardHelper.requestActivation(requireContext(), notificationView, "QUOTA_EXCEEDED_CARD", QuotaExceededCard.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.btn_see_subscription){
            // For the matched partner the button opens a confirmation dialog instead of the
            // subscription page. Request code 2000 travels in the dialog arguments, and the early
            // return keeps the browser from opening.
            if (AppConfig.partnerId.equals("com.partnerexample")) {

                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                Bundle arguments = new Bundle();

                arguments.putInt("msg", R.string.dialog_quota_reached_deactivate_protection_content);
                arguments.putInt("positive_button", R.string.applock_button_yes);
                arguments.putInt("negative_button", R.string.applock_button_no);
                arguments.putInt("request", 2000);
                dialog.setArguments(arguments);

                // Without a fragment manager the dialog is skipped, but the method still returns
                // without opening the URL.
                if(getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), "free_up_subscription");
                }
                return;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.central_url_subs)));
            // The viewer starts in a new task. If no app can open the URL, the
            // ActivityNotFoundException is swallowed and the tap does nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(intent);
            } catch (ActivityNotFoundException ignored){}
        }

    }
}
