/*
 * Checks how AnimatedActivity picks its picture from the IMAGE extra: the text ic_ram selects the
 * drawable resource, and any other text is read as a Base64 PNG. Also checks that after the
 * animation the screen finishes with RESULT_OK and a result extra of "OK".
 */
package com.fendanex.gamebooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;

import com.fendanex.gamebooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedActivityTest {

    private static AnimatedActivity open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimatedActivity.class).putExtra("IMAGE", image);
        return Robolectric.buildActivity(AnimatedActivity.class, intent).setup().get();
    }

    @Test
    public void ramImageRunEndsWithResultOk() {
        AnimatedActivity boost = open("ic_ram");
        // getCreatedFromResId tells which resource built the shown drawable.
        assertEquals(R.drawable.ic_ram, shadowOf(boost.imageView.getDrawable()).getCreatedFromResId());

        // Seven seconds of main-looper time cover the whole run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(boost.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(boost).getResultCode());
        assertEquals("OK", shadowOf(boost).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void otherImageIsDecodedFromBase64() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AnimatedActivity boost = open(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The 12-pixel width of the source bitmap survives the round trip, so the decoded image is
        // shown unscaled.
        assertEquals(12, ((BitmapDrawable) boost.imageView.getDrawable()).getBitmap().getWidth());
    }
}
