package com.fendanex.gamebooster.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendanex.gamebooster.activities.AnimatedActivity;

/**
 * Auto boost: the alarm that HomeFragment.setAlarm schedules opens the boost screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent boost = new Intent(context, AnimatedActivity.class);
        // ic_ram names the drawable AnimatedActivity shows; any other value is decoded as a Base64
        // image.
        boost.putExtra("IMAGE", "ic_ram");
        // A receiver has no task of its own to start the screen in.
        boost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(boost);
    }
}
