/*
 * Robolectric tests for the boost screen RBProActi and the result screen AfterRBPro that it opens.
 * Before each activity starts, the shadow ActivityManager is given a running task or a memory
 * figure. The main looper's clock is then moved forward, so the timed stages run without real
 * waiting. Assertions read the progress bars, the texts, the package handed to the kill call and
 * the intent each screen starts next.
 */
package com.fendanex.gamebooster.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.fendanex.gamebooster.Apps;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.MainActivity;
import com.github.ybq.android.spinkit.style.Pulse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RBProActiTest {
    /**
     * Taken from the test application and set up through its shadow before each activity starts,
     * so the activity sees the tasks and memory figures the test chose.
     */
    private final ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ACTIVITY_SERVICE);

    @Test
    public void boostRunsItsStagesKillsProcessesAndShowsFreeMemory() throws Exception {
        // One running task whose base activity belongs to com.example.racer; at the end of the
        // test this package is expected to be the one passed to killBackgroundProcesses.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.racer", "com.example.racer.Main");
        shadowOf(activityManager).setTasks(Collections.singletonList(task));

        // setupActivity runs create, start and resume, so the timed stages are already queued on
        // the main looper when it returns.
        RBProActi boost = Robolectric.setupActivity(RBProActi.class);
        assertTrue(boost.probarWaveBS.getIndeterminateDrawable() instanceof Pulse);
        // Moves the looper's clock 7 seconds and runs every message due by then, so all three
        // stages must finish within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(100, boost.probarA.getProgress());
        assertEquals(100, boost.probarB.getProgress());
        assertEquals(100, boost.probarC.getProgress());
        assertEquals(boost.getString(R.string.successfully_done), boost.txtprocess.getText().toString());
        // The shadow records the last package given to killBackgroundProcesses.
        assertEquals("com.example.racer", shadowOf(activityManager).getBackgroundPackage());

        Intent result = Apps.nextStarted(boost);
        assertEquals(AfterRBPro.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void resultShowsFreeMemoryAndGoesBackToTheMainScreen() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2117152000 bytes over 10^9 is 2.117…, and the text expects 2.11, so the value is shown
        // in 1000-based gigabytes cut after two decimals; rounding would give 2.12 and 1024-based
        // units would give 1.97.
        memory.availMem = 2117152000L;
        memory.totalMem = 4L << 30;
        shadowOf(activityManager).setMemoryInfo(memory);

        AfterRBPro after = Robolectric.setupActivity(AfterRBPro.class);
        assertEquals("2.11" + after.getString(R.string.tx_ram_free_now), after.junk.getText().toString());
        after.BtnBack.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is used, because the first one has already left for MainActivity
        // through the click.
        after = Robolectric.setupActivity(AfterRBPro.class);
        after.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
        assertTrue(after.isFinishing());
    }

    @Test
    public void backAsksAndOnlyQuitStopsTheRun() {
        RBProActi boost = Robolectric.setupActivity(RBProActi.class);
        // Back only asks: the positive button must leave the run going, and the negative one,
        // tried next, must finish the screen.
        boost.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(boost.isFinishing());

        boost.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(boost.isFinishing());
        // Quitting must also halt the queued stages: probarC's progress is recorded, the clock
        // moves 7 seconds, and the value must not have changed.
        int stage = boost.probarC.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(stage, boost.probarC.getProgress());
        assertEquals(0, boost.probarStatusEndbb);
    }
}
