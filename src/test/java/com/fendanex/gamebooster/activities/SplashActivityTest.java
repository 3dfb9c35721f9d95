/*
 * Drives SplashActivity under Robolectric with two installed packages, Racer as a user app and
 * Settings flagged as a system app. On first launch the terms card must be accepted, by tick or
 * through the terms dialog, before the scan stores user apps as AllApps rows and the main screen
 * opens; later launches skip the card and open the main screen after a one-second delay. The
 * policy link and the back-press dialog are covered too.
 */
package com.fendanex.gamebooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fendanex.gamebooster.Apps;
import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.model.AllApps;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void installApps() {
        Calendar installed = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays the current one, which the
        // stored date text drops.
        installed.set(2024, Calendar.MARCH, 7);
        Apps.install("com.example.racer", "Racer", 0, installed.getTimeInMillis());
        // FLAG_SYSTEM marks the app the scan must leave out.
        Apps.install("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, 0);
    }

    @Test
    public void firstLaunchAgreeScansAppsAndOpensMainScreen() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.card.getVisibility());

        splash.chk.setChecked(true);
        splash.findViewById(R.id.agree).performClick();
        // Accepting hides the card and shows the progress bar and its text while the scan runs.
        assertEquals(View.GONE, splash.card.getVisibility());
        assertEquals(View.VISIBLE, splash.simpleProgressBar.getVisibility());
        assertEquals(View.VISIBLE, splash.text.getVisibility());

        // The scan finishes off the main thread, so nextStarted polls for the next screen.
        Intent next = Apps.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Accepting clears the first-launch flag, so the next start skips the card.
        assertFalse(new PreferencesManager(splash).isFirstTimeLaunch());

        List<AllApps> racer = SugarRecord.find(AllApps.class, "packagename = ?", "com.example.racer");
        assertEquals(1, racer.size());
        assertEquals("Racer", racer.get(0).getName());
        // The install time is stored as month-day-year text with two-digit month and day.
        assertEquals("03-07-2024", racer.get(0).getFirstinstalldate());
        byte[] png = Base64.decode(racer.get(0).getImage(), Base64.DEFAULT);
        // The 40x20 icon from Apps.install is stored as a Base64 PNG at its own width.
        assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertEquals(0, SugarRecord.count(AllApps.class, "packagename = ?", new String[]{"com.example.settings"}));

        long stored = SugarRecord.count(AllApps.class);
        // A second scan adds nothing, so apps already stored are not stored twice.
        splash.GetAllInstalledApkInfo();
        assertEquals(stored, SugarRecord.count(AllApps.class));
    }

    @Test
    public void scanStoresAppsWithStyledLabelsAndSizelessIcons() {
        Apps.install("com.example.puzzle", new SpannableString("Puzzle"), 0, 0);
        // A ColorDrawable has no intrinsic size, and the scan must still store the row.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.puzzle", new ColorDrawable());
        Robolectric.setupActivity(SplashActivity.class).GetAllInstalledApkInfo();
        // The styled label is stored as its plain text.
        assertEquals("Puzzle", SugarRecord.find(AllApps.class, "packagename = ?", "com.example.puzzle").get(0).getName());
    }

    @Test
    public void agreeWithoutTickAsksForTheTermsFirst() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        View agree = splash.findViewById(R.id.agree);

        agree.performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the terms leaves the card up and the first-launch flag set.
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.card.getVisibility());
        assertTrue(new PreferencesManager(splash).isFirstTimeLaunch());

        agree.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.card.getVisibility());
        assertEquals(MainActivity.class.getName(), Apps.nextStarted(splash).getComponent().getClassName());
        assertEquals(1, SugarRecord.count(AllApps.class, "packagename = ?", new String[]{"com.example.racer"}));
    }

    @Test
    public void linkOpensThePolicyAndBackAsksBeforeExit() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.link).performClick();
        // The policy link opens as a VIEW intent with a data URI; the address itself is not
        // checked.
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNotNull(browser.getData());

        splash.onBackPressed();
        // Back does not close the splash at once; it asks first in a dialog.
        assertFalse(splash.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensMainScreenAfterOneSecond() {
        new PreferencesManager(org.robolectric.RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        // Only create() runs, so the one-second delay has not yet passed when the first checks are
        // made.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The privacy card is hidden at once on later launches.
        assertEquals(View.GONE, splash.findViewById(R.id.privacy).getVisibility());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
