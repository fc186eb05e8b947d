/*
 * Collects stateless static helpers that push a value onto a view: listeners, text, colors,
 * drawables, backgrounds that keep their padding, and Lottie tints. Many take a resource id and
 * resolve it through the view's own context, while setImageTint takes a ready color value. The
 * private constructor leaves INSTANCE as the only object of this class.
 */
package accessibility;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import com.squareup.phrase.Phrase;

import com.airbnb.lottie.LottieAnimationView;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.material.EditTextWithButton;
import com.google.android.material.appbar.AppBarLayout;
import com.ssd.android.vipre.R;

import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.model.KeyPath;

import java.util.Arrays;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;

import androidx.core.text.HtmlCompat;

public final class ViewBindingsKt {
    public static final ViewBindingsKt INSTANCE = new ViewBindingsKt();

    public static final void addOffsetListener(AppBarLayout appBarLayout, AppBarLayout.OnOffsetChangedListener listener) {
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    public static final void addTextWatcher(EditTextWithButton editTextWithButton, TextWatcher textWatcher) {
        editTextWithButton.addTextChangedListener(textWatcher);
    }

    /**
     * Reads the LiveData's current value once rather than observing it, and a null value counts as
     * 0. The count both selects the plural form of R.plurals.hours and fills it in, and Phrase
     * puts the result in place of the x_hours key.
     */
    public static final void setValidityHours(TextView textView, LiveData<Integer> liveData) {
        Number number = (Integer) liveData.getValue();
        if (number == null) {
            number = 0;
        }
        int intValue = number.intValue();
        textView.setText(Phrase.from(textView.getContext().getString(R.string.deploy_share_validity)).put("x_hours", textView.getContext().getResources().getQuantityString(R.plurals.hours, intValue, new Object[]{Integer.valueOf(intValue)})).format());
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding, so all four sides are saved first and restored afterwards.
     */
    public static final void setBackgroundKeepPadding(View view, int i) {
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(i);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static final void setClickListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    /**
     * Builds a prefix from deploy_why_no_format with the count i, then styles only that prefix
     * with a size from a dimension, the color obsidian20 and StyleSpan(3), which is
     * Typeface.BOLD_ITALIC. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the HTML appended afterwards
     * is not covered by these spans; flag 0 parses that HTML in legacy mode.
     */
    public static final void setWhyNoText(TextView textView, int i, String str) {
        Context context = textView.getContext();
        String string = context.getString(R.string.deploy_why_no_format, new Object[]{Integer.valueOf(i)});
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.deploy_why_reason_no_text_size)), 0, length, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.obsidian20)), 0, length, 33);
        spannableStringBuilder.setSpan(new StyleSpan(3), 0, length, 33);
        spannableStringBuilder.append(HtmlCompat.fromHtml(str, 0));
        textView.setText(spannableStringBuilder);
    }

    /**
     * Only the left slot is set: the zeros leave the other three slots empty, and an i of 0 clears
     * the left slot as well.
     */
    public static final void setLeftDrawable(TextView textView, int i) {
        textView.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
    }

    public static final void setEditorActionListener(EditTextWithButton editTextWithButton, TextView.OnEditorActionListener onEditorActionListener) {
        editTextWithButton.setOnEditorActionListener(onEditorActionListener);
    }

    public static final void setImageDrawableCompat(ImageView imageView, int i) {
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), i));
    }

    public static final void setImageRes(ImageView imageView, int i) {
        imageView.setImageResource(i);
    }

    public static final void setEditInputType(EditTextWithButton editTextWithButton, int i) {
        editTextWithButton.setInputType(i);
    }

    /**
     * i names an integer resource, and its value rather than the id is passed on.
     */
    public static final void setRightDrawableType(EditTextWithButton editTextWithButton, int i) {
        editTextWithButton.setRightDrawableType(editTextWithButton.getContext().getResources().getInteger(i));
    }

    public static final void setButtonTextColor(Button button, int i) {
        button.setTextColor(ContextCompat.getColor(button.getContext(), i));
    }

    public static final void setTextColorRes(TextView textView, int i) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), i));
    }

    /**
     * Unit 0 is pixels, which matches getDimension because it already returns pixels, so the size
     * is not scaled twice.
     */
    public static final void setTextSizeRes(TextView textView, int i) {
        textView.setTextSize(0, textView.getResources().getDimension(i));
    }

    public static final void setTypeface(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * The observable price wins when it is non-empty; otherwise str2 is the fallback. str is a
     * format pattern, so "%s/year" with price "9.99" gives "9.99/year", and a null pattern sets
     * null text. Only a non-null true bool marks the view as discounted.
     */
    public static final void setPriceText(TextView textView, String str, ObservableField<String> price, String str2, Boolean bool) {
        if (!TextUtils.isEmpty((CharSequence) price.get())) {
            str2 = (String) price.get();
        }
        String str3 = null;
        if (str != null) {
            String format = String.format(str, Arrays.copyOf(new Object[]{str2}, 1));
            str3 = format;
        }
        textView.setText(str3);
        if (bool != null) {
            boolean booleanValue = bool.booleanValue();
            if (booleanValue) {
                NetworkInfo2.markDiscounted(textView, null);
            }
        }
    }

    /**
     * Takes a ready color value, unlike setImageTintColor, which resolves a color resource.
     * SRC_ATOP recolors the image while keeping its transparency.
     */
    public static final void setImageTint(ImageView imageView, int i) {
        imageView.setColorFilter(new PorterDuffColorFilter(i, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Tints each of the four compound drawable slots that holds a drawable and skips empty slots,
     * using the same resolved color resource for all.
     */
    public static final void setCompoundDrawablesTint(TextView textView, int i) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), i), PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    public static final void setImageTintColor(ImageView imageView, int i) {
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), i), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * KeyPath("**") matches every layer, so the color filter applies to the whole animation; the
     * view-level color filter is set as well.
     */
    public static final void setAnimationColor(LottieAnimationView lottieAnimationView, int i) {
        int c = ContextCompat.getColor(lottieAnimationView.getContext(), i);
        LottieValueCallback lottieValueCallback = new LottieValueCallback(new SimpleColorFilter(c));
        lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, lottieValueCallback);
        lottieAnimationView.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
    }

    private ViewBindingsKt() {}
}
