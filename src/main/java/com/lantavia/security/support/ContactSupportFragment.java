package com.lantavia.security.support;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lantavia.security.AppConfig;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import api.ApiResponse;
import api.ConnectApi;
import app.ui.binding.SupportContactFormBinding;
import app.ui2.BaseToolbarFragment;

/**
 * Contact support: the support site's contact form (config_contact_url) in a web view. The form
 * hands the user's address and message to the "ContactSupport" script interface, which sends them
 * to the server (support/contact); back from it leads to the support list.
 */
public final class ContactSupportFragment extends BaseToolbarFragment {

    public static final String screenName = "CONTACT_SUPPORT";

    private SupportContactFormBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SupportContactFormBinding.inflate(inflater, container, false);
        binding.toolbarInclude.toolbarTitle.setText(R.string.support_contact_title);
        binding.toolbarInclude.toolbarIcon.setImageResource(R.drawable.arrowback);
        binding.toolbarInclude.toolbarIcon.setOnClickListener(v -> ScreensRepository.getInstance().handleCurrent());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.addJavascriptInterface(new Form(), "ContactSupport");
        Bundle args = getArguments();
        binding.webView.loadUrl(Uri.parse(Uri.decode(AppConfig.contactUrlEncoded)).buildUpon()
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                .appendQueryParameter("source", args != null ? args.getString("source") : null)
                .build().toString());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public String getScreenTitle() {
        return screenName;
    }

    /** What the contact form's page calls to send the message. */
    public final class Form {

        @JavascriptInterface
        public void send(String email, String message) {
            JSONObject body = new JSONObject();
            try {
                body.put("email", email);
                body.put("message", message);
                Bundle args = getArguments();
                body.put("source", args != null ? args.getString("source") : null);
            } catch (JSONException e) {
                return;
            }
            new Thread(() -> {
                ApiResponse response = new ConnectApi().post("support/contact", body);
                new Handler(Looper.getMainLooper()).post(() -> onSent(response));
            }, "ContactSupport").start();
        }
    }

    private void onSent(ApiResponse response) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int status = response.getStatusCode();
        if (status >= 200 && status < 300) {
            Toast.makeText(activity, R.string.support_contact_sent, Toast.LENGTH_LONG).show();
            ScreensRepository.getInstance().handleCurrent();
        } else {
            JSONObject error = response.getError();
            String reason = error != null ? error.optString("message") : String.valueOf(status);
            Toast.makeText(activity, getString(R.string.support_contact_refused, reason), Toast.LENGTH_LONG).show();
        }
    }
}
