package com.amazon.aa.tutorial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.amazon.aa.tutorial.FtueFragment;
import com.amazon.aa.tutorial.page.FtuePage;

import java.util.List;

/**
 * This is the Adapter for the ViewPager in the FtueActivity.
 * Its purpose is to create a new FtueFragment each time a user scrolls to a new page in
 * the ViewPager.
 */
public class FtueAdapter extends FragmentPagerAdapter {
    /**
     * Page order in the pager follows this list; one fragment is created per entry.
     */
    public final List<FtuePage.FtuePageType> mFtuePageTypes;

    public FtueAdapter(final FragmentManager fragmentManager, final List<FtuePage.FtuePageType> ftuePageTypes) {
        super(fragmentManager);
        if (ftuePageTypes == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "ftuePageTypes"));
        }

        // An empty list would give a pager with no pages.
        if (ftuePageTypes.isEmpty()) {
            throw new IllegalArgumentException(String.format("%s must not be empty", "ftuePageTypes"));
        }
        mFtuePageTypes = ftuePageTypes;
    }

    @Override
    public Fragment getItem(final int position) {
        // Position is always below getCount, so the list lookup stays in range.
        return FtueFragment.newInstance(mFtuePageTypes.get(position));
    }

    @Override
    public int getCount() {
        return mFtuePageTypes.size();
    }
}
