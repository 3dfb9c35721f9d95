/*
 * Robolectric tests for the device tab of MainActivity and the two overlay services its switches
 * drive. When overlays are allowed, each switch starts or stops its service and stores its state
 * in PreferencesManager, and a reopened MainActivity reads that state back into the switches.
 * Without the permission, the switch stays off and opens the system overlay settings. The service
 * tests read the views each service adds to the window manager and check that they are gone after
 * destroy.
 */
package com.fendanex.gamebooster.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.Service.FloatingViewServiceCrosshair;
import com.fendanex.gamebooster.Service.FloatingViewServiceFPS;
import com.fendanex.gamebooster.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new MainActivity on each call, so reopening shows state read back from preferences;
     * the device tab is taken as the second fragment, so the order in which MainActivity adds its
     * fragments matters.
     */
    private static DeviceFragment open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        return (DeviceFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    /**
     * The shadow window manager lists the views added through the application's window manager and
     * not yet removed; the tests expect both services' overlays there.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void switchesStartAndStopTheOverlaysAndKeepTheirState() {
        ShadowSettings.setCanDrawOverlays(true);
        DeviceFragment device = open();
        assertFalse(device.fpsMeter.isChecked());

        device.fpsMeter.performClick();
        // getNextStartedService takes the intent off the queue, so the next call sees the
        // crosshair's start.
        assertEquals(FloatingViewServiceFPS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        device.crosshair.performClick();
        assertEquals(FloatingViewServiceCrosshair.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A fresh PreferencesManager reads the same stored value, so the state is persisted rather
        // than held by one object.
        assertTrue(new PreferencesManager(app).getFPSState());
        device = open();
        assertTrue(device.fpsMeter.isChecked());
        assertTrue(device.crosshair.isChecked());

        // Turning only the crosshair off must stop just its service and clear just its flag; the
        // FPS flag stays set.
        device.crosshair.performClick();
        assertEquals(FloatingViewServiceCrosshair.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(new PreferencesManager(app).getCrosshairState());
        assertTrue(new PreferencesManager(app).getFPSState());
    }

    @Test
    public void withoutOverlayPermissionTheSwitchOpensTheSystemScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        DeviceFragment device = open();
        device.fpsMeter.performClick();

        // Without permission the click is undone: the switch is unchecked, nothing is saved, no
        // service is started, and the activity is sent to the overlay permission screen.
        assertFalse(device.fpsMeter.isChecked());
        assertFalse(new PreferencesManager(app).getFPSState());
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(device.requireActivity()).getNextStartedActivity().getAction());
    }

    @Test
    public void crosshairServiceAddsItsViewBelowTheMiddleUntilStopped() {
        // create() runs only onCreate, so the crosshair view must be added there rather than in a
        // start command.
        ServiceController<FloatingViewServiceCrosshair> crosshair = Robolectric.buildService(FloatingViewServiceCrosshair.class).create();
        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0) instanceof ImageView);
        assertEquals(100, ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).y);

        crosshair.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void fpsServiceShowsTheFrameRateUntilStopped() {
        // Frames then come only as the clock moves, so the meter's endless callback lets idle end.
        ShadowChoreographer.setPaused(true);
        ServiceController<FloatingViewServiceFPS> fps = Robolectric.buildService(FloatingViewServiceFPS.class).create();
        // 100 steps of 20 ms move the clock 2 seconds, past the meter's one-second window, so the
        // text has been set at least once.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String shown = ((TextView) overlays().get(0)).getText().toString();
        // Only the digits-then-fps form is checked, since the rate depends on the frames delivered
        // in the window.
        assertTrue(shown, shown.matches("\\d+ fps"));

        fps.destroy();
        assertTrue(overlays().isEmpty());
    }
}
