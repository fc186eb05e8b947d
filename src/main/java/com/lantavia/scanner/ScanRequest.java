package com.lantavia.scanner;

import android.os.Bundle;

import java.util.ArrayList;

import ui.state.ViewState;

/**
 * One request to the scan service: every installed app (ALL), one package, or a list of files.
 */
final class ScanRequest extends ViewState {
    static final int ALL = 0;
    static final int PACKAGES = 1;
    static final int FILES = 2;

    final int type;
    final ArrayList<String> targets;

    ScanRequest(int type, ArrayList<String> targets) {
        this.type = type;
        this.targets = targets;
        this.sequence = nextId();
    }

    @Override
    public Bundle saveState() {
        Bundle data = new Bundle();
        data.putInt("request_id", sequence);
        data.putInt("scan_type", type);
        data.putStringArrayList("target", targets);
        return data;
    }
}
