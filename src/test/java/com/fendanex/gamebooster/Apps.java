/*
 * Shared helpers for the Robolectric tests: install registers a package with the package manager
 * shadow, with a launcher activity and an icon, so scans and launch intents see it like a real
 * app. nextStarted polls for an activity started by work that finishes on another thread, idling
 * the main looper between checks.
 */
package com.fendanex.gamebooster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test helpers: installed apps, and waiting for work that other threads hand to the main thread. */
public final class Apps {
    private Apps() {
    }

    /** Installs a launchable app with a 40x20 icon. */
    public static void install(String packageName, CharSequence label, int flags, long firstInstallTime) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Milliseconds since the epoch; SplashActivityTest passes a set calendar day, the others
        // 0.
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // ApplicationInfo flags, such as FLAG_SYSTEM, which SplashActivityTest uses for an app the
        // scan skips.
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        shadow.installPackage(info);
        // A MAIN/LAUNCHER activity is what makes getLaunchIntentForPackage return an intent for
        // this package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadow.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadow.addIntentFilterForActivity(main, filter);
        shadow.setApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper until the activity starts another one, for up to 5 s. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give the 5 s limit; the sleep lets the other thread post
        // its work before the next idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        fail("no activity started");
        // fail throws, so this return only satisfies the method's declared type.
        return null;
    }
}
