/*
 * Robolectric tests for the home tab of MainActivity and the alarm receiver behind auto boost.
 * Memory figures and a sticky battery broadcast are set before the tab opens, then read back from
 * its progress bar and temperature text. The auto boost switch and the card's confirm dialog are
 * checked through three things that must change together: the stored preference, the receiver
 * component's enabled state and the number of scheduled alarms. The last test calls the receiver
 * directly and inspects the activity it starts.
 */
package com.fendanex.gamebooster.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.AnimatedActivity;
import com.fendanex.gamebooster.activities.MainActivity;
import com.fendanex.gamebooster.booster.RBProActi;
import com.fendanex.gamebooster.receivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static HomeFragment open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        return (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void showsUsedMemoryAndBatteryTemperature() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 GiB free of 8 GiB means 5/8 = 62.5% used; the 60 to 63 window accepts rounding,
        // truncation or another unit choice.
        memory.availMem = 3L << 30;
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // BatteryManager gives temperature in tenths of a degree Celsius, so 315 must show as
        // 31.5°C; the broadcast is sticky and sent before the tab opens, so it is already there
        // when the tab reads it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));

        HomeFragment home = open();
        int used = home.progress.getProgress();
        assertTrue(String.valueOf(used), used >= 60 && used <= 63);
        assertEquals("31.5\u00B0C", home.temperature.getText().toString());
    }

    @Test
    public void eachBoostButtonOpensTheBoostScreen() {
        HomeFragment home = open();
        for (int id : new int[]{R.id.boost, R.id.ultraboost, R.id.gfx}) {
            home.requireView().findViewById(id).performClick();
            Intent next = shadowOf(home.requireActivity()).getNextStartedActivity();
            assertEquals(RBProActi.class.getName(), next.getComponent().getClassName());
        }
    }

    private void assertAlarm(boolean on) {
        // Switching auto boost must both toggle the receiver component and schedule or cancel the
        // alarm; expecting exactly one alarm when on means turning it off and on again must not
        // leave a second alarm queued.
        assertEquals(on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, AlarmReceiver.class)));
        assertEquals(on ? 1 : 0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void autoBoostIsOnUntilTurnedOffAndTheCardOffersIt() {
        HomeFragment home = open();
        // With fresh preferences, auto boost starts on and the offer card is hidden.
        assertTrue(home.autoBoost.isChecked());
        assertEquals(View.GONE, home.cardView.getVisibility());
        assertAlarm(true);

        home.autoBoost.performClick();
        assertFalse(new PreferencesManager(app).getAutoBoostState());
        assertAlarm(false);
        home.autoBoost.performClick();
        assertAlarm(true);
        // Three clicks end in the off state, which the reopened tab must show together with the
        // card.
        home.autoBoost.performClick();
        home = open();
        assertFalse(home.autoBoost.isChecked());
        assertEquals(View.VISIBLE, home.cardView.getVisibility());

        // Accepting the card's dialog must undo the off state entirely: switch on, card hidden,
        // flag saved, receiver enabled and one alarm.
        home.activeNow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.autoBoost.isChecked());
        assertEquals(View.GONE, home.cardView.getVisibility());
        assertTrue(new PreferencesManager(app).getAutoBoostState());
        assertAlarm(true);
    }

    @Test
    public void eachInfoButtonShowsItsDialog() {
        HomeFragment home = open();
        android.app.Dialog shown = null;
        for (int id : new int[]{R.id.info_boost, R.id.info_auto_boost, R.id.info_boost_apps}) {
            home.requireView().findViewById(id).performClick();
            // shown starts as null, so the first pass only needs some dialog; each later pass
            // needs a different dialog from the one before.
            assertNotSame(shown, ShadowDialog.getLatestDialog());
            shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
        }
    }

    @Test
    public void alarmOpensTheBoostScreenWithTheRamImage() throws Exception {
        // getReceiverInfo throws NameNotFoundException when the receiver is not declared in the
        // manifest, which fails the test.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, AlarmReceiver.class), 0);
        // Called directly with an empty intent, so the receiver must not rely on an action or
        // extras.
        new AlarmReceiver().onReceive(app, new Intent());

        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimatedActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("ic_ram", boost.getStringExtra("IMAGE"));
        // Starting an activity from a receiver's non-activity context requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((boost.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
