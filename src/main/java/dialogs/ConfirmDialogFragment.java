package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Simple confirmation dialog built from its arguments: "title", "msg" (string resource or text),
 * "link" (string resource shown under the message with its web links clickable),
 * "positive_button", "negative_button" (string resources; a missing one hides the button) and
 * "request". The answer goes to the target fragment's onActivityResult with RESULT_OK or
 * RESULT_CANCELED; without a target it is published as fragment result under the request code,
 * with the result code under "result_code".
 */
public class ConfirmDialogFragment extends DialogFragment {
    private static final String RESULT_CODE = "result_code";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        int title = args.getInt("title", 0);
        if (title != 0) {
            builder.setTitle(title);
        }
        CharSequence message = messageOf(args);
        if (message != null) {
            builder.setMessage(message);
        }
        int positive = args.getInt("positive_button", 0);
        if (positive != 0) {
            builder.setPositiveButton(positive, (dialog, which) -> deliver(Activity.RESULT_OK));
        }
        int negative = args.getInt("negative_button", 0);
        if (negative != 0) {
            builder.setNegativeButton(negative, (dialog, which) -> deliver(Activity.RESULT_CANCELED));
        }
        return builder.create();
    }

    private CharSequence messageOf(Bundle args) {
        Object msg = args.get("msg");
        String text = null;
        if (msg instanceof Integer && (Integer) msg != 0) {
            text = getString((Integer) msg);
        } else if (msg instanceof CharSequence) {
            text = msg.toString();
        }
        int link = args.getInt("link", 0);
        if (link == 0) {
            return text;
        }
        SpannableString withLink = new SpannableString((text == null ? "" : text + "\n\n") + getString(link));
        Linkify.addLinks(withLink, Linkify.WEB_URLS);
        return withLink;
    }

    private void deliver(int resultCode) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
            return;
        }
        Bundle args = getArguments();
        int request = args != null ? args.getInt("request", 0) : 0;
        if (request != 0 && isAdded()) {
            Bundle result = new Bundle();
            result.putInt(RESULT_CODE, resultCode);
            getParentFragmentManager().setFragmentResult(String.valueOf(request), result);
        }
    }
}
