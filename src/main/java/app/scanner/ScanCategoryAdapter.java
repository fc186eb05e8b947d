/*
 * Feeds a RecyclerView a fixed list of ten scan-category rows, each inflated from
 * WhatWeScanForBinding. onCreateViewHolder wraps each inflated binding in a CategoryViewHolder,
 * which caches the row's title, subtitle, icon and divider views and its Context. onBindViewHolder
 * looks up the CategoryItem at the position and writes its string, drawable and color resources
 * into those cached views. The list is built once per adapter and never changes, so positions map
 * one-to-one to entries.
 */
package app.scanner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

import app.ui.binding.WhatWeScanForBinding;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ScanCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Constructor arguments run title, description, icon, color, colorAlpha. Colors alternate
     * starting with azure, so even positions (0, 2, …, 8) are azure and odd ones are turquoise;
     * adding or reordering entries shifts that pattern.
     */
    private final List<CategoryItem> categories = CollectionsKt.listOf(new CategoryItem[]{
            new CategoryItem(R.string.malware_detection_type, R.string.malicious_detection_description, R.drawable.malwarescanner_header_malware, R.color.azure, R.color.azure05),
            new CategoryItem(R.string.ransomware_detection_type, R.string.ransomware_detection_description, R.drawable.malwarescanner_header_ransomware, R.color.turquoise, R.color.turquoise05),
            new CategoryItem(R.string.pua_detection_type, R.string.pua_detection_description, R.drawable.malwarescanner_header_pua, R.color.azure, R.color.azure05),
            new CategoryItem(R.string.adware_detection_type, R.string.adware_detection_description, R.drawable.malwarescanner_header_adware, R.color.turquoise, R.color.turquoise05),
            new CategoryItem(R.string.monitor_detection_type, R.string.monitor_detection_description, R.drawable.malwarescanner_header_monitor, R.color.azure, R.color.azure05),
            new CategoryItem(R.string.obfuscated_detection_type, R.string.obfuscated_detection_description, R.drawable.malwarescanner_header_obfuscated, R.color.turquoise, R.color.turquoise05),
            new CategoryItem(R.string.banker_detection_type, R.string.banker_detection_description, R.drawable.malwarescanner_header_banker, R.color.azure, R.color.azure05),
            new CategoryItem(R.string.coinminer_detection_type, R.string.coinminer_detection_description, R.drawable.malwarescanner_header_coinminer, R.color.turquoise, R.color.turquoise05),
            new CategoryItem(R.string.hidden_detection_type, R.string.hidden_detection_description, R.drawable.malwarescanner_header_hidden, R.color.azure, R.color.azure05),
            new CategoryItem(R.string.untrusted_detection_type, R.string.untrusted_detection_description, R.drawable.malwarescanner_header_untrusted, R.color.turquoise, R.color.turquoise05)
    });

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add the view to the parent twice.
        WhatWeScanForBinding binding = WhatWeScanForBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
        return new CategoryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Intrinsics.checkNotNullParameter(holder, "holder");

        // position comes from RecyclerView within 0..getItemCount()-1, so get never leaves the
        // ten-entry list.
        CategoryItem item = categories.get(position);
        // The cast holds because onCreateViewHolder only ever returns CategoryViewHolder and the
        // adapter uses a single view type.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.getTitleView().setText(item.getTitleRes());
        categoryViewHolder.getImageView().setImageResource(item.getIconRes());
        // The full color tints the icon glyph, resolved through the row's own Context so the
        // current theme and configuration apply.
        categoryViewHolder.getImageView().setColorFilter(ContextCompat.getColor(categoryViewHolder.getContext2(), item.getColorRes()));
        // The background is tinted separately with the entry's paired colorAlphaRes, so icon and
        // backdrop take different shades of the same hue.
        categoryViewHolder.getImageView().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(categoryViewHolder.getContext2(), item.getColorAlphaRes())));
        categoryViewHolder.getSubtitleView().setText(item.getDescriptionRes());
        // The divider separates rows, so only the last row hides it; with ten entries, position 9
        // gets GONE and 0–8 get VISIBLE. Both branches are set explicitly because recycled holders
        // keep their previous visibility.
        categoryViewHolder.getDividerView().setVisibility(position == getItemCount() -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds only resource ids, which are resolved to strings, drawables and colors at bind time.
     */
    public final class CategoryItem {
        private final int iconRes;
        private final int colorRes;
        private final int descriptionRes;
        private final int titleRes;
        private final int colorAlphaRes;

        public CategoryItem(int titleRes, int descriptionRes, int iconRes, int colorRes, int colorAlphaRes) {
            super();
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.colorAlphaRes = colorAlphaRes;
        }

        public final int getColorAlphaRes() {
            return colorAlphaRes;
        }

        public final int getColorRes() {
            return colorRes;
        }

        public final int getIconRes() {
            return iconRes;
        }

        public final int getDescriptionRes() {
            return descriptionRes;
        }

        public final int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * Caches child views once per inflation so onBindViewHolder does no lookups on each rebind.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final View dividerView;
        private final ImageView imageView;
        private final TextView subtitleView;
        private final TextView titleView;

        /**
         * Returns the Context of the row's root view, which onBindViewHolder uses to resolve color
         * resources.
         */
        public final Context getContext2() {
            return context;
        }

        public final View getDividerView() {
            return dividerView;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public CategoryViewHolder(WhatWeScanForBinding binding) {
            // super must run first, so binding.getRoot() is called before the null check that
            // follows.
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            TextView explainTitle = binding.explainTitle;
            Intrinsics.checkNotNullExpressionValue(explainTitle, "binding.explainTitle");
            this.titleView = explainTitle;
            TextView explainSubtitle = binding.explainSubtitle;
            Intrinsics.checkNotNullExpressionValue(explainSubtitle, "binding.explainSubtitle");
            this.subtitleView = explainSubtitle;
            ImageView explainImage = binding.explainImage;
            Intrinsics.checkNotNullExpressionValue(explainImage, "binding.explainImage");
            this.imageView = explainImage;
            View itemsDivider = binding.itemsDivider;
            Intrinsics.checkNotNullExpressionValue(itemsDivider, "binding.itemsDivider");
            this.dividerView = itemsDivider;

            // Taken from the inflated root, so it carries the parent's theme rather than an
            // application-level Context.
            Context context = binding.getRoot().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "binding.root.context");
            this.context = context;
        }
    }
}
