/*
 * Shows the support screen: a toolbar with its icon hidden, and a RecyclerView driven by
 * SupportAdapter with separator lines. This fragment answers the adapter's click callbacks. A
 * tapped question becomes a bundle of its two resource ids and a navigation to the FAQ details
 * screen, and the contact and community buttons open the matching channel with source support. A
 * view analytics event carrying the caller's source argument is logged only on first creation. The
 * binding lives between onCreateView and onDestroyView.
 */
package ui.support;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.ui.binding.SupportFragmentBinding;

import kotlin.jvm.internal.Intrinsics;

import com.lantavia.security.material.ScreensRepository;

import com.lantavia.security.ec.Analytics;

import com.ssd.android.vipre.R;

import app.ui2.BaseToolbarFragment;

public final class SupportListFragment
        extends BaseToolbarFragment {
    public static final SupportListFragment.Companion Companion = new SupportListFragment.Companion();
    private SupportFragmentBinding binding;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.getBinding().toolbarInclude.toolbarTitle.setText(this.getString(R.string.menu_support));
        this.getBinding().toolbarInclude.toolbarIcon.setVisibility(View.GONE);
        // A new adapter and listener are created on each activity creation. The anonymous listener
        // holds this fragment so it can reach the activity.
        this.getBinding().supportRecyclerview.setAdapter(new SupportAdapter(new SupportClickListener() {
            @Override
            public void onFaqClicked(SupportAdapter.QuestionItem faqItem) {
                Bundle bundle = new Bundle();
                // These keys must match the ones read by SupportFaqFragment.onActivityCreated.
                bundle.putInt("question_res_id", faqItem.getQuestionResId());
                bundle.putInt("answer_res_id", faqItem.getAnswerResId());

                ScreensRepository.Companion
                        .getInstance()
                        .navigateTo(SupportFaqFragment.Companion.getScreenName(), bundle);
                // Logged after navigation is requested, with action faq_details and label support.
                Analytics.getInstance().logEvent("support", "faq_details", "support");
            }

            @Override
            public void onContact() {
                LanguageTag.openContact(SupportListFragment.this.getActivity(), "support");
            }

            @Override
            public void onAskCommunity() {
                LanguageTag.openCommunity(SupportListFragment.this.getActivity(), "support");
            }
        }));

        // Orientation 1 is vertical, so separators are drawn between stacked rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this.getActivity(), 1);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The custom separator replaces the default divider only when both the activity and
            // the drawable are available; otherwise the default is kept.
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.solid_separator);

            if (drawable != null) {
                decoration.setDrawable(drawable);
            }
        }

        this.getBinding().supportRecyclerview.addItemDecoration(decoration);

        // The view event is sent only when the screen is first created.
        if (bundle == null) {
            Analytics analytics = Analytics.getInstance();

            Bundle args = this.getArguments();

            String source;

            if (args != null) {
                // Missing arguments or a missing source key log a null source.
                source = args.getString("source");
            } else {
                source = null;
            }

            analytics.logEvent("support", "view", source);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        binding = SupportFragmentBinding.inflate(inflater, container, false);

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

    private final SupportFragmentBinding getBinding() {
        SupportFragmentBinding current = this.binding;
        // Throws when the binding is null, that is, before onCreateView or after onDestroyView.
        Intrinsics.checkNotNull(current);
        return current;
    }

    public static final String getScreenName() {
        return Companion.getScreenName();
    }

    @Override
    public String getScreenTitle() {
        return Companion.getScreenName();
    }

    public static final class Companion {
        /**
         * Fixed screen name, also returned as the screen title.
         */
        public final String getScreenName() {
            return "SUPPORT";
        }

        private Companion() {
        }

    }
}
