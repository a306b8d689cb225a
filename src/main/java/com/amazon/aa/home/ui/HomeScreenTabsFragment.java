/*
 * Shows the home screen's tab strip and keeps the selected tab in step with the host activity and
 * with the tab label fonts. onCreate restores the last selected index from saved state and loads a
 * bold and a regular typeface. onStart bolds and selects that tab, then registers a listener. The
 * listener reports each newly selected HomeScreenTab to the activity and swaps the label fonts
 * between bold and regular. onStop removes the listener, so callbacks only arrive between start
 * and stop. onResume checks that each HomeScreenTab position exists in the layout and reselects
 * the active one.
 */
package com.amazon.aa.home.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.home.HomeScreenTab;
import com.amazon.aa.settings.provider.R;

import java.util.Arrays;
import java.util.List;

public class HomeScreenTabsFragment extends Fragment {

    /**
     * Starts at the RECENT_FINDS position until onCreate restores a saved value; it is used
     * directly as a TabLayout tab index.
     */
    public int activeTabIndex = HomeScreenTab.RECENT_FINDS.getTabPosition();
    public ITabListener listener;
    public Typeface mAmazonBold;
    public Typeface mAmazonNormal;
    public TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    public interface ITabListener {
        void onNewTabSelected(HomeScreenTab newTab);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ITabListener, or this cast throws ClassCastException
        // when the fragment attaches.
        listener = (ITabListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lodestar_home_screen_tabs_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            activeTabIndex = savedInstanceState.getInt("activeTabIndex");
        }

        mAmazonBold = Typeface.createFromAsset(
                getActivity().getApplicationContext().getAssets(),
                "fonts/AmazonEmber-Bold.ttf");
        mAmazonNormal = Typeface.createFromAsset(
                getActivity().getApplicationContext().getAssets(),
                "fonts/AmazonEmber-Regular.ttf");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The root of the inflated layout must itself be a TabLayout for this cast to succeed.
        mTabLayout = (TabLayout) getView();
        // The selection listener is not registered yet, so the select() below fires no callback;
        // the initial tab must be bolded by hand here, and the activity is not notified.
        getTabTextView(mTabLayout.getTabAt(activeTabIndex)).setTypeface(mAmazonBold);
        mTabLayout.getTabAt(activeTabIndex).select();
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the layout position back to an enum value, which throws
                // IllegalArgumentException if no HomeScreenTab has that position.
                listener.onNewTabSelected(getHomeScreenTabFromLayoutTab(tab));
                getTabTextView(tab).setTypeface(mAmazonBold);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getTabTextView(tab).setTypeface(mAmazonNormal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so repeated start/stop cycles do not stack
        // duplicate listeners.
        mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the live selection: if the user moved to position 1, the next onCreate restores 1
        // instead of the RECENT_FINDS default.
        savedInstanceState.putInt("activeTabIndex", mTabLayout.getSelectedTabPosition());
        activeTabIndex = mTabLayout.getSelectedTabPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<HomeScreenTab> allTabs = Arrays.asList(HomeScreenTab.values());
        TabLayout tabsLayout = (TabLayout) this.getView();
        if (listener != null && tabsLayout != null) {
            for (HomeScreenTab tab : allTabs) {
                int tabPosition = tab.getTabPosition();
                // Fails fast on resume if any enum position lies outside the tabs defined in the
                // layout.
                if (tabsLayout.getTabAt(tabPosition) == null) {
                    throw new RuntimeException(
                            "Tab Position should be existing within the bounds defined " +
                                    "in 'R.layout.lodestar_home_screen_tabs_fragment'"
                    );
                }
                if (tabPosition == activeTabIndex) {
                    TabLayout.Tab activeTab = tabsLayout.getTabAt(tabPosition);
                    if (activeTab != null) {
                        activeTab.select();
                    }
                }
            }
        }
    }

    /**
     * Linear search over the enum values by position; if two values shared a position, the first
     * one declared would win.
     */
    public final HomeScreenTab getHomeScreenTabFromLayoutTab(TabLayout.Tab layoutTab) {
        int desiredTabPosition = layoutTab.getPosition();
        for (HomeScreenTab tab : HomeScreenTab.values()) {
            if (tab.getTabPosition() == desiredTabPosition) {
                return tab;
            }
        }
        throw new IllegalArgumentException(
                "The given tabPosition didn't correspond to any HomeScreenTab"
        );
    }

    public final TextView getTabTextView(TabLayout.Tab tab) {
        // Relies on TabLayout's view structure: child 0 holds one LinearLayout per tab, and index
        // 1 inside each tab view is cast to the label TextView; a different structure makes these
        // casts fail.
        ViewGroup tabLayout = (ViewGroup) this.mTabLayout.getChildAt(0);
        LinearLayout tabView = (LinearLayout) tabLayout.getChildAt(tab.getPosition());
        return (TextView) tabView.getChildAt(1);
    }
}
