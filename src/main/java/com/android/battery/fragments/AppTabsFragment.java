/*
 * Shows a two-tab screen of auto-start apps, with non-system entries on the first tab and system
 * entries on the second, under a recolored status bar. onCreateView inflates the layout, fills the
 * ViewPager through setupViewPager and links the TabLayout to it. Once the view exists, the
 * fragment registers itself with MainActivity as the back-press listener. onBackPressed drops that
 * registration and swaps BatteryInfoFragment into the same content_main container.
 */
package com.android.battery.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.battery.activity.MainActivity;
import com.infosec.battery.asus.R;

import java.util.ArrayList;
import java.util.List;

public class AppTabsFragment extends Fragment implements MainActivity.OnBackPressedListener {

    private View rootView;
    private ViewPager viewPager;
    private static final String TAG = AppTabsFragment.class.getName();

    public AppTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_startapp, container, false);

        Window window = getActivity().getWindow();
        // The translucent flag must be cleared and the system-bar-background flag set, or the
        // color set below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 on, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color_blue));


        }

        // A missing view or failed cast is logged, and the bare layout is still returned.
        try {
            viewPager = (ViewPager) rootView.findViewById(R.id.container);
            setupViewPager(viewPager);

            TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            // Must follow setupViewPager, because the tabs are built from the adapter's page count
            // and titles at this point.
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setOnBackPressedListener(this);
    }

    /**
     * Tab order follows the addFragment calls, so the popular-apps page is position 0 and the
     * system-apps page is position 1. The child fragment manager is used because the pages live
     * inside this fragment.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(new PopularAppFragment(), getString(R.string.lbl_popular_app));
        viewPagerAdapter.addFragment(new SystemAppFragment(), getString(R.string.lbl_system_app));

        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Keeps page fragments and titles in two parallel lists, and addFragment is the only writer
     * and adds to both. Index i in one list therefore always matches index i in the other.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Clears the registration before the swap so this fragment, once replaced, no longer gets back
     * presses. The replacement is not put on the back stack.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).setOnBackPressedListener(null);
        BatteryInfoFragment fragment = new BatteryInfoFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
