/*
 * Fills a list row for each AppPermission. The package name is turned into the installed app's
 * label and icon, and the package name stays when the app is missing. getIcon is read as a
 * millisecond count and shown as HH:MM:SS, with getPermisstion text as the usage value. Rows are
 * reused through convertView.
 */
package com.android.battery.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.battery.model.AppPermission;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppPermission> {

    public AppListAdapter(Context context, int resource, List<AppPermission> objects) {
        super(context, resource, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Inflates only when there is no recycled row; otherwise the old row's views are
        // overwritten below.
        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Tạo view cho listview
            vi = inflater.inflate(com.infosec.battery.asus.R.layout.layout_items_listapp, null);

        }

        final AppPermission p = getItem(position);

        if (p != null) {

            TextView appNameText = (TextView) vi.findViewById(com.infosec.battery.asus.R.id.tvAppname);
            TextView timeText = (TextView) vi.findViewById(com.infosec.battery.asus.R.id.tvpackage);
            TextView usageText = (TextView) vi.findViewById(com.infosec.battery.asus.R.id.usebatery);
            usageText.setText(p.getPermisstion());
            // getIcon must hold a decimal integer of milliseconds, or parseInt throws out of
            // getView. Example: 3725000 gives 5 s, 2 min and 1 h, shown as "01:02:05". Hours wrap
            // at 24, so 90000000 (25 h) shows as "01:00:00".
            int seconds = ((Integer.parseInt(p.getIcon()) / 1000) % 60);
            int minutes = ((Integer.parseInt(p.getIcon()) / (1000 * 60)) % 60);
            int hours = ((Integer.parseInt(p.getIcon()) / (1000 * 60 * 60)) % 24);
            String secondsText = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
            String minutesText = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
            String hoursText = hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
            timeText.setText(hoursText + ":" + minutesText + ":" + secondsText);

            // Shows the raw package name first. The block below replaces it with the app label
            // when one can be found.
            appNameText.setText(p.getPackage());


            if (appNameText != null) {

                PackageManager packageManager = getContext().getPackageManager();


                ApplicationInfo ai;
                try {
                    ai = packageManager.getApplicationInfo(p.getPackage(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                // Falls back to the package name when the package is not installed.
                final String applicationName = (String) (ai != null ? packageManager.getApplicationLabel(ai) : p.getPackage());

                appNameText.setText(applicationName);
            }


            ImageView img = (ImageView) vi.findViewById(com.infosec.battery.asus.R.id.img_icon);
            if (img != null) {
                try {
                    // The app icon is set as the background. A missing package gets ic_warning
                    // instead.
                    img.setBackgroundDrawable(getContext().getPackageManager().getApplicationIcon(p.getPackage()));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    img.setBackgroundResource(com.infosec.battery.asus.R.drawable.ic_warning);
                }
            }
        }
        return vi;
    }
}
