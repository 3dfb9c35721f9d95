/*
 * Shows a bouncing logo while a chain of main-thread Handler countdowns runs, then kills
 * background processes and either launches a chosen app or returns a result to the caller.
 * onCreate builds five handlers and messages the first. Each handler re-posts to itself at a fixed
 * delay until its counter reaches its limit, then starts the next, in the order C, B, A, End,
 * Endbb. The last stage does the kill and calls openNextScreen. onStop empties every queue and
 * finishes, which cuts the chain short.
 */
package com.fendanex.gamebooster.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fendanex.gamebooster.R;

import java.util.List;

public class AnimatedActivity extends AppCompatActivity {


    /**
     * These initial plain Handlers are replaced by the subclasses in the probar methods before any
     * message is sent. The stages reach each other only through these fields.
     */
    public Handler handlerEnd = new Handler(Looper.getMainLooper());
    public Handler handlerEndbb = new Handler(Looper.getMainLooper());
    public Handler handlera = new Handler(Looper.getMainLooper());
    public Handler handlerb = new Handler(Looper.getMainLooper());
    public Handler handlerc = new Handler(Looper.getMainLooper());
    /**
     * Stages C, B and A count from 5 to 100, which is 95 steps each. The End stages count from 0
     * to 50.
     */
    public int probarStatusA = 5;
    public int probarStatusB = 5;
    public int probarStatusC = 5;
    public int probarStatusEnd = 0;
    public int probarStatusEndbb = 0;

    public ImageView imageView;
    public String image;
    public ActivityManager manager;
    public String packagename;


    /**
     * Asks for up to 70 running tasks and 70 running services and requests a background-process
     * kill for each package found. A package that shows up in both lists is requested twice.
     */
    private void killBackgroundProcesses() {

        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(70);
        final List<ActivityManager.RunningServiceInfo> serviceInfo = manager.getRunningServices(70);
        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            manager.killBackgroundProcesses(info.baseActivity.getPackageName());
        }

