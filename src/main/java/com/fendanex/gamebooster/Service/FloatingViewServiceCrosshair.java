/*
 * Shows the crosshair layout as a floating overlay window for as long as the service runs.
 * onCreate inflates the layout, builds the window parameters and adds the view through the window
 * manager, and onDestroy removes that same view. The window is neither focusable nor touchable, so
 * touches and key input pass through to whatever app lies underneath.
 */
package com.fendanex.gamebooster.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fendanex.gamebooster.R;

public class FloatingViewServiceCrosshair extends Service {
    /**
     * Set in onCreate and used again in onDestroy to remove the view that was added there.
     */
    public WindowManager mWindowManager;
    public View mFloatingView;

    public FloatingViewServiceCrosshair() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();


        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_crosshair, null);



        final WindowManager.LayoutParams params;
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlay windows, and older
        // releases use TYPE_PHONE. Both branches share the same wrap-content size, flags and
        // translucent pixel format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,

                    PixelFormat.TRANSLUCENT);
        }

        else
        {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);

        }

        // With CENTER gravity, x and y are offsets from the middle of the screen, so the crosshair
        // is centred horizontally and sits 100 pixels below the centre.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 100;


        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);


        //Add the view to the window
        mWindowManager.addView(mFloatingView, params);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mFloatingView is set before addView in onCreate, so the guard only skips removal when
        // onCreate never got that far.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }


}
