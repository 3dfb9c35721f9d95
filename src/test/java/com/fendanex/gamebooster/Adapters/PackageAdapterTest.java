/*
 * Drives the home grid of game tiles through Robolectric: each test stores two SelectedApps rows,
 * opens MainActivity and lays out the grid so its rows exist. A tap boosts and then launches the
 * game, a long press removes only the last tile and moves it back to AllApps, and a pull to
 * refresh reads the table again. Sugar ORM is set up before the rows are saved and before the
 * activity reads them.
 */
package com.fendanex.gamebooster.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendanex.gamebooster.Apps;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.AnimatedActivity;
import com.fendanex.gamebooster.activities.MainActivity;
import com.fendanex.gamebooster.model.AllApps;
import com.fendanex.gamebooster.model.SelectedApps;
import com.fendanex.gamebooster.ui.home.HomeFragment;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PackageAdapterTest {
    private MainActivity main;
    private RecyclerView grid;

    /**
     * Encodes a blank 100x50 PNG as Base64 text, the form stored icons take; its 100-pixel width
     * lets the boost check see the icon shrunk.
     */
    private static String icon() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    @Before
    public void openGrid() {
        // Only Racer is installed, so its launch intent resolves at the end of the boost; Chess
        // stays a stored row with no installed package.
        Apps.install("com.example.racer", "Racer", 0, 0);
        SugarContext.init(RuntimeEnvironment.getApplication());
        new SelectedApps("Racer", "com.example.racer", "01-05-2023", icon(), 0).save();
        new SelectedApps("Chess", "com.example.chess", "02-09-2023", icon(), 0).save();
        main = Robolectric.setupActivity(MainActivity.class);
        grid = main.findViewById(R.id.recycler);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
    }

    @Test
    public void tappingAGameBoostsThenLaunchesIt() {
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent boost = shadowOf(main).getNextStartedActivity();
        assertEquals(AnimatedActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("com.example.racer", boost.getStringExtra("PACKAGE"));
        byte[] png = Base64.decode(boost.getStringExtra("IMAGE"), Base64.DEFAULT);
        // The stored icon is 100 pixels wide but the extra decodes to 30, so the image is rescaled
        // before it is passed on.
        assertEquals(30, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(main.isFinishing());

        AnimatedActivity animated = Robolectric.buildActivity(AnimatedActivity.class, boost).setup().get();
        // Seven seconds of main-looper time cover the boost animation; after it the screen
        // launches the game by package and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("com.example.racer", shadowOf(animated).getNextStartedActivity().getPackage());
        assertTrue(animated.isFinishing());
    }

    @Test
    public void onlyTheLastGameCanBeRemoved() {
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Down, then up one second of looper time later, counts as a long press, here on the first
        // of two tiles.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apps can only be removed from end", ShadowToast.getTextOfLatestToast());
        // The release after the long press starts no boost.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, SugarRecord.count(SelectedApps.class));

        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals("Removed: Chess", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, SugarRecord.count(SelectedApps.class));
        // A removed tile goes back to the AllApps table, so it can be picked again.
        assertEquals("Chess", SugarRecord.listAll(AllApps.class).get(0).getName());
    }

    @Test
    public void pullingTheGridDownReloadsIt() throws Exception {
        // Saved after the grid has loaded, so only a reload can show a third tile.
        new SelectedApps("Golf", "com.example.golf", "03-01-2023", icon(), 0).save();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        // A pull ends in a view animation that Robolectric does not draw; this is the listener it calls.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        RecyclerView reloaded = main.findViewById(R.id.recycler);
        assertEquals(3, reloaded.getAdapter().getItemCount());
        // The refresh listener also stops the spinner.
        assertFalse(swipe.isRefreshing());
    }
}
