/*
 * Feeds a list of Wi-Fi networks to a list view, with one row per network. Each row shows the
 * name, a trust state and an Add or Delete button. Trust is read live from
 * AppLockClient.getTrustedWifis, and "connected" compares the row's SSID with the current SSID.
 * The row position goes into the button's tag, so one shared click listener can tell which row was
 * pressed.
 */
package com.lantavia.security.applock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ssd.android.vipre.R;

import java.util.List;

import app.applock.AppLockClient;

import app.command.TrustedWifi;

class TrustedWifiAdapter extends BaseAdapter {

    /**
     * Child views found once per inflated row and kept in the row's tag to avoid repeated
     * findViewById calls.
     */
    private class ViewHolder {

        Button actionButton;
        TextView networkName;
        TextView networkState;
        View separator;
        ImageView wifiIcon;
    }

    private Context context;
    private View.OnClickListener listener;
    /**
     * Read directly on each call, so changes to the caller's list show up only after the adapter
     * is told to refresh.
     */
    private List<TrustedWifi> trustedList;

    TrustedWifiAdapter(Context context, List<TrustedWifi> trusted,
                       View.OnClickListener listener) {
        this.trustedList = trusted;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return trustedList.size();
    }

    @Override
    public Object getItem(int position) {
        return trustedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        TrustedWifi wifi = trustedList.get(position);
        // contains relies on TrustedWifi's equals, while AppLockHelper.isWifiTrusted compares only
        // the SSID.
        boolean isTrusted = AppLockClient.getTrustedWifis().contains(wifi);
        boolean connected = (AppLockClient.getCurrentWifiSsid().equals(wifi.getSsid()));

        String ssid = wifi.getSsid();
        if (!TextUtils.isEmpty(ssid)) {
            // Strips one pair of surrounding double quotes, so "\"Home\"" becomes Home; names
            // without both quotes stay unchanged.
            ssid = ssid.replaceAll("^\"(.*)\"$", "$1");
        }

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            if(inflater == null) {
                // When the system gives no inflater, no row is built for this position.
                return null;
            }
            convertView = inflater.inflate(R.layout.applock_wifi_item, parent, false);
            holder.networkName = (TextView) convertView.findViewById(R.id.wifiNetworkName);
            holder.networkState = (TextView) convertView.findViewById(R.id.wifiNetworkState);
            holder.separator = convertView.findViewById(R.id.horizontalSeparator);
            holder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
            // The listener is attached once per inflated row, while the tag is refreshed on every
            // bind so clicks report the current position.
            holder.actionButton.setOnClickListener(listener);
            holder.actionButton.setTag(position);
            holder.wifiIcon = (ImageView) convertView.findViewById(R.id.wifiIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // a recycled row may now show another position
            holder.actionButton.setTag(position);
        }

        // The last row hides its separator.
        holder.separator.setVisibility(position == trustedList.size() - 1 ? View.GONE : View.VISIBLE);
        holder.networkName.setText(ssid);
        // Trusted and connected gives current_wifi_trusted, trusted only gives trusted, and
        // anything else gives not_set_trusted.
        holder.networkState.setText(context.getString(isTrusted ?
                                                      (connected ? R.string.current_wifi_trusted:R.string.trusted) :
                                                       R.string.not_set_trusted));
        holder.actionButton.setText(isTrusted ? context.getString(R.string.delete) : context.getString(R.string.add));
        holder.actionButton.setTextColor(isTrusted ? ContextCompat.getColor(context, R.color.obsidian50) :
                                         ContextCompat.getColor(context, R.color.accent_color));
        holder.wifiIcon.setImageDrawable(isTrusted ? ContextCompat.getDrawable(context, R.drawable.wifion) :
                                         ContextCompat.getDrawable(context, R.drawable.wifioff));
        // Only the trusted icon is tinted pastel green; the untrusted wifioff drawable is shown as
        // loaded.
        if(isTrusted) {
            Drawable tintableDrawable = DrawableCompat.wrap(holder.wifiIcon.getDrawable());
            DrawableCompat.setTint(tintableDrawable, ContextCompat.getColor(context, R.color.pastel_green));
            DrawableCompat.unwrap(tintableDrawable);
        }

        return convertView;
    }
}
