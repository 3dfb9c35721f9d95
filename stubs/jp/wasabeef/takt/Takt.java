/*
 * Stand-in for the Takt library (not served here), with the members that the app calls: an FPS
 * meter that counts the frames Choreographer draws and shows the rate each second in an overlay
 * text at its seat.
 */
package jp.wasabeef.takt;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

public final class Takt {
    private static Program program;

    private Takt() {
    }

    public static Program stock(Application application) {
        program = new Program(application);
        return program;
    }

    public static void finish() {
        if (program != null) {
            program.stop();
            program = null;
        }
    }

    public static final class Program implements Choreographer.FrameCallback {
        private static final long SECOND_NANOS = 1000000000L;
        private final WindowManager windowManager;
        private final TextView view;
        private Seat seat = Seat.TOP_RIGHT;
        private long firstFrameNanos;
        private int frames;

        private Program(Application application) {
            windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
            view = new TextView(application);
        }

        public Program color(int color) {
            view.setTextColor(color);
            return this;
        }

        public Program seat(Seat seat) {
            this.seat = seat;
            return this;
        }

        public Program size(float size) {
            view.setTextSize(size);
            return this;
        }

        public Program play() {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = seat.gravity;
            windowManager.addView(view, params);
            Choreographer.getInstance().postFrameCallback(this);
            return this;
        }

        /**
         * Counts each frame and, once a second has passed since the first one counted, shows the
         * frames per second and starts counting again.
         */
        @Override
        public void doFrame(long frameTimeNanos) {
            if (frames == 0) {
                firstFrameNanos = frameTimeNanos;
            }
            frames++;
            long elapsed = frameTimeNanos - firstFrameNanos;
            if (elapsed >= SECOND_NANOS) {
                view.setText(String.format(Locale.US, "%.0f fps", (frames - 1) * (double) SECOND_NANOS / elapsed));
                frames = 0;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }

        private void stop() {
            Choreographer.getInstance().removeFrameCallback(this);
            windowManager.removeView(view);
        }
    }
}
