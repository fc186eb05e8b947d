package com.lantavia.security.applock;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.applock.AppLockClient;
import app.command.TrustedWifi;
import app.ui.binding.SmartUnlockDialogBinding;

/**
 * Smart Unlock settings: the switch that lets trusted Wi-Fi networks skip App Lock, and the list of
 * trusted networks. The network the device is on is listed too, so it can be trusted; each row's
 * button trusts or forgets its network. Reading the current network's name needs the location
 * permission, which the activate-location button asks for.
 */
public final class SmartUnlockDialog extends DialogFragment {
    private static final int REQUEST_LOCATION = 1;

    private SmartUnlockDialogBinding binding;
    private final List<TrustedWifi> networks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SmartUnlockDialogBinding.inflate(inflater, container, false);
        binding.smartUnlockSwitch.setChecked(AppLockClient.isSmartWifiEnabled());
        binding.smartUnlockSwitch.setOnCheckedChangeListener((button, checked) -> {
            AppLockClient.setSmartWifiStatus(checked);
            refresh();
        });
        binding.activateLocationButton.setOnClickListener(v ->
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION));
        binding.okButton.setOnClickListener(v -> dismiss());
        refresh();
        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && binding != null) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void refresh() {
        boolean enabled = AppLockClient.isSmartWifiEnabled();
        boolean hasLocation = hasLocationPermission();
        binding.activateLocationButton.setVisibility(enabled && !hasLocation ? View.VISIBLE : View.GONE);

        networks.clear();
        networks.addAll(AppLockClient.getTrustedWifis());
        String current = AppLockClient.getCurrentWifiSsid();
        if (enabled && hasLocation && !TextUtils.isEmpty(current) && !isListed(current)) {
            networks.add(new TrustedWifi(current, null, null, null, System.currentTimeMillis()));
        }
        binding.listView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        binding.listView.setAdapter(new TrustedWifiAdapter(requireContext(), networks, this::onRowAction));
    }

    private boolean isListed(String ssid) {
        for (TrustedWifi wifi : networks) {
            if (ssid.equals(wifi.getSsid())) {
                return true;
            }
        }
        return false;
    }

    private void onRowAction(View button) {
        Object tag = button.getTag();
        if (!(tag instanceof Integer) || (Integer) tag >= networks.size()) {
            return;
        }
        TrustedWifi wifi = networks.get((Integer) tag);
        if (AppLockClient.getTrustedWifis().contains(wifi)) {
            AppLockClient.removeTrustedWifi(wifi.getBssid(), wifi.getSsid());
        } else {
            WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            if (info != null) {
                AppLockClient.addTrustedWifi(info, null);
            }
        }
        refresh();
    }
}
