/*
 * Shows the logo and, on first launch, a privacy card that must be accepted before the app scans
 * launchable apps into the AllApps table and opens MainActivity. Acceptance comes from the agree
 * button with the checkbox ticked, or from the terms dialog shown when it is not ticked. Either
 * way, the scan runs on a background thread, the first-launch flag is cleared, and a progress bar
 * replaces the card. On later launches, MainActivity opens after one second. Back asks for
 * confirmation before exiting.
 */
package com.fendanex.gamebooster.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.fendanex.gamebooster.Preferences.PreferencesManager;
import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.model.AllApps;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener{

    public ProgressBar simpleProgressBar;
    public TextView text;
    public PreferencesManager pref;
    /**
     * card and chk are assigned only on first launch, which is also the only time the agree button
     * that reads them is wired up.
     */
    public CardView card;
    public CheckBox chk;


    /**
     * Runs the package-manager and database work off the main thread. Once every app has been
     * stored, it posts the switch to MainActivity back to the UI thread.
     */
    public void getPackages(){

        Thread thread = new Thread() {
            @Override
            public void run() {

                GetAllInstalledApkInfo();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        startActivity();

                    }
                });
            }
        };
        thread.start();

    }

    /**
     * Draws any drawable onto an ARGB_8888 bitmap of its intrinsic size; a drawable without an
     * intrinsic size (-1) is drawn at 1 pixel in that direction.
     */
    public static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }


    /**
     * Compresses the bitmap to PNG, which is lossless, so the quality value of 100 has no effect.
     * It returns DEFAULT Base64, which adds line breaks; StringToBitMap in AnimatedActivity
     * decodes with the same flag.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Queries every activity that answers a launcher MAIN intent and skips system packages. It
     * stores one AllApps row per new package, holding the label, package name, first-install date
     * and Base64 icon, and requests a background-process kill for each app it visits. An app with
     * several launcher activities is visited more than once.
     */
    public void GetAllInstalledApkInfo() {
        PackageManager pm = getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        final List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities( mainIntent, 0);


        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);



        for (ResolveInfo resolveInfo : pkgAppsList) {
            // only launchable apps that are not system packages are stored

            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (!isSystemPackage(resolveInfo)) {


                try {
                    // A package removed between the query and these lookups throws
                    // NameNotFoundException. The exception is logged and the loop moves on to the
                    // next app.
                    ApplicationInfo ai = pm.getApplicationInfo(activityInfo.applicationInfo.packageName, 0);
                    if(ai != null){
                        final String appName = pm.getApplicationLabel(ai).toString();

                        Drawable icon = getPackageManager().getApplicationIcon(activityInfo.applicationInfo.packageName);

                        String packageName =  activityInfo.applicationInfo.packageName;

                        long installed = getPackageManager().getPackageInfo(activityInfo.applicationInfo.packageName, 0).firstInstallTime;

                        // The date is stored as text in month-day-year order, and that is the
                        // order a text sort on this field follows.
                        CharSequence dateString = DateFormat.format("MM-dd-yyyy", new Date(installed));

                        Bitmap bmap = getBitmapFromDrawable(icon);

                        activityManager.killBackgroundProcesses(packageName);

                        String encodedIcon = BitMapToString(bmap);

                        // Rows already stored are left as they are, so a package is saved only
                        // once even across several scans. A changed label or icon is never
                        // updated.
                        List<AllApps> existing = SugarRecord.find(AllApps.class, "packagename = ?", packageName);

                        if (existing.size() == 0){
                            new AllApps(appName, packageName, String.valueOf(dateString),encodedIcon).save();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public boolean isSystemPackage(ResolveInfo resolveInfo) {
        // A package counts as system when its application flags include FLAG_SYSTEM.
        return (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }






    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> finish())
                .setNegativeButton("No", null)
                .show();

    }



    @Override
    public void onClick(View view) {



        switch (view.getId()) {

            case R.id.agree:
                // Ticking the box accepts at once. Otherwise the terms dialog offers the same
                // acceptance through its agree button, and cancel leaves the card showing.
                if(chk.isChecked())
                {
                    getPackages();

                    // The flag is cleared as soon as the scan starts. If the user leaves before
                    // the scan finishes, the next launch skips the card and goes straight to
                    // MainActivity.
                    pref.setFirstTimeLaunch(false);
                    card.setVisibility(View.GONE);
                    simpleProgressBar.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);

                }
                else
                {

                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle(R.string.terms_of_use)
                            .setMessage(R.string.policy)
                            .setPositiveButton(R.string.agree,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    getPackages();
                                    pref.setFirstTimeLaunch(false);
                                    card.setVisibility(View.GONE);
                                    simpleProgressBar.setVisibility(View.VISIBLE);
                                    text.setVisibility(View.VISIBLE);



                                }
                            })
                            .setNegativeButton(R.string.cancel,null)
                            .show();


                }
                break;
            case R.id.link:

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the privacy policy page in whichever app handles web links.
                intent.setData(Uri.parse("https://policy-host.example/gamebooster/privacy-policy.html"));
                startActivity(intent);



                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SugarContext.init(this);

        simpleProgressBar = findViewById(R.id.progressBar);
        text = findViewById(R.id.progressBarText);
        pref = new PreferencesManager(this);
        View link = findViewById(R.id.link);

        link.setOnClickListener(this);

        View imageView = findViewById(R.id.splash_logo);

        Animation anim = AnimationUtils.loadAnimation(this,R.anim.animation_bounce);

        imageView.setAnimation(anim);


        if (pref.isFirstTimeLaunch()) {



            card = findViewById(R.id.privacy);
            card.setVisibility(View.VISIBLE);
            chk = findViewById(R.id.checkbox);
            View agree = findViewById(R.id.agree);
            agree.setOnClickListener(this);
        }
        else{



            Handler handlerTimer = new Handler(Looper.getMainLooper());

            // Later launches wait 1000 ms, then open MainActivity. Finishing here keeps back from
            // returning to the splash.
            handlerTimer.postDelayed(() -> {

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();

            }, 1000);

        }

    }

    /**
     * This no-argument overload is separate from the framework's startActivity(Intent). The scan
     * thread calls it once storing is done.
     */
    public void startActivity(){

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();

    }


}