        for (ActivityManager.RunningServiceInfo info : serviceInfo) {
            manager.killBackgroundProcesses(info.service.getPackageName());
        }



    }

    /**
     * With a PACKAGE extra, this closes the task and then starts that package's launch intent;
     * finish only schedules the close, so the launch below still runs. Without the extra, it
     * returns a result instead. Both checks read the same extra, so they always take the same
     * branch.
     */
    private void openNextScreen(){


        if (getIntent().getStringExtra("PACKAGE") != null) {
            packagename = getIntent().getStringExtra("PACKAGE");

            finishAndRemoveTask();
            finish();
        }
        else{
            returnActivity();
        }




        if (getIntent().getStringExtra("PACKAGE") != null) {
            startActivity(getPackageManager().getLaunchIntentForPackage(packagename));
        }
        else{
            returnActivity();

        }




    }

    /**
     * Each probar method is called from onCreate, so the no-argument Handler constructor binds the
     * new handler to the main thread's looper.
     */
    private void probarA(){
        handlera = new ProgressAHandler();
    }

    private void probarB(){
        handlerb = new ProgressBHandler();
    }

    private void probarC(){
        handlerc = new ProgressCHandler();
    }

    private void probarEnd(){
        handlerEnd = new ProgressEndHandler();
    }

    private void probarEndbb(){
        handlerEndbb = new ProgressEndbbHandler();
    }

    /**
     * Turns Base64 text, such as the text made by SplashActivity.BitMapToString, back into a
     * bitmap. It returns null when decoding throws.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_animated);

        imageView = findViewById(R.id.animated_logo);



        Toast toast = Toast.makeText(this,"Boosting...",Toast.LENGTH_SHORT);
        toast.show();


        // The IMAGE extra is either the literal "ic_ram", which picks the bundled drawable, or
        // Base64 image data. The bounce animation is attached only when the extra is present.
        if (getIntent().getStringExtra("IMAGE") != null) {

            image = getIntent().getStringExtra("IMAGE");

            Animation anim = AnimationUtils.loadAnimation(this,R.anim.animation_bounce);

            if(image.equals("ic_ram")){
                imageView.setImageResource(R.drawable.ic_ram);
            }

            else{
                imageView.setImageBitmap(StringToBitMap(image));

            }

            imageView.setAnimation(anim);

        }




        // All five handlers must be replaced before the first message is sent, because each stage
        // posts to the next through the fields. Sending to handlerc starts stage C.
        probarC();
        probarB();
        probarA();
        probarEnd();
        probarEndbb();
        handlerc.sendEmptyMessage(0);




    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing every queue stops the chain so killBackgroundProcesses and openNextScreen do not
        // run after the screen is gone.
        handlerc.removeCallbacksAndMessages(null);
        handlerb.removeCallbacksAndMessages(null);
        handlera.removeCallbacksAndMessages(null);
        handlerEnd.removeCallbacksAndMessages(null);
        handlerEndbb.removeCallbacksAndMessages(null);

        // The counters are never reset, so finishing here keeps a later return from resuming a
        // chain whose queues are now empty.
        finish();


    }



    public class ProgressCHandler extends Handler {

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {

            // The counter is raised after the next message is posted, so the call that reaches 100
            // has already queued one more. Clearing the queue drops that extra message, so stage B
            // starts only once. The 95 steps at 10 ms take about 950 ms.
            if (probarStatusC < 100) {
                handlerc.sendEmptyMessageDelayed(0, 10);
                probarStatusC++;


            }

            if(probarStatusC==100){

                handlerc.removeCallbacksAndMessages(null);

                handlerb.sendEmptyMessage(0);

            }

        }
    }


    public class ProgressBHandler extends Handler {

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {

            // Each step here waits 20 ms, so the 95 steps take about 1.9 s before stage A begins.
            if (probarStatusB < 100) {
                handlerb.sendEmptyMessageDelayed(0, 20);
                probarStatusB++;


            }


            if(probarStatusB==100){

                handlerb.removeCallbacksAndMessages(null);
                handlera.sendEmptyMessage(0);

            }

        }
    }


    public class ProgressAHandler extends Handler {

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {

            // Uses the same 10 ms pacing as stage C, so it takes about 950 ms before the End stage
            // starts.
            if (probarStatusA < 100) {
                handlera.sendEmptyMessageDelayed(0, 10);
                probarStatusA++;


            }

            if(probarStatusA==100){

                handlera.removeCallbacksAndMessages(null);
                handlerEnd.sendEmptyMessage(0);

            }

        }
    }


    public class ProgressEndHandler extends Handler {

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {

            // Fifty steps at 10 ms take about 500 ms.
            if (probarStatusEnd < 50) {
                handlerEnd.sendEmptyMessageDelayed(0, 10);
                probarStatusEnd++;


            }

            if(probarStatusEnd==50){

                handlerEnd.removeCallbacksAndMessages(null);
                handlerEndbb.sendEmptyMessage(0);

            }

        }
    }

    public class ProgressEndbbHandler extends Handler {

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {

            // Fifty steps at 40 ms take about 2 s. The whole chain takes about 0.95 + 1.9 + 0.95 +
            // 0.5 + 2.0 = 6.3 s, plus scheduling delay.
            if (probarStatusEndbb < 50) {
                handlerEndbb.sendEmptyMessageDelayed(0, 40);
                probarStatusEndbb++;


            }

            if(probarStatusEndbb==50){

                handlerEndbb.removeCallbacksAndMessages(null);
                killBackgroundProcesses();
                openNextScreen();

            }

        }
    }




    /**
     * Hands RESULT_OK, with "result" set to "OK", back to the activity that started this one, then
     * finishes.
     */
    public void returnActivity() {

            Intent resultIntent = new Intent();

            resultIntent.putExtra("result", "OK");
            setResult(RESULT_OK, resultIntent);
            finish();

    }



}
