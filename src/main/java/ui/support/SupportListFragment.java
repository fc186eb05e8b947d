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

import qn.m_2;

import com.lantavia.security.material.ScreensRepository;

import com.lantavia.security.ec.Analytics;

import com.ssd.android.vipre.R;

import app.ui2.BaseToolbarFragment;

public final class SupportListFragment
        extends BaseToolbarFragment {
    public static final SupportListFragment.Companion Companion = new SupportListFragment.Companion();
    private SupportFragmentBinding binding;

    @Override
    public void H0(Bundle bundle) {
        super.H0(bundle);
        this.getBinding().toolbar.toolbarTitle.setText(this.getString(R.string.menu_support));
        this.getBinding().toolbar.toolbarIcon.setVisibility(View.GONE);
        // The bundle keys must match those SupportFaqFragment reads. Otherwise the details screen
        // shows the last question and answer.
        this.getBinding().supportList.setAdapter(new SupportAdapter(new SupportClickListener() {
            @Override
            public void onFaqClicked(SupportAdapter.QuestionItem faqItem) {
                Bundle bundle = new Bundle();
                bundle.putInt("question_res_id", faqItem.getQuestionResId());
                bundle.putInt("answer_res_id", faqItem.getAnswerResId());

                ScreensRepository.Companion
                        .getInstance()
                        .navigateTo(SupportFaqFragment.Companion.getScreenName(), bundle);
                Analytics.getInstance().logEvent("support", "faq_details", "support");
            }

            @Override
            public void onContact() {
                LanguageTag.openContact(SupportListFragment.this.y(), "support");
            }

            @Override
            public void onAskCommunity() {
                LanguageTag.openCommunity(SupportListFragment.this.y(), "support");
            }
        }));

        // 1 is the vertical orientation. Without an activity or separator drawable, the default
        // divider is kept.
        DividerItemDecoration decoration = new DividerItemDecoration(this.y(), 1);
        FragmentActivity activity = this.y();
        if (activity != null) {
            Drawable drawable = o1.a_2.e(activity, R.drawable.solid_separator);

            if (drawable != null) {
                decoration.setDrawable(drawable);
            }
        }

        this.getBinding().supportList.addItemDecoration(decoration);

        // The view event is sent only when the screen is first created.
        if (bundle == null) {
            Analytics analytics = Analytics.getInstance();

            Bundle args = this.C();

            String source;

            if (args != null) {
                // This can stay null when no source was passed. It is then logged as null.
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
                .a();
        return root;

    }

    @Override
    public void U0() {
        super.U0();
        // Releases the view hierarchy. getBinding must not be called after this.
        this.binding = null;
    }

    private final SupportFragmentBinding getBinding() {
        SupportFragmentBinding current = this.binding;
        m_2.c(current);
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
        public final String getScreenName() {
            return "SUPPORT";
        }

        private Companion() {
        }

    }
}
