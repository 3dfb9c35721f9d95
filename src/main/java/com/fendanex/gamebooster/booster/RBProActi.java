/*
 * Runs a timed, animated boost sequence, then stops background processes and opens the result
 * screen. Five main-thread handlers form a chain: C, then B, A, End and Endbb. Each handler
 * re-posts a message to itself and advances its own counter field. When the counter reaches its
 * limit, the handler empties its queue, updates images or status text, and sends the first message
 * to the next handler. Only onCreate starts the chain. Leaving the screen, or choosing quit in the
 * back dialog, clears every queue and finishes the activity.
 */
package com.fendanex.gamebooster.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Pulse;
import com.fendanex.gamebooster.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RBProActi extends AppCompatActivity {

    public ImageView imgRBa, imgRBb, imgRBc;
    public TextView txRbAA, txRbBB, txRbCC, txtprocess;
    public ProgressBar probarA, probarB, probarC, probarWaveBS;
    public ActivityManager manager;
    /**
     * These main-Looper handlers are replaced in onCreate by the progress subclasses. Their no-arg
     * Handler constructor binds to the calling thread's Looper, which is the main one there.
     */
    public Handler handlerEnd = new Handler(Looper.getMainLooper());
    public Handler handlerEndbb = new Handler(Looper.getMainLooper());
    public Handler handlera = new Handler(Looper.getMainLooper());
    public Handler handlerb = new Handler(Looper.getMainLooper());
    public Handler handlerc = new Handler(Looper.getMainLooper());
    /**
     * The three bars count from 5 to 100, one unit per message. The two end stages count from 0 to
     * 50 and drive no bar; they only set timing.
     */
    public int probarStatusA = 5, probarStatusB = 5, probarStatusC = 5, probarStatusEnd = 0, probarStatusEndbb = 0;
    public LinearLayout Lyrocket;
    public Animation RockAnim;
    public String availMemText;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.ramboosterpro);
        // Keeps the display awake for the several seconds the sequence takes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        probarWaveBS = findViewById(R.id.probar_wave_rb);
        Sprite pulse = new Pulse();
        probarWaveBS.setIndeterminateDrawable(pulse);

        probarA = findViewById(R.id.probar_rb_a);
        probarB = findViewById(R.id.probar_rb_b);
        probarC = findViewById(R.id.probar_rb_c);

        txRbAA = findViewById(R.id.tx_rb_aa);
        txRbBB = findViewById(R.id.tx_rb_bb);
        txRbCC = findViewById(R.id.tx_rb_cc);

        imgRBa = findViewById(R.id.img_rb_a);
        imgRBb = findViewById(R.id.img_rb_b);
        imgRBc = findViewById(R.id.img_rb_c);

        txtprocess = findViewById(R.id.tx_rb_pro);

        // All five handlers must exist before the first message is sent, because each stage
        // reaches the next one through its field when it finishes.
        createHandlerC();
        createHandlerB();
        createHandlerA();
        createHandlerEnd();
        createHandlerEndbb();

        // Starts the chain; nothing else sends a first message to any stage.
        handlerc.sendEmptyMessage(0);

        txtprocess.setText(getString(R.string.tx_obtaining));

        Lyrocket = findViewById(R.id.ly_rb_aa);
        // Draws the rocket layout above its siblings so the launch animation is not hidden.
        Lyrocket.bringToFront();

        // Loaded now and started later by the End stage.
        RockAnim = AnimationUtils.loadAnimation(this, R.anim.rb_anim);

        final ActivityManager manager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);

        // availMemText is never shown on this screen.
        availMemText = Formatter.formatFileSize(getBaseContext(), info.availMem);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping all pending messages freezes the chain wherever it is. Together with finish,
        // this means leaving the screen abandons the boost rather than pausing it.
        handlerc.removeCallbacksAndMessages(null);
        handlerb.removeCallbacksAndMessages(null);
        handlera.removeCallbacksAndMessages(null);
        handlerEnd.removeCallbacksAndMessages(null);
        handlerEndbb.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // One listener serves both buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener callBacksOnClick = new CallBacksOnClick();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you))
                .setPositiveButton(getString(R.string.continue_a), callBacksOnClick).setNegativeButton(getString(R.string.quit_a), callBacksOnClick).show();
    }

    public class CallBacksOnClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button does nothing here. The dialog closes, and since no queue was
            // touched, the chain keeps running.
            if(which == DialogInterface.BUTTON_NEGATIVE){
                handlerc.removeCallbacksAndMessages(null);
                handlerb.removeCallbacksAndMessages(null);
                handlera.removeCallbacksAndMessages(null);
                handlerEnd.removeCallbacksAndMessages(null);
                handlerEndbb.removeCallbacksAndMessages(null);
                finish();
            }
        }
    }

    public class ProgressEndbbHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Fifty steps 40 ms apart give about 2 s of rocket animation.
            if (probarStatusEndbb < 50) {
                handlerEndbb.sendEmptyMessageDelayed(0, 40);
                probarStatusEndbb++;
            }

            if (probarStatusEndbb == 50) {
                // The pass that reaches 50 has just queued one more message. Removing it stops
                // that message from entering this branch again, which would stop processes and
                // open the result screen twice.
                handlerEndbb.removeCallbacksAndMessages(null);
                Lyrocket.clearAnimation();
                Lyrocket.setVisibility(View.INVISIBLE);
                txtprocess.setText(getString(R.string.successfully_done));
                // Processes are stopped only here, on the main thread, after the animation ends.
                killBackgroundProcesses();
                openResultScreen();
            }
        }
    }

    public class ProgressEndHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Fifty steps 10 ms apart, about 0.5 s, before the launch animation starts.
            if (probarStatusEnd < 50) {
                handlerEnd.sendEmptyMessageDelayed(0, 10);
                probarStatusEnd++;
            }

            // The final pass queued one more message, so it is removed here for the same reason as
            // in the other stages.
            if (probarStatusEnd == 50) {
                handlerEnd.removeCallbacksAndMessages(null);
                imgRBc.setVisibility(View.GONE);
                imgRBa.setVisibility(View.GONE);
                imgRBb.setImageResource(R.drawable.rocket_black);
                Lyrocket.startAnimation(RockAnim);
                handlerEndbb.sendEmptyMessage(0);
            }
        }
    }

    public class ProgressAHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A steps every 10 ms. Starting from 5, it needs 95 messages, about 0.95 s.
            if (probarStatusA < 100) {
                handlera.sendEmptyMessageDelayed(0, 10);
                probarStatusA++;
                probarA.setProgress(probarStatusA);
            }
            if (probarStatusA == 100) {
                handlera.removeCallbacksAndMessages(null);
                imgRBa.setImageResource(R.drawable.rocket_red);
                txRbAA.setVisibility(View.INVISIBLE);
                handlerEnd.sendEmptyMessage(0);
            }
        }
    }

    public class ProgressBHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // B steps every 20 ms, so its 95 steps take about 1.9 s, twice as long as A or C.
            if (probarStatusB < 100) {
                handlerb.sendEmptyMessageDelayed(0, 20);
                probarStatusB++;
                probarB.setProgress(probarStatusB);
            }
            if (probarStatusB == 100) {
                handlerb.removeCallbacksAndMessages(null);
                imgRBb.setImageResource(R.drawable.rocket_green);
                txRbBB.setVisibility(View.INVISIBLE);
                txtprocess.setText(getString(R.string.refreshing_mem));
                handlera.sendEmptyMessage(0);
            }
        }
    }

    public class ProgressCHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 moves the counter from 5 to 6. Message 95 moves it from 99 to 100 and, in
            // the same pass, falls into the end branch below.
            if (probarStatusC < 100) {
                handlerc.sendEmptyMessageDelayed(0, 10);
                probarStatusC++;
                probarC.setProgress(probarStatusC);
            }
            if (probarStatusC == 100) {
                // Removing the message queued on the final pass keeps the next stage from being
                // started twice.
                handlerc.removeCallbacksAndMessages(null);
                imgRBc.setImageResource(R.drawable.rocket_blue);
                txRbCC.setVisibility(View.INVISIBLE);
                txtprocess.setText(getString(R.string.closing_apps_and));
                handlerb.sendEmptyMessage(0);
            }
        }
    }

    private void createHandlerA() {
        handlera = new ProgressAHandler();
    }

    private void createHandlerC() {
        handlerc = new ProgressCHandler();
    }

    private void createHandlerB() {
        handlerb = new ProgressBHandler();
    }

    private void createHandlerEnd() {
        handlerEnd = new ProgressEndHandler();
    }

    private void createHandlerEndbb() {
        handlerEndbb = new ProgressEndbbHandler();
    }

    private void killBackgroundProcesses() {
        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 70 running tasks and 70 running services are read. A package found in both lists,
        // or in several entries, is passed more than once.
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(70);
        List<ActivityManager.RunningServiceInfo> service = manager.getRunningServices(70);
        for (ActivityManager.RunningTaskInfo rti : taskInfo) {
            manager.killBackgroundProcesses(rti.baseActivity.getPackageName());
        }
        for(ActivityManager.RunningServiceInfo runningServiceInfo : service){
            manager.killBackgroundProcesses(runningServiceInfo.service.getPackageName());
        }
    }

    private void openResultScreen() {
        // TimerTask runs on the timer's own thread, not the main thread. The activity starts after
        // a 1 s delay, unless the user has left or quit this screen meanwhile.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(RBProActi.this, AfterRBPro.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (!isFinishing()) startActivity(intent);

                // finish runs even when the start was skipped, and cancel ends the timer's thread
                // once its single task has run.
                finish();
                timer.cancel();
            }
        },1000);
    }
}
