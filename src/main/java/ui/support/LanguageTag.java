package ui.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.support.ContactSupportFragment;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import java.util.Locale;

/**
 * Support texts and pages in the user's language: fills the product names into the support texts
 * and opens the contact and community pages with the device language tag.
 */
public final class LanguageTag {

    private LanguageTag() {
    }

    /**
     * The text with its {app_name}, {app_name_long} and {company_name} placeholders filled in; null
     * context or text gives the text unchanged.
     */
    public static String localize(Context context, String text) {
        if (context == null || text == null) {
            return text;
        }
        return text.replace("{app_name_long}", context.getString(R.string.app_name_long))
                .replace("{app_name}", context.getString(R.string.app_name))
                .replace("{company_name}", context.getString(R.string.company_name));
    }

    /** Opens the contact support screen; source names the screen the user came from. */
    public static void openContact(FragmentActivity activity, String source) {
        if (activity == null) {
            return;
        }
        Analytics.getInstance().logEvent("support", "contact", source);
        Bundle args = new Bundle();
        args.putString("source", source);
        ScreensRepository.getInstance().navigateTo(ContactSupportFragment.screenName, args);
    }

    /** Opens the user community page; source names the screen the user came from. */
    public static void openCommunity(FragmentActivity activity, String source) {
        if (activity == null) {
            return;
        }
        Analytics.getInstance().logEvent("support", "ask_community", source);
        open(activity, activity.getString(R.string.support_community_url));
    }

    private static void open(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("lang", Locale.getDefault().toLanguageTag())
                .build();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no browser
        }
    }
}
