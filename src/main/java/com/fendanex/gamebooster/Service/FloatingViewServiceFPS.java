/*
 * Runs the Takt frames-per-second readout while the service is alive. onCreate starts it in white,
 * size 19, at the top right, and sets the shared isOn flag. onDestroy stops it only while that
 * flag is true, and logs any exception thrown by the stop.
 */
package com.fendanex.gamebooster.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import com.fendanex.gamebooster.model.isOn;

import jp.wasabeef.takt.Seat;
import jp.wasabeef.takt.Takt;

public class FloatingViewServiceFPS extends Service {



    public FloatingViewServiceFPS() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();


        Takt.stock(getApplication())
                .color(Color.WHITE) // text color
                .seat(Seat.TOP_RIGHT) // position of the FPS display
                .size(19)// text size
                .play();// start showing FPS

        isOn.isOn = true;




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isOn.isOn == true){
            try {
                Takt.finish();
                // The flag is cleared only when finish returns without throwing, so a failed stop
                // leaves isOn true.
                isOn.isOn = false;
            }
            catch (Exception e)
            {
                Log.e("Error_FPS", e.getMessage() );
            }



        }


    }
}
