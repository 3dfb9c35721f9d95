package com.fendanex.gamebooster.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "welcome" preferences file; one editor is created here and reused by every setter.
 */
public class PreferencesManager {

    // Shared preferences file name
    public static final String PREF_NAME = "welcome";

    // All Shared Preferences Keys
    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    /**
     * Keys shared by the getters and setters below; renaming one makes values saved under the old
     * key unreadable.
     */
    public static final String AUTO_BOOST = "AutoBoost";
    public static final String BOOSTTIME = "boost-time";
    public static final String FPS_STATE = "FPSState";
    public static final String CROSSHAIR_STATE = "crosshairState";
    public static final String FPS_COLOR = "FPSColor";

    // Shared Preferences
    public SharedPreferences pref;

    public SharedPreferences.Editor editor;

    // Context
    public Context _context;

    // Constructor
    public PreferencesManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * check auto boost state
     * */
    public boolean getAutoBoostState() {
        // Auto boost counts as on until it is set.
        return pref.getBoolean(AUTO_BOOST, true);
    }
    /**
     * check boost time state
     * */
    public String getBoostTime() {
        // Stored as a string, not a number; "5" is returned until a value is saved.
        return pref.getString(BOOSTTIME, "5");
    }
    /**
     * check CrosshairState state
     * */
    public boolean getCrosshairState() {
        return pref.getBoolean(CROSSHAIR_STATE, false);
    }
    /**
     * check FPSState state
     * */
    public boolean getFPSState() {
        return pref.getBoolean(FPS_STATE, false);
    }
    /**
     * check is first launch
     * */
    public boolean isFirstTimeLaunch() {
        // Reads true until setFirstTimeLaunch(false) is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    /**
     * check FPS color saved
     * */
    public Integer getFPSColor() {
        // 0xFFFFFFFF is opaque white as an ARGB int (also -1), used until a colour is saved.
        return pref.getInt(FPS_COLOR, 0xFFFFFFFF);
    }
    /**
     * set auto boost
     * */
    public void setAutoBoostState(boolean state) {
        editor.putBoolean(AUTO_BOOST, state);
        // commit writes synchronously on the calling thread; its success result is discarded here
        // and in the other setters.
        editor.commit();
    }
    /**
     * set boost time
     * */
    public void setBoostTime(String state) {
        editor.putString(BOOSTTIME, state);
        editor.commit();
    }
    /**
     * set crosshair state
     * */
    public void setCrosshairState(boolean status) {
        editor.putBoolean(CROSSHAIR_STATE, status);
        editor.commit();
    }

    public void setFPSState(boolean status) {
        editor.putBoolean(FPS_STATE, status);
        editor.commit();
    }

    /**
     * set true when launch for first time
     * */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * save FPS color
     * */
    public void setFPSColor(int color) {
        editor.putInt(FPS_COLOR, color);
        editor.commit();
    }


}
