/*
 * Shows one FAQ question and its answer under a toolbar, with a contact card below. The question
 * and answer string resource ids arrive as fragment arguments. onActivityCreated resolves them,
 * fills in format arguments, localizes both texts and renders the answer as HTML, with images
 * supplied by DrawableGetter. The last ids shown are kept in static fields and used when arguments
 * lack them, so every instance in the process shares them. The view binding exists only between
 * onCreateView and onDestroyView, and getBinding may be used only in that window.
 */
package ui.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.SupportFaqDetailsBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.text.HtmlCompat;

import app.ui2.BaseToolbarFragment;

import com.lantavia.security.AppConfig;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;

public final class SupportFaqFragment
        extends BaseToolbarFragment {

    /**
     * Static shortcut to the companion's fixed screen name, which is also the key the support list
     * navigates to.
     */
    public static final String getScreenName() {
        return Companion.getScreenName();
    }

    // Remembered so the screen can be shown again when no arguments are passed.
    private static int lastQuestionResId;
    private static int lastAnswerResId;
    /**
     * Single static holder of the screen name.
     */
    public static final SupportFaqFragment.Companion Companion = new SupportFaqFragment.Companion();
    /**
     * Null outside the view's lifetime; getBinding throws if it is read then.
     */
    private SupportFaqDetailsBinding binding;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        int qResId;
        int aResId;

        this.getBinding().toolbar.toolbarTitle.setText(this.getString(R.string.menu_support));
        ImageView imageView = this.getBinding().toolbar.toolbarIcon;
        imageView.setImageResource(R.drawable.arrowback);
        // The back arrow hands control to the screens repository's handleCurrent.
        imageView.setOnClickListener(view ->
                onHelpClick(view));
        getBinding().supportCard.supportBtnContact.setOnClickListener(view ->
                onFaqContactClick(this, view));

        // As in FaqContactViewHolder, the community card is shown and given a listener only when
        // the flag is set.
        if (AppConfig.hasSupportCommunity) {
            this.getBinding().supportCard.supportAskCommunityCard
                    .setVisibility(View.VISIBLE);
            this.getBinding().supportCard.supportBtnAskCommunity.setOnClickListener(view ->
                    onFaqAskClick(SupportFaqFragment.this, view));
        } else {
            this.getBinding().supportCard.supportAskCommunityCard.setVisibility(View.GONE);
        }

        Bundle args = this.getArguments();

        if (args != null) {
            // A missing key falls back to the last question shown. For example, a bundle holding
            // only answer_res_id keeps the previous question.
            qResId = args.getInt("question_res_id", lastQuestionResId);
        } else {
            qResId = lastQuestionResId;
        }

        // Zero, the initial static value, means no question has ever been given. In that case the
        // view stays as inflated and the stored id is not changed.
        if (qResId > 0) {
            TextView questionView = this.getBinding().faqQuestion;
            FragmentActivity activity = this.getActivity();
            String question = this.getString(qResId);
            questionView.setText(LanguageTag.localize(activity, question));
            lastQuestionResId = qResId;
        }

        // Arguments are read again for the answer, with the same lookup and fallback as for the
        // question.
        args = this.getArguments();

        if (args != null) {
            aResId = args.getInt("answer_res_id", lastAnswerResId);
        } else {
            aResId = lastAnswerResId;
        }

        if (aResId > 0) {
            // The answer is formatted, localized and only then parsed as HTML. The parse uses
            // legacy mode flag 0, DrawableGetter for images, and no tag handler.
            String answer = LanguageTag.localize(this.getActivity(), this.getAnswerText(aResId));
            TextView answerView = this.getBinding().faqAnswer;
            answerView.setText(HtmlCompat.fromHtml(answer, 0, new SupportFaqFragment.DrawableGetter(), null));
            // Remembered only after a positive id, so later screens without arguments show this
            // answer.
            lastAnswerResId = aResId;
        }

    }

    // Format answers are filled with their step strings; other answers are plain strings.
    private final String getAnswerText(int initialResId) {
        String text;
        switch (initialResId) {
            case R.string.support_answer_uninstall_bms_format:
                // Each case passes its numbered step strings, in order, as the format's positional
                // arguments. For example, the trial answer receives two strings and the uninstall
                // answer eleven.
                text = this.getString(R.string.support_answer_uninstall_bms_format, this.getString(R.string.support_answer_uninstall_bms1),
                        this.getString(R.string.support_answer_uninstall_bms2),
                        this.getString(R.string.support_answer_uninstall_bms3),
                        this.getString(R.string.support_answer_uninstall_bms4),
                        this.getString(R.string.support_answer_uninstall_bms5),
                        this.getString(R.string.support_answer_uninstall_bms6),
                        this.getString(R.string.support_answer_uninstall_bms7),
                        this.getString(R.string.support_answer_uninstall_bms8),
                        this.getString(R.string.support_answer_uninstall_bms9),
                        this.getString(R.string.support_answer_uninstall_bms10),
                        this.getString(R.string.support_answer_uninstall_bms11));
                break;
            case R.string.support_answer_wp_deactivating_format:
                text = this.getString(R.string.support_answer_wp_deactivating_format, this.getString(R.string.support_answer_wp_deactivating1),
                        this.getString(R.string.support_answer_wp_deactivating2),
                        this.getString(R.string.support_answer_wp_deactivating3),
                        this.getString(R.string.support_answer_wp_deactivating4),
                        this.getString(R.string.support_answer_wp_deactivating5),
                        this.getString(R.string.support_answer_wp_deactivating6),
                        this.getString(R.string.support_answer_wp_deactivating7),
                        this.getString(R.string.support_answer_wp_deactivating8),
                        this.getString(R.string.support_answer_wp_deactivating9),
                        this.getString(R.string.support_answer_wp_deactivating10));
                break;
            case R.string.support_answer_trial_format:
                text = this.getString(R.string.support_answer_trial_format, this.getString(R.string.support_answer_trial1),
                        this.getString(R.string.support_answer_trial2));
                break;
            case R.string.support_answer_change_pin_format:
                text = this.getString(R.string.support_answer_change_pin_format, this.getString(R.string.support_answer_change_pin1),
                        this.getString(R.string.support_answer_change_pin2),
                        this.getString(R.string.support_answer_change_pin3),
                        this.getString(R.string.support_answer_change_pin4),
                        this.getString(R.string.support_answer_change_pin5),
                        this.getString(R.string.support_answer_change_pin6));
                break;
            case R.string.support_answer_permanent_notif_format:
                text = this.getString(R.string.support_answer_permanent_notif_format, this.getString(R.string.support_answer_permanent_notif1),
                        this.getString(R.string.support_answer_permanent_notif2),
                        this.getString(R.string.support_answer_permanent_notif3));
                break;
            case R.string.support_answer_change_account_format:
                text = this.getString(R.string.support_answer_change_account_format, this.getString(R.string.support_answer_change_account1),
                        this.getString(R.string.support_answer_change_account2),
                        this.getString(R.string.support_answer_change_account3),
                        this.getString(R.string.support_answer_change_account4),
                        this.getString(R.string.support_answer_change_account5),
                        this.getString(R.string.support_answer_change_account6));
                break;
            default:
                // Any other id is returned as its plain string; getString throws
                // Resources.NotFoundException if the id does not exist.
                text = this.getString(initialResId);
        }

        return text;

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned root itself.
        binding = SupportFaqDetailsBinding.inflate(inflater, container, false);
        LinearLayout root = this
                .getBinding()
                .getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the views are not held after destruction; a later getBinding call then fails
        // its null check.
        this.binding = null;
    }

    private final SupportFaqDetailsBinding getBinding() {

        SupportFaqDetailsBinding current = this.binding;
        // Throws when the binding is null, that is, before onCreateView or after onDestroyView.
        Intrinsics.checkNotNull(current);
        return current;
    }

    @Override
    public String getScreenTitle() {
        // The title is the same fixed name used as the navigation key.
        return Companion.getScreenName();
    }

    private static final void onHelpClick(View view) {
        ScreensRepository.Companion.getInstance().handleCurrent();
    }

    /**
     * Both handlers label the request faq_details, while the support list labels the same actions
     * support.
     */
    private static final void onFaqContactClick(SupportFaqFragment this$0, View it) {
        LanguageTag.openContact(this$0.getActivity(), "faq_details");
    }

    private static final void onFaqAskClick(SupportFaqFragment this$0, View it) {
        LanguageTag.openCommunity(this$0.getActivity(), "faq_details");
    }

    // Resolves <img> sources in the answer HTML to drawables of the app, then of the platform.
    private final class DrawableGetter
            implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            // A null source yields no drawable.
            if (source == null) {
                return null;
            }

            Resources resources = getResources();
            Context context = getContext();

            // getIdentifier returns 0 when nothing matches. That triggers the platform lookup
            // next, and if that is also 0 the method returns null.
            int resourceId = resources.getIdentifier(source, "drawable", context != null ? context.getPackageName() : null);
            if (resourceId == 0) {
                resourceId = getResources().getIdentifier(source, "drawable", "android");
            }

            Drawable drawable = null;

            if (resourceId != 0) {

                Resources themeResources = getResources();
                Context themeContext = getContext();
                // Loaded against the current theme when a context exists, so themed attributes in
                // the drawable can resolve.
                drawable = androidx.core.content.res.ResourcesCompat.getDrawable(themeResources, resourceId, themeContext != null ? themeContext.getTheme() : null);

                if (drawable != null) {
                    // Html needs bounds set before an image can be drawn; the intrinsic size is
                    // used, so the image is not scaled to the text.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                }

            }
            return drawable;

        }

        public DrawableGetter() {
        }
    }

    /**
     * Holds the fixed screen name; the private constructor leaves the static field as its only
     * instance.
     */
    public static final class Companion {
        public final String getScreenName() {
            return "FAQ_DETAILS";
        }


        private Companion() {
        }

    }
}
