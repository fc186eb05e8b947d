/*
 * Supplies the rows of the support screen's RecyclerView from a list built once in the
 * constructor: section headers, FAQ questions and a closing contact card. Some entries appear only
 * when AppConfig flags are set. getItemViewType maps each item class to a view type,
 * onCreateViewHolder inflates the matching binding and holder, and onBindViewHolder fills the
 * header and question titles. Clicks return through the SupportClickListener given at
 * construction. Question rows report the QuestionItem found from the position stored in the
 * title's tag, and the contact card reports contact or community requests.
 */
package ui.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.ui.binding.SupportCardBinding;
import app.ui.binding.ItemStdHeaderBinding;
import app.ui.binding.SupportFaqItemBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBinding;

import com.bd.android.shared.AppLog;

import com.lantavia.security.AppConfig;

public final class SupportAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every click handled by the holders, which reach it through the enclosing adapter
     * instance.
     */
    private final SupportClickListener clickListener;
    /**
     * Built in the constructor and not modified anywhere in this class, so positions stored in
     * view tags keep pointing at the same items.
     */
    private final List<SupportItem> items;

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    // View types: 0 header, 1 question, 2 contact card.
    @Override
    public int getItemViewType(int position) {
        int v;
        SupportItem item = this.items.get(position);

        if (item instanceof QuestionItem) {
            v = 1;
        } else if (item instanceof FooterItem) {
            v = 2;
        } else if (item instanceof HeaderItem) {
            v = 0;
        } else {
            // Any other SupportItem gets -1, which onCreateViewHolder turns into a header through
            // its default branch.
            v = -1;
        }

        return v;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SupportItem item = this.items.get(position);
        // Both the holder type and the item type are checked, so a mismatched pair falls through
        // to the log line instead of throwing a ClassCastException.
        if (holder instanceof SupportAdapter.StandardViewHolder && item instanceof SupportAdapter.HeaderItem) {

            TextView titleView = ((SupportAdapter.StandardViewHolder) holder).getTitleView();
            SupportAdapter.HeaderItem header = (SupportAdapter.HeaderItem) item;

            titleView.setText(header.getHeaderResId());
        } else if (holder instanceof SupportAdapter.FaqViewHolder && item instanceof SupportAdapter.QuestionItem) {

            Context context;
            TextView titleView = ((SupportAdapter.FaqViewHolder) holder).getTitleView();

            context = titleView.getContext();
            // The question is loaded from its string resource and passed through
            // LanguageTag.localize before it is shown.
            String question = titleView.getContext().getString(((SupportAdapter.QuestionItem) item).getQuestionResId());

            titleView.setText(LanguageTag.localize(context, question));
            // Stores the adapter position on the title view so FaqViewHolder.onClick can find the
            // item. The tag is overwritten each time the holder is rebound.
            titleView.setTag(position);
        } else {
            // Footer rows also land here, because the contact card has nothing to bind per
            // position, so this log runs on every footer bind.
            AppLog.v("SupportAdapter", "Cannot bind correctly, check the code.");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ViewBinding binding;
        // The binding is chosen first and the holder second. Both switches must keep the same case
        // mapping, or the casts below throw a ClassCastException.
        switch (viewType) {
            case 0:
                binding = ItemStdHeaderBinding.inflate(inflater, parent, false);
                break;
            case 1:
                binding = SupportFaqItemBinding.inflate(inflater, parent, false);
                break;
            case 2:
                binding = SupportCardBinding.inflate(inflater, parent, false);
                break;
            default:
                // Unknown types, such as -1, fall back to the header layout.
                binding = ItemStdHeaderBinding.inflate(inflater, parent, false);
        }

        switch (viewType) {
            case 0:
                holder = new SupportAdapter.StandardViewHolder((ItemStdHeaderBinding) binding);
                break;
            case 1:
                holder = new SupportAdapter.FaqViewHolder((SupportFaqItemBinding) binding);
                break;
            case 2:
                holder = new SupportAdapter.FaqContactViewHolder((SupportCardBinding) binding);
                break;
            default:
                holder = new SupportAdapter.StandardViewHolder((ItemStdHeaderBinding) binding);
        }

        // The root view's tag also holds its own holder.
        holder.itemView
                .setTag(holder);
        return holder;
    }

    public SupportAdapter(SupportClickListener clickListener) {
        this.clickListener = clickListener;

        // Each (flag ? this : null) != null test is true exactly when the flag is set; otherwise
        // the element is null, and listOfNotNull drops it, moving later rows up. With both flags
        // off the list has 10 rows, and with both on it has 16. The general header always stays at
        // position 0.
        this.items = CollectionsKt.listOfNotNull(new SupportAdapter.SupportItem[]{new SupportAdapter.HeaderItem(R.string.support_header_general),
                new SupportAdapter.QuestionItem(R.string.support_question_internet, R.string.support_answer_internet),
                new SupportAdapter.QuestionItem(R.string.support_question_performance, R.string.support_answer_performance),


                (AppConfig.hasAntiTheft ? this : null) != null ?
                        new QuestionItem(R.string.support_question_device_admin, R.string.support_answer_device_admin) : null,


                (AppConfig.hasSupportCommunity ? this : null) != null ?
                        new SupportAdapter.HeaderItem(R.string.support_header_account) : null,

                (AppConfig.hasSupportCommunity ? this : null) != null ?
                        new SupportAdapter.QuestionItem(R.string.support_question_trial, R.string.support_answer_trial_format) : null,

                (AppConfig.hasSupportCommunity ? this : null) != null ?
                        new SupportAdapter.QuestionItem(R.string.support_question_change_account, R.string.support_answer_change_account_format) : null,

                (AppConfig.hasSupportCommunity ? this : null) != null ?
                        new SupportAdapter.QuestionItem(R.string.support_question_subscription, R.string.support_answer_subscription) : null,

                new SupportAdapter.HeaderItem(R.string.support_header_trouble),
                new SupportAdapter.QuestionItem(R.string.support_question_wp_deactivating, R.string.support_answer_wp_deactivating_format),
                new SupportAdapter.QuestionItem(R.string.support_question_permanent_notif, R.string.support_answer_permanent_notif_format),
                new SupportAdapter.QuestionItem(R.string.support_question_app_functionality, R.string.support_answer_app_functionality),
                new SupportAdapter.QuestionItem(R.string.support_question_change_pin, R.string.support_answer_change_pin_format),
                new SupportAdapter.QuestionItem(R.string.support_question_switch_off_al, R.string.support_answer_switch_off_al), (AppConfig.hasAntiTheft ? this : null) != null ?
                new SupportAdapter.QuestionItem(R.string.support_question_uninstall_bms, R.string.support_answer_uninstall_bms_format) : null,

                new FooterItem()});
    }

    /**
     * Marker for the contact-card row. It carries no data, and as a non-static inner class it
     * holds its adapter.
     */
    public final class FooterItem implements SupportItem {

    }

    /**
     * A FAQ entry made of two string resource ids. The question is shown in the list, and both ids
     * are handed on when the row is tapped.
     */
    public static final class QuestionItem implements SupportItem {
        private final int answerResId;
        private final int questionResId;

        public QuestionItem(int questionResId, int answerResId) {

            super();
            this.answerResId = answerResId;
            this.questionResId = questionResId;

        }

        public final int getAnswerResId() {
            return this.answerResId;
        }

        public final int getQuestionResId() {
            return this.questionResId;
        }
    }

    /**
     * Section title row, shown by StandardViewHolder.
     */
    public static final class HeaderItem implements SupportItem {
        private final int headerResId;

        public HeaderItem(int headerResId) {
            super();
            this.headerResId = headerResId;
        }

        public final int getHeaderResId() {
            return this.headerResId;
        }
    }

    /**
     * Common marker type for rows; only an item's concrete class decides its view type.
     */
    public static interface SupportItem {
    }


    /**
     * Holder for the contact card. One instance listens to both buttons and tells them apart in
     * onClick.
     */
    public final class FaqContactViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final Button askCommunityButton;
        private final Button contactButton;


        @Override
        public void onClick(View v) {
            // The clicked view is compared with each stored button, and anything else is only
            // logged.
            if (Intrinsics.areEqual(v, this.askCommunityButton)) {

                SupportAdapter.this.clickListener.onAskCommunity();
            } else if (Intrinsics.areEqual(v, this.contactButton)) {

                SupportAdapter.this.clickListener.onContact();
            } else {
                AppLog.v("SupportAdapter", "unknown item clicked, check the code.");
            }

        }

        public FaqContactViewHolder(SupportCardBinding binding) {
            super(binding.getRoot());

            this.askCommunityButton = binding.supportBtnAskCommunity;
            this.contactButton = binding.supportBtnContact;

            // The community card is shown and gets a listener only when the flag is set. When it
            // is hidden, its button has no listener, so onAskCommunity cannot fire from it.
            if (AppConfig.hasSupportCommunity) {

                binding.supportAskCommunityCard
                        .setVisibility(View.VISIBLE);
                this.askCommunityButton.setOnClickListener(this);
            } else {

                binding.supportAskCommunityCard
                        .setVisibility(View.GONE);
            }

            this.contactButton.setOnClickListener(this);
        }

    }

    /**
     * Holder for a question row; taps on the title become a QuestionItem through the position tag
     * set during binding.
     */
    public final class FaqViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final TextView titleView;

        // The bound position is kept in the view's tag.
        @Override
        public final void onClick(View v) {
            Object tag = v != null ? v.getTag() : null;


            int position;
            // A missing or non-Integer tag falls back to position 0, which always holds the
            // general header, so such a click only logs.
            if (tag instanceof Integer) {
                position = ((Integer) tag).intValue();
            } else {
                position = 0;
            }

            // Reads the adapter's list directly, so the tag must hold the position from the last
            // bind.
            SupportItem item = SupportAdapter.this.items.get(position);
            if (item instanceof SupportAdapter.QuestionItem) {
                SupportAdapter.this.clickListener.onFaqClicked((SupportAdapter.QuestionItem) item);
            } else {
                AppLog.v("SupportAdapter", "unknown item clicked, check the code.");
            }
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public FaqViewHolder(SupportFaqItemBinding binding) {
            super(binding.getRoot());

            this.titleView = binding.supportFaqTitle;
            this.titleView.setOnClickListener(this);
        }
    }

    /**
     * Holder for header rows, and also for any unknown view type; it only exposes the title view.
     */
    public final class StandardViewHolder
            extends RecyclerView.ViewHolder {
        private TextView titleView;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public StandardViewHolder(ItemStdHeaderBinding binding) {
            super(binding.getRoot());
            this.titleView = binding.stdTitle;
        }


    }
}
