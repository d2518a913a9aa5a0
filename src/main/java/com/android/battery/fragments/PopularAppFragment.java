/*
 * Lists auto-start entries that are not system apps and lets the user disable them all through
 * root shell commands. onCreateView binds the list and button and sets the click listener.
 * onViewCreated then loads and filters the entries and shows them with AppListAdapter2. A click
 * runs RootHelper.prepareRoot and disableApps on a worker thread. The result is posted back to the
 * button's thread, where entries are marked disabled and the enabled count and button label are
 * recomputed.
 */
package com.android.battery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.battery.adapter.AppListAdapter2;
import com.android.battery.misc.AutoStartApps;
import com.android.battery.misc.RootHelper;
import com.android.battery.misc.ShellUtils;
import com.android.battery.ui.AppEntry;
import com.infosec.battery.asus.R;

import java.util.ArrayList;
import java.util.List;

public class PopularAppFragment extends Fragment {

    private View rootView;

    private RecyclerView appList;
    private AppCompatButton disableButton;

    /**
     * Both branches that read it run only while it is 0, its default value.
     */
    private int mode;
    private int enabledCount;

    /**
     * Replaced rather than cleared by each loadApps call, so the adapter and disableApps share the
     * same list object until the next load.
     */
    List<AppEntry> apps = new ArrayList<>();
    AppListAdapter2 adapter;
    Context context;


    public PopularAppFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_popular_app, container, false);
        context = getActivity();
        bindViews(rootView);
        bindListeners();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadApps();
    }

    private void loadApps() {

        // Runs from onViewCreated, so the views bound in onCreateView already exist.
        List<AppEntry> allapps = AutoStartApps.fetchAutoApps(context);
        apps = new ArrayList<>();
        for (AppEntry appEntry : allapps) {
            if (!appEntry.isSystem()) {
                apps.add(appEntry);
            }
        }

        if (mode == 0) {
            // The label first shows the total number of entries; updateEnabledCount below
            // overwrites it with the enabled count.
            disableButton.setText(getString(R.string.lbl_disable)
                    + " " + apps.size() + " " + getString(R.string.lbl_app));

            // Passing the handler lets the adapter request a recount through message 111.
            adapter = new AppListAdapter2(apps, context, handler);
            appList.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            appList.setLayoutManager(layoutManager);

            updateEnabledCount();
        }
    }



    private void updateEnabledCount() {
        if (mode == 0) {
            enabledCount = 0;
            for (AppEntry appEntry : apps) {
                if (appEntry.isEnable())
                    enabledCount++;
            }
            disableButton.setText(getString(R.string.lbl_disable)
                    + " " + enabledCount + " " + getString(R.string.lbl_app));

        }
    }

    /**
     * A no-argument Handler is tied to the looper of the thread that constructs the fragment, so
     * handleMessage runs there. Message codes other than 111 are ignored.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    updateEnabledCount();
                    break;
            }
        }
    };

    private void bindListeners() {

        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Root commands wait for su and pm, so they run off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RootHelper.prepareRoot(context);
                        disableApps();
                    }
                }).start();
            }
        });
    }


    /**
     * Runs on the worker thread started in bindListeners, after RootHelper.prepareRoot.
     */
    private void disableApps() {

        List<String> commands = new ArrayList<>();

        for (AppEntry appEntry : apps) {
            if (appEntry.isEnable()) {

                // One entry may name several components separated by ';', and each gets its own
                // command.
                String[] appNames = appEntry.getPackageReceiver().split(";");

                // The dollar sign is wrapped in quotes so the shell passes it literally. For
                // example, pm disable a/.B$C becomes pm disable a/.B"$"C.
                for (int i = 0; i < appNames.length; i++)
                    commands.add(("pm disable " + appNames[i]).replace("$", "\"$\""));


            }
        }


        // Only exit code 0 counts as success. The in-memory flags change only on success, so a
        // failure leaves every entry marked as it was.
        final boolean disabled = ShellUtils.execCommand(commands, true, true).exitCode == 0;
        // Posting moves the list, adapter and toast work to the thread that owns the button, since
        // this method runs off the UI thread.
        disableButton.post(new Runnable() {
            @Override
            public void run() {
                if (disabled) {
                    for (AppEntry info : apps) {
                        if (info.isEnable()) {
                            info.setEnable(false);

                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateEnabledCount();
                } else {
                    Toast.makeText(context, R.string.sms_allow_to_obtain_root_privileges,
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    private void bindViews(View rootView) {
        appList = (RecyclerView) rootView.findViewById(R.id.rvApp);
        disableButton = (AppCompatButton) rootView.findViewById(R.id.btnDisable);
    }


}
