/*
 * Shows a what's-new dialog whose buttons and HTML-formatted body come from WhatsNewConfig and
 * string resources. Either button stores the config's version in the app preferences and closes
 * the dialog, and the positive one also opens the malware screen. Each choice is logged to
 * analytics with the "source" argument given by the caller, or null. The dialog has no title, has
 * a transparent window background and ignores touches outside it.
 */
package app.whatsnew;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ServiceLocator;

import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import androidx.core.text.HtmlCompat;

public class WhatsNewDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Gives null when there are no arguments or no "source" key, and that null is then sent as the
     * analytics label.
     */
    private String getSource() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("source")) {
            return args.getString("source");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whats_new_dialog, container, false);

        WhatsNewConfig c = new WhatsNewConfig();
        Button b = view.findViewById(R.id.positiveBtn);
        // A resource id of 0 or less hides the button, so a config returning 0 removes it from the
        // dialog.
        if (c.getPositiveTextRes() > 0) {
            b.setVisibility(View.VISIBLE);
            b.setText(c.getPositiveTextRes());
            b.setOnClickListener(this);
        } else {
            b.setVisibility(View.GONE);
        }
        b = view.findViewById(R.id.negativeBtn);
        if (c.getNegativeTextRes() > 0) {
            b.setVisibility(View.VISIBLE);
            b.setText(c.getNegativeTextRes());
            b.setOnClickListener(this);
        } else {
            b.setVisibility(View.GONE);
        }

        TextView textView = view.findViewById(R.id.whats_new_content);
        final CharSequence text = requireContext().getText(R.string.whats_new_content);
        // Newlines become <br/> first because HTML parsing would otherwise fold them into spaces;
        // flag 0 selects legacy parsing mode.
        String htmlContent = text.toString().replaceAll("\n", "<br/>");
        final Spanned html = HtmlCompat.fromHtml(htmlContent, 0);
        textView.setText(html);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positiveBtn) {
            navigateToMalware();
        } else if (id == R.id.negativeBtn) {
            dismissWhatsNew();
        }
    }

    private void dismissWhatsNew() {
        // The version is recorded before dismissing, so the app preferences mark this version as
        // seen.
        ServiceLocator.getPreferences().setWhatsNewVersion(new WhatsNewConfig().getVersion());
        dismiss();

        Analytics.getInstance().trackEvent("whats_new", getSource(), "dismiss");
    }

    private void navigateToMalware() {
        ServiceLocator.getPreferences().setWhatsNewVersion(new WhatsNewConfig().getVersion());
        dismiss();

        Bundle b = new Bundle();
        b.putString("source", "whats_new");
        // Passes "whats_new" as the source so the malware screen receives where the navigation
        // came from.
        ScreensRepository.Companion.getInstance().navigateTo("MALWARE", b);

        Analytics.getInstance().trackEvent("whats_new", getSource(), "interacted");

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Touches outside the dialog do not close it, so it closes through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The transparent background lets the inflated layout's own shape show in place of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
