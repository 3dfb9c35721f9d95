/*
 * Exercises the app-list screen that adds games to the home grid: each test stores three AllApps
 * rows with empty icons, then opens AppListActivity directly or through the home screen's add
 * button. On Add, checked rows are saved as SelectedApps and deleted from AllApps, the screen
 * finishes with RESULT_OK, and the home grid reloads once the result reaches MainActivity.
 */
package com.fendanex.gamebooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanex.gamebooster.R;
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Before
    public void storeApps() {
        SugarContext.init(RuntimeEnvironment.getApplication());
        new AllApps("Racer", "com.example.racer", "01-05-2023", "").save();
        new AllApps("Asteroids", "com.example.asteroids", "03-01-2023", "").save();
        new AllApps("Chess", "com.example.chess", "02-09-2023", "").save();
    }

    private static RecyclerView rows(AppListActivity list) {
        // Laid out here because the RecyclerView binds no rows until it has a size.
        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static String row(RecyclerView rows, int position) {
        // Each row's item view is itself the check box, whose text is the app name.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void checkedAppsMoveToTheHomeGrid() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.requireView().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // A fragment's request reaches the activity with extra bits above the low 16, so only the
        // low half is compared with 101.
        assertEquals(101, request.requestCode & 0xffff);

        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, request.intent).setup().get();
        RecyclerView rows = rows(list);
        // The list opens sorted by name: Asteroids, Chess, Racer.
        assertEquals("Asteroids", row(rows, 0));
        assertEquals("Chess", row(rows, 1));
        // Asteroids and Chess are checked, Chess is unchecked again, and Racer is checked, so two
        // apps move.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewById(R.id.add_app).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, SugarRecord.count(SelectedApps.class));
        assertEquals("Chess", SugarRecord.listAll(AllApps.class).get(0).getName());

        // Delivering the result is what makes the home fragment reload its grid.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        RecyclerView grid = home.requireView().findViewById(R.id.recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void sortsByInstallDateAndAddsNothingUnchecked() {
        AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
        // Choice 1 sorts by install date, earliest first, so Racer leads and Asteroids ends the
        // list.
        list.spinner.setSelection(1);
        // The spinner's selection arrives through the main looper, so it is idled before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = rows(list);
        assertEquals("Racer", row(rows, 0));
        assertEquals("Asteroids", row(rows, 2));

        list.findViewById(R.id.add_app).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // With nothing checked, Add still returns RESULT_OK but moves no row.
        assertEquals(0, SugarRecord.count(SelectedApps.class));
        assertEquals(3, SugarRecord.count(AllApps.class));
    }

    @Test
    public void picksStayWithTheirAppsAcrossSortsAndUnchecks() {
        // Bowling shares Racer's install date, so the date sort has a tie.
        new AllApps("Bowling", "com.example.bowling", "01-05-2023", "").save();
        AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
        rows(list).findViewHolderForAdapterPosition(2).itemView.performClick();
        list.spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = rows(list);
        for (int position : new int[]{0, 2, 1, 1}) {
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        list.findViewById(R.id.add_app).performClick();

        assertTrue(list.isFinishing());
        // Chess is looked up by name among the moved rows and must keep its own install date.
        assertEquals("02-09-2023", SugarRecord.find(SelectedApps.class, "name = ?", "Chess").get(0).getFirstinstalldate());
    }

    @Test
    public void upGoesBack() {
        AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
        // The home menu item stands for the action bar's up arrow.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
