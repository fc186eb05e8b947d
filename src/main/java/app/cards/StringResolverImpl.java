/*
 * Implements StringResolver against the application context, held through a WeakReference that is
 * dereferenced again on each call. It adds Spannable helpers that bold and tint part of a card's
 * text. The placeholder methods fill Phrase templates whose named keys take the text of other
 * string resources. The tint color comes from a NightModeContext built once in the constructor
 * from the same context.
 */
package app.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

import java.lang.ref.WeakReference;

import app.threat.AntimalwareHelper;
import app.ui2.NightModeContext;

import com.squareup.phrase.Phrase;

public class StringResolverImpl implements StringResolver {

    private WeakReference<Context> contextRef = new WeakReference<>(BDApplication.instance);
    private NightModeContext colorProvider;

    public StringResolverImpl() {
        colorProvider = new NightModeContext(contextRef.get());
    }

    @Override
    public String formatTwoPlaceholders(int messageResId, String placeholder1, int arg1ResId, String placeholder2, int arg2ResId) {
        return Phrase.from(contextRef.get(), messageResId)
                .put(placeholder1, contextRef.get().getString(arg1ResId))
                .put(placeholder2, contextRef.get().getString(arg2ResId))
                .format().toString();
    }

    @Override
    public String formatOnePlaceholder(int messageResId, String placeholder1, int arg1ResId) {
        return Phrase.from(contextRef.get(), messageResId)
                .put(placeholder1, contextRef.get().getString(arg1ResId))
                .format().toString();
    }

    @Override
    public String formatArgs(int resId, Object... formatArgs) {
        String result = contextRef.get().getString(resId, formatArgs);
        // A null or empty lookup result is returned as an empty string.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    @Override
    public String getStringOrEmpty(int resId) {

        String result = contextRef.get().getString(resId);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public Spannable formatHighlighted(int resId, String word) {
        String result = formatArgs(resId, word);
        SpannableStringBuilder wrappedText = new SpannableStringBuilder(result);
        // Only the first occurrence of word in the formatted text is styled. For a resource "Scan
        // %1$s now" and word "Files", the result is "Scan Files now", so start is 5 and end is 10.
        int start = result.indexOf(word);
        int end = start + word.length();
        wrappedText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrappedText.setSpan(new ForegroundColorSpan(colorProvider.getColor(R.color.obsidian90)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wrappedText;
    }

    public Spannable accentWithSuffix(String accentWord, String suffix) {
        SpannableStringBuilder wrappedText = new SpannableStringBuilder(accentWord);
        wrappedText.setSpan(new StyleSpan(Typeface.BOLD), 0, wrappedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrappedText.setSpan(new ForegroundColorSpan(colorProvider.getColor(R.color.obsidian90)), 0, wrappedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Spans are exclusive at both ends, so the appended space and suffix stay plain. For
        // "Trojan" and "found" the text is "Trojan found" with only indices 0 to 6 styled. A null
        // or empty suffix adds nothing, not even the space.
        if (!TextUtils.isEmpty(suffix)) {
            wrappedText.append(" ").append(suffix);
        }
        return wrappedText;

    }

    public String analyzePackage(String packageAnalyzed) {
        return AntimalwareHelper.getInstance().getAppName(packageAnalyzed);
    }
}
