package app.applock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import antitheft2.ConfigureAtDialog;
import app.command.NetworkName;
import app.ui.binding.AppLockIntroBinding;

/**
 * The APPLOCK screen: the app lock intro over the list of apps with their lock switches. Tapping
 * an app locks it, or unlocks it when locked, through the app lock client. The list holds the apps
 * only when the client answers (the app lock module of a signed-in, licensed user). The intro's
 * Continue opens the set-up wizard at app lock's first unmet step.
 */
public class AppLockFragment extends Fragment {
    public static final String screenName = "APPLOCK";

    private final List<AppListItem> items = new ArrayList<>();
    private AppLockAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLockIntroBinding intro = DataBindingUtil.inflate(inflater, R.layout.applock_intro, container, false);
        AppLockViewModel model = new ViewModelProvider(this).get(AppLockViewModel.class);
        intro.setViewModel(model);
        model.getEvents().observe(getViewLifecycleOwner(), event -> {
            if (!event.isHandled() && event.consume().getAction() == 8
                    && getChildFragmentManager().findFragmentByTag(ConfigureAtDialog.APP_LOCK_WIZARD) == null) {
                new ConfigureAtDialog().show(getChildFragmentManager(), ConfigureAtDialog.APP_LOCK_WIZARD);
            }
        });
        ListView list = new ListView(requireContext());
        list.setId(R.id.applock_list);
        list.addHeaderView(intro.getRoot(), null, false);
        adapter = new AppLockAdapter(requireContext(), items);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            NetworkName app = ((AppListItem) parent.getItemAtPosition(position)).getApp();
            if (app == null) {
                return;
            }
            if (app.isSelected()) {
                AppLockClient.unlockApp(app.getSsid());
            } else {
                AppLockClient.lockApp(app.getSsid());
            }
            refresh();
        });
        refresh();
        return list;
    }

    private void refresh() {
        items.clear();
        Set<NetworkName> apps = AppLockClient.getAllApps();
        if (apps != null) {
            items.add(new AppListItem(null, AppListItem.ItemType.HEADER));
            for (NetworkName app : apps) {
                items.add(new AppListItem(app, AppListItem.ItemType.APP_ITEM));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
