package com.ssd.android.vipre;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.CollapsingToolbarBinding;
import app.ui.binding.DashboardUpsellBinding;
import app.ui.binding.ExceptionsBindingImpl;
import app.ui.binding.LottieAnimationBinding;

/**
 * The app's data-binding layouts and the binding classes that bind them, as the data binding
 * compiler would generate it: the root of each layout carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.base_screen_fragment) {
            return new CollapsingToolbarBinding(component, view);
        } else if (layoutId == R.layout.avatar_image) {
            return new LottieAnimationBinding(component, view);
        } else if (layoutId == R.layout.fragment_dashboard_status) {
            return new DashboardUpsellBinding(component, view);
        } else if (layoutId == R.layout.scan_panel) {
            return new app.ui.binding.ScanPanelBindingImpl(component, view);
        } else if (layoutId == R.layout.scan_counters) {
            return new app.ui.binding.ScanCountersBinding(component, view);
        } else if (layoutId == R.layout.malware_behavioural_download_section) {
            return new app.ui.binding.AnomalySectionBindingImpl(component, view);
        } else if (layoutId == R.layout.applock_intro) {
            return new app.ui.binding.AppLockIntroBinding(component, view);
        } else if (layoutId == R.layout.applock_intro_common) {
            return new app.ui.binding.AppLockIntroCommonBinding(component, view);
        } else if (layoutId == R.layout.layout_malware_scanner_exceptions) {
            return new ExceptionsBindingImpl(component, view);
        } else if (layoutId == R.layout.card_autopilot) {
            return new app.ui.binding.AutopilotCardBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_list_account_privacy) {
            return new app.ui.binding.ScanBindingImpl(component, view);
        } else if (layoutId == R.layout.avatar_account_privacy) {
            return new app.ui.binding.AvatarAccountPrivacyBindingImpl(component, view);
        } else if (layoutId == R.layout.item_account_list) {
            return new app.ui.binding.ItemDetailBinding(component, view);
        } else if (layoutId == R.layout.ap_account_list_header) {
            return new app.ui.binding.ListHeaderBinding(component, view);
        } else if (layoutId == R.layout.fragment_leaks_list) {
            return new app.ui.binding.LeaksListBindingImpl(component, view);
        } else if (layoutId == R.layout.item_leaks_list) {
            return new app.ui.binding.LeakDetailBinding(component, view);
        } else if (layoutId == R.layout.header_leaks_list) {
            return new app.ui.binding.ListHeaderBinding(component, view);
        } else if (layoutId == R.layout.dialog_account_privacy) {
            return new app.ui.binding.AccountPrivacyLayoutBinding(component, view);
        } else if (layoutId == R.layout.dialog_account_privacy_common) {
            return new app.ui.binding.InputDialogBinding(component, view);
        } else if (layoutId == R.layout.dialog_account_privacy_validate_description) {
            return new app.ui.binding.AccountDetailsBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_deploy_share) {
            return new app.ui.binding.DeployShareBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_deploy_why) {
            return new app.ui.binding.DeployWhyBinding(component, view);
        } else if (layoutId == R.layout.card_rate_us_new_design) {
            return new app.ui.binding.RateUsDialogBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        switch (tag == null ? "" : tag) {
            case "layout/base_screen_fragment_0":
                return R.layout.base_screen_fragment;
            case "layout/avatar_image_0":
                return R.layout.avatar_image;
            case "layout/fragment_dashboard_status_0":
                return R.layout.fragment_dashboard_status;
            case "layout/scan_panel_0":
                return R.layout.scan_panel;
            case "layout/scan_counters_0":
                return R.layout.scan_counters;
            case "layout/malware_behavioural_download_section_0":
                return R.layout.malware_behavioural_download_section;
            case "layout/applock_intro_0":
                return R.layout.applock_intro;
            case "layout/applock_intro_common_0":
                return R.layout.applock_intro_common;
            case "layout/layout_malware_scanner_exceptions_0":
                return R.layout.layout_malware_scanner_exceptions;
            case "layout/card_autopilot_0":
                return R.layout.card_autopilot;
            case "layout/fragment_list_account_privacy_0":
                return R.layout.fragment_list_account_privacy;
            case "layout/avatar_account_privacy_0":
                return R.layout.avatar_account_privacy;
            case "layout/item_account_list_0":
                return R.layout.item_account_list;
            case "layout/ap_account_list_header_0":
                return R.layout.ap_account_list_header;
            case "layout/fragment_leaks_list_0":
                return R.layout.fragment_leaks_list;
            case "layout/item_leaks_list_0":
                return R.layout.item_leaks_list;
            case "layout/header_leaks_list_0":
                return R.layout.header_leaks_list;
            case "layout/dialog_account_privacy_0":
                return R.layout.dialog_account_privacy;
            case "layout/dialog_account_privacy_common_0":
                return R.layout.dialog_account_privacy_common;
            case "layout/dialog_account_privacy_validate_description_0":
                return R.layout.dialog_account_privacy_validate_description;
            case "layout/fragment_deploy_share_0":
                return R.layout.fragment_deploy_share;
            case "layout/fragment_deploy_why_0":
                return R.layout.fragment_deploy_why;
            case "layout/card_rate_us_new_design_0":
                return R.layout.card_rate_us_new_design;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
