package com.fendanex.gamebooster.model;

/**
 * Whether FloatingViewServiceFPS has started the FPS meter.
 */
public class isOn {
    /**
     * Static, so it lasts only as long as the app's process.
     */
    public static boolean isOn;
}
