/*
 * Stand-in for the Takt library's Seat (the library is not served here): where the FPS meter sits
 * on the screen.
 */
package jp.wasabeef.takt;

import android.view.Gravity;

public enum Seat {
    TOP_RIGHT(Gravity.TOP | Gravity.END);

    final int gravity;

    Seat(int gravity) {
        this.gravity = gravity;
    }
}
