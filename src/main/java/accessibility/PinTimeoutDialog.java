/*
 * Shows a lockout screen that counts down the rest of the PIN lock, then reports back to a target
 * fragment through onActivityResult. The lock start is kept in PasswordManager as a timestamp, so
 * the remaining time survives the dialog being closed and reopened. When the lock expires, the
 * timestamp is reset and RESULT_OK is sent; the got-it button, the back key or a touch outside
 * sends RESULT_CANCELED. The countdown starts on every resume, and on pause both the countdown and
 * the dialog are closed.
 */
package accessibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ForgotPasswordUrlProvider;
import app.ServiceLocator;
import time.Clock;
import com.lantavia.security.PasswordManager;
import com.ssd.android.vipre.R;

import java.util.concurrent.TimeUnit;

public class PinTimeoutDialog extends DialogFragment implements View.OnClickListener {

    /**
     * show skips the add while a fragment with this tag is present.
     */
    private static String FRAGMENT_TAG = "o";
    private PasswordManager passwordManager;

    /**
     * Non-null only while a countdown runs; cancelTimer uses this to tell whether a result is
     * still owed.
     */
    CountDownTimer countDownTimer = null;

    private boolean cancelTimer() {
        if(null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
            return true;
        }
        return false;
    }

    /**
     * Sends the result and dismisses only if a timer was still running, so at most one result goes
     * out per countdown. With no timer running, such as before the posted start has run or after a
     * pause, nothing happens.
     */
    private void dismissWithResult(int resultCode) {
        if(cancelTimer()) {
            if(null != getTargetFragment()) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
            }
            dismiss();
        }
    }

    /**
     * The parent becomes the target that receives the result with requestCode; a null parent means
     * no result is delivered.
     */
    public static void show(final FragmentManager fm, int requestCode, Fragment parentFragment) {
        if(null == fm.findFragmentByTag(FRAGMENT_TAG)) {
            PinTimeoutDialog pinTimeoutDialog = new PinTimeoutDialog();

            if(null != parentFragment) {
                pinTimeoutDialog.setTargetFragment(parentFragment, requestCode);
            }
            fm.beginTransaction().add(pinTimeoutDialog, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordManager = ServiceLocator.getPreferences();
    }

    @Override
    public void onPause() {
        // dismiss does not trigger onCancel, so pausing sends no result. The stored timestamp lets
        // the next show resume the remaining time.
        super.onPause();
        cancelTimer();
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.got_it_button)
            dismissWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.pin_timeout_overlay);

        TextView tvForgotPass = (TextView) dialog.findViewById(R.id.tvForgotPass);
        tvForgotPass.setText(Html.fromHtml(ForgotPasswordUrlProvider.getInstance(getContext()).buildForgotPasswordUrl()));
        tvForgotPass.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.got_it_button).setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        return dialog;
    }

    /**
     * Posted to the main looper rather than run inline. It reads the lock timestamp and duration,
     * both treated as milliseconds.
     */
    private void startCountdown() {
        final Handler handler = new Handler(getActivity().getMainLooper());
        final Runnable r = new Runnable() {
            public void run() {
                // start timer
                long lastTimeStamp = getPasswordManager(PinTimeoutDialog.this).getLockTimestamp();
                long currentTimeStamp = Clock.now();
                long totalTimeFuture;

                // A zero timestamp means the lock just began: the full duration is used and the
                // current time is stored as the start. Otherwise remaining = start + duration -
                // now; for example, start 10000, duration 30000 and now 25000 give 15000 ms, shown
                // as 15 seconds.
                if (0 == lastTimeStamp) {
                    totalTimeFuture = getPasswordManager(PinTimeoutDialog.this).getLockDuration();
                    getPasswordManager(PinTimeoutDialog.this).setLockTimestamp(currentTimeStamp);
                } else {
                    totalTimeFuture = lastTimeStamp + getPasswordManager(PinTimeoutDialog.this).getLockDuration() - currentTimeStamp;
                }

                // A negative remainder means the lock already expired while the screen was away,
                // so the timestamp is cleared and RESULT_OK is sent at once.
                if( 0 > totalTimeFuture) {
                    getPasswordManager(PinTimeoutDialog.this).setLockTimestamp(0);
                    if(null != getTargetFragment()) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    }
                    dismiss();
                    return;
                }

                final TextView tvMessage = requireDialog().findViewById(R.id.tvMessage);
                tvMessage.setText(getResources().getString(R.string.try_again_in_x_seconds, TimeUnit.MILLISECONDS.toSeconds(totalTimeFuture)));

                // Ticks each second; onFinish clears the stored start so the next lock starts
                // fresh.
                countDownTimer = new CountDownTimer(totalTimeFuture, 1000) {
                    @Override
                    public void onFinish() {
                        getPasswordManager(PinTimeoutDialog.this).setLockTimestamp(0);
                        dismissWithResultFrom(PinTimeoutDialog.this, Activity.RESULT_OK);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks can arrive after the fragment is detached, when getActivity would
                        // be null; those ticks are skipped.
                        if(!isAdded()) {
                            return;
                        }

                        long tickDownSec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        String newMessage = getActivity().getResources().getString(R.string.try_again_in_x_seconds, tickDownSec);
                        tvMessage.setText(newMessage);
                    }
                };
                countDownTimer.start();
            }
        };
        handler.post(r);
    }

    static PasswordManager getPasswordManager(PinTimeoutDialog pinTimeoutDialog) {
        return pinTimeoutDialog.passwordManager;
    }

    static void dismissWithResultFrom(PinTimeoutDialog pinTimeoutDialog, int i) {
        pinTimeoutDialog.dismissWithResult(i);
    }
}
