/*
 * Stand-in for SpinKit's Pulse style (the library is not served here): a circle that grows from
 * the centre while it fades out, once a cycle.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Pulse extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Pulse() {
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void drawFrame(Canvas canvas, float fraction) {
        Rect bounds = getBounds();
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                fraction * Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }
}
