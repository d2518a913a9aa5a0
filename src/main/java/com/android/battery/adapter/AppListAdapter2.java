/*
 * Binds auto-start rows to a RecyclerView: each row shows an app's label and icon and a switch.
 * Flipping the switch runs a root shell command list that enables or disables every receiver
 * listed for the entry. On success, the entry's stored state is updated and the handler is told.
 * On failure, a toast appears and the row is redrawn from the unchanged entry.
 */
package com.android.battery.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.battery.misc.ShellUtils;
import com.android.battery.ui.AppEntry;
import com.infosec.battery.asus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-start rows: switching one enables or disables all of its boot receivers with root.
 */
public class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.ViewHolder> {

    /**
     * The entries are changed in place through setEnable, so the owner of this list sees the new
     * states.
     */
    private List<AppEntry> apps;
    private Context context;
    /**
     * The handler may be null. When present, it gets message 111 after each successful change.
     */
    private Handler handler;

    public AppListAdapter2(List<AppEntry> apps, Context context, Handler handler) {
        this.apps = apps;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_autostart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppEntry appEntry = apps.get(position);
        holder.label.setText(appEntry.getLabel());
        holder.icon.setImageDrawable(appEntry.getIcon());
        // The listener is dropped first, so restoring a recycled row's state runs no command.
        holder.enable.setOnCheckedChangeListener(null);
        holder.enable.setChecked(appEntry.isEnable());
        holder.enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<String> commands = new ArrayList<>();
                // The receiver field holds names separated by ";". Each name becomes its own pm
                // command, and all of them run in one call.
                String[] appNames = appEntry.getPackageReceiver().split(";");
                for (int i = 0; i < appNames.length; i++)
                    commands.add(((isChecked ? "pm enable " : "pm disable ") + appNames[i]).replace("$", "\"$\""));

                // Only exit code 0 counts as success. Any other result leaves the entry's enable
                // state unchanged.
                if (ShellUtils.execCommand(commands, true, true).exitCode == 0) {
                    appEntry.setEnable(isChecked);
                    if (handler != null) {
                        handler.sendEmptyMessage(111);
                    }
                } else {
                    Toast.makeText(context, R.string.sms_allow_to_obtain_root_privileges,
                            Toast.LENGTH_SHORT).show();
                    // Without root the switch goes back to the entry's state.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        Switch enable;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivAutoStartIcon);
            label = (TextView) itemView.findViewById(R.id.tvAutoStartLabel);
            enable = (Switch) itemView.findViewById(R.id.swAutoStartEnable);
        }
    }
}
