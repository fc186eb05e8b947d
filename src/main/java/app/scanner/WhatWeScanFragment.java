package app.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantavia.security.material.ScreensRepository;

import app.ui.binding.WhatWeScanForBinding2;
import app.ui2.BaseToolbarFragment;

/**
 * "What we scan for": the list of detection categories the malware scanner looks for. Reached from
 * the malware screen under the tag {@link #screenName}; closing it goes back there.
 */
public class WhatWeScanFragment extends BaseToolbarFragment {

    public static final String screenName = "WHAT_WE_SCAN_FOR";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WhatWeScanForBinding2 binding = WhatWeScanForBinding2.inflate(inflater, container, false);
        binding.scanForRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.scanForRecyclerView.setAdapter(new ScanCategoryAdapter());
        binding.closeButton.setOnClickListener(v -> ScreensRepository.getInstance().handleCurrent());
        return binding.getRoot();
    }

    @Override
    public String getScreenTitle() {
        return screenName;
    }
}
