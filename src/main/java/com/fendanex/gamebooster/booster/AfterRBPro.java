/*
 * Result screen shown after the RAM boost sequence. On creation it reads the system's available
 * memory once, turns it into a two-decimal figure with a text suffix, and shows it beside a fixed
 * follow-up message. The back button view and the hardware back key both return to the main
 * activity and close this screen.
 */
package com.fendanex.gamebooster.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.MainActivity;

import java.text.DecimalFormat;

public class AfterRBPro extends AppCompatActivity {

    public TextView junk, TxMore;

    public LinearLayout BtnBack;
    public String availMemText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resultpowerfullram);

        TxMore = findViewById(R.id.tx_more_afterrbpro);
        junk = findViewById(R.id.tx_junk_afterrbpro);
        BtnBack = findViewById(R.id.btn_back_afterrbpro);

        // BackClick is an inner class, so its click handler can call the private backToMain.
        BtnBack.setOnClickListener(new BackClick());
        showFreeMemory();
        TxMore.setText(getString(R.string.tx_more_to_do));
    }

    private void backToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity in the task to the front and removes
        // everything above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showFreeMemory() {
        final ActivityManager manager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);

        availMemText = Formatter.formatFileSize(getBaseContext(), info.availMem);
        final long availMem = info.availMem;
        // integer division, the fraction is dropped before scaling
        final double availMb = availMem / 1058576;

        // The string resource becomes the pattern's suffix, so the output is the number to two
        // decimals followed by that text.
        String pattern = "0.00" + getString(R.string.tx_ram_free_now);

        DecimalFormat myFormat = new DecimalFormat(pattern);
        if (junk != null) {
            // Worked example: availMem 3,000,000,000 divides to 2833, then 2833 / 950 ≈ 2.982,
            // which is shown as "2.98" plus the suffix. If the view is missing, nothing is shown.
            junk.setText(myFormat.format(availMb / 950));
        }
    }

    public class BackClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {backToMain();}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. It navigates away and still passes the event on to super;
        // other keys go straight to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToMain(); }
        return super.onKeyDown(keyCode, event);
    }
}
