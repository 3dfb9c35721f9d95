/*
 * Checks that MainActivity's pager holds two pages, HomeFragment then DeviceFragment, and that the
 * tab strip shows their titles.
 */
package com.fendanex.gamebooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.ui.device.DeviceFragment;
import com.fendanex.gamebooster.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsHomeAndDevicePagesWithTheirTitles() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // setupActivity runs the activity to resumed, so the pager has already created both
        // fragments.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof DeviceFragment);

        // The strip's children are the previous, current and next titles; on the first page the
        // current is Home and the next is Device.
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        assertEquals("Home", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Device", ((TextView) strip.getChildAt(2)).getText().toString());
    }
}
