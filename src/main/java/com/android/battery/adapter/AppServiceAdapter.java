/*
 * Fills each list row with one image: the launcher icon of the PackageHolder's package, looked up
 * through the PackageManager of the context given at construction. Rows are reused through
 * convertView.
 */
package com.android.battery.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.battery.model.PackageHolder;

import java.util.List;

public class AppServiceAdapter extends ArrayAdapter<PackageHolder> {


    private int resourceId;
    private List<PackageHolder> items;
    /**
     * Supplies the PackageManager used for icon lookups.
     */
    private Context context;

    public AppServiceAdapter(Context context, int resourceId, List<PackageHolder> list) {
        super(context, resourceId, list);
        this.context = context;
        this.resourceId = resourceId;
        this.items = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            vi = inflater.inflate(com.infosec.battery.asus.R.layout.layout_appservice, null);
        }
        PackageHolder p = getItem(position);
        if (p != null) {
            ImageView img_bg = (ImageView) vi.findViewById(com.infosec.battery.asus.R.id.imgApp);
            // Stays null when the package is missing, so setImageDrawable(null) clears a recycled
            // row instead of leaving the previous app's icon.
            Drawable drawable = null;
            try {
                drawable = context.getPackageManager().getApplicationIcon(p.getPackage());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            img_bg.setImageDrawable(drawable);
        }

        return vi;
    }
}
