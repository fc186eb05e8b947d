/*
 * Supplies rows for an Android list from a list of AppListItem, drawing HEADER items with a fixed
 * header layout. APP_ITEM rows show the app label, a lock status line, a malware marker, a
 * checkbox and an icon. getView asks getItemViewType for the row kind and reuses the ViewHolder
 * stored in a recycled view's tag. When no recycled view is passed in, it inflates a new view and
 * stores a new holder in its tag. The items list is stored as passed, so changes made by its owner
 * appear once the list redraws.
 */
package app.applock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.security.BDApplication;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ssd.android.vipre.R;
import com.bd.android.shared.SharedUtils2;

import java.util.List;

import app.support.PackageStatus;
import icons.AppIconLoader;
import app.command.NetworkName;

public class AppLockAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * One holder class serves both row kinds. A header holder fills only headerText and
     * headerDesc, and an app holder fills the other five fields.
     */
    public class ViewHolder {
        TextView appStatus;
        TextView appInfection;
        ImageView icon;
        TextView name;
        MaterialCheckBox locked;
        TextView headerText;
        TextView headerDesc;
    }

    private List<AppListItem> items;
    private Context context;

    AppLockAdapter(Context context, List<AppListItem> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * HEADER maps to ordinal 1 and APP_ITEM to ordinal 0. Both stay below getViewTypeCount, which
     * BaseAdapter requires of every view type.
     */
    @Override
    public int getItemViewType(int position) {
        AppListItem item = (AppListItem) getItem(position);
        AppListItem.ItemType type = item.getType();
        return type == AppListItem.ItemType.HEADER ? AppListItem.ItemType.HEADER.ordinal() : AppListItem.ItemType.APP_ITEM.ordinal();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // The app is read for every row, but header rows never use it.
        final NetworkName app = ((AppListItem) getItem(position)).getApp();

        int itemType = getItemViewType(position);

        if (itemType == AppListItem.ItemType.HEADER.ordinal()) {
            ViewHolder h;
            // The framework only hands back a view that was built for the same view type, so the
            // tag of a recycled view holds a header holder here.
            if (v == null) {
                h = new ViewHolder();
                v = inflater.inflate(R.layout.list_header, parent, false);

                h.headerText = (TextView) v.findViewById(R.id.tvHeaderText);
                h.headerDesc = (TextView) v.findViewById(R.id.installed);

                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }

            h.headerText.setText(R.string.applock_header_installed);
            h.headerDesc.setText(R.string.applock_installed_header_desc);

        } else {
            ViewHolder h;

            if (v == null) {
                h = new ViewHolder();
                v = inflater
                        .inflate(R.layout.applock_list_item, parent, false);
                h.icon = (ImageView) v.findViewById(R.id.icon);
                h.name = (TextView) v.findViewById(R.id.name);
                h.appStatus = (TextView) v.findViewById(R.id.appStatus);
                h.locked = (MaterialCheckBox) v.findViewById(R.id.locked);
                h.appInfection = (TextView) v.findViewById(R.id.appInfection);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }

            // getSsid is passed to SharedUtils2.getAppLabel as the package whose label is shown.
            h.name.setText(SharedUtils2.getAppLabel(BDApplication.instance.getApplicationContext(), app.getSsid()));

            // The chosen string id is R.string.app_locked for a selected app,
            // R.string.app_suggested when PackageStatus reports the package locked, and 0
            // otherwise. Resource ids are never 0, so 0 can mark the case where the status line is
            // hidden.
            int mAppStatus = 0;
            if (app.isSelected()) {
                mAppStatus = R.string.app_locked;
            } else if (PackageStatus.instance.isAppLocked(app.getSsid())) {
                mAppStatus = R.string.app_suggested;
            }
            if (mAppStatus != 0) {
                h.appStatus.setVisibility(View.VISIBLE);
                h.appStatus.setText(mAppStatus);
            } else {
                h.appStatus.setVisibility(View.GONE);
            }

            // The visibility is set on every bind, so a recycled row does not keep an earlier
            // row's malware marker.
            int mAppInfectionStatus = View.GONE;
            if (PackageStatus.instance.isMalware(app.getSsid())) {
                mAppInfectionStatus = View.VISIBLE;
            }
            h.appInfection.setVisibility(mAppInfectionStatus);

            // The checkbox is also reset on each bind to match isSelected, for the same reuse
            // reason.
            h.locked.setChecked(app.isSelected());

            AppIconLoader.loadIcon(context, app.getSsid(), h.icon);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover every ordinal that getItemViewType can return.
        return 2;
    }

}
