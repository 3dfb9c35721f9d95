/*
 * Supplies the two pages of a tabbed pager: position 0 builds a new HomeFragment and position 1 a
 * new DeviceFragment. Each page's tab title is read from TAB_TITLES at the same position through
 * the stored context's resources.
 */
package com.fendanex.gamebooster.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.ui.device.DeviceFragment;
import com.fendanex.gamebooster.ui.home.HomeFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexes must match getItem's positions; getPageTitle with a position outside 0 to 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    @StringRes
    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2
    };
    public final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        switch (position){
            case 0:
                return new HomeFragment();
            case 1:
                return new DeviceFragment();
            default:
                // Positions below getCount, 0 and 1, never reach here.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
