/*
 * Walks the app's first launch the way the launcher starts it: the splash shows the terms, ticking
 * the box and pressing Agree starts the scan, and the main screen opens when it ends. After each
 * step the window's shown text views and check boxes are printed, depth first, to standard output.
 */
package com.fendanex.gamebooster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fendanex.gamebooster.activities.MainActivity;
import com.fendanex.gamebooster.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: opens the app under Robolectric as the launcher does, accepts the
 * first-launch terms and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, so children of a gone card are not printed.
        if (!view.isShown()) {
            return;
        }
        // Compound buttons are also TextViews, so they are tested first to print their checked
        // state.
        if (view instanceof CompoundButton) {
            System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print("Splash, first launch", splash);

        // The box is ticked first so Agree skips the terms dialog and goes straight to the scan.
        splash.chk.setChecked(true);
        splash.findViewById(R.id.agree).performClick();
        print("Splash, after Agree", splash);

        // The scan ends off the main thread, so nextStarted waits for the main screen's intent.
        Intent next = Apps.nextStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print("Main screen (Home and Device pages)", main);
    }
}
