/*
 * Static helpers that join strings, ints and a Fragment, either by plain concatenation or through
 * a StringBuilder, log one verbose line, and map a float linearly; the class keeps no state, so
 * each call stands alone and calls can come in any order.
 */
package c.a.a.a;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class StringHelper {
    /**
     * String.valueOf turns a null argument into "null", so a null s counts as four characters:
     * lengthOffset(null, 2) returns 6 rather than throwing.
     */
    public static int lengthOffset(String s, int offset) {
        return String.valueOf(s).length() + offset;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    /**
     * Concatenation calls the fragment's toString, and a null fragment appears as the text "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The builder is changed in place, and the return value holds everything already in it plus
     * tag and message, not just the two appended parts.
     */
    public static String appendPair(StringBuilder builder, String tag, String message) {
        builder.append(tag);
        builder.append(message);
        return builder.toString();
    }

    /**
     * The capacity only sizes the initial buffer; the builder still grows if the four parts are
     * longer.
     */
    public static StringBuilder builderWithCapacity(int capacity, String tag, String method, String line, String message) {
        return new StringBuilder(capacity).append(tag).append(method).append(line).append(message);
    }

    public static StringBuilder builderFrom(String seed) {
        return new StringBuilder().append(seed);
    }

    public static StringBuilder builderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * The log tag is the last parameter, not the first as in Log.v, so callers must pass arguments
     * in this order.
     */
    public static void logVerbose(String message, Fragment fragment, String tag) {
        Log.v(tag, message + fragment);
    }

    public static String buildIntSuffix(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String buildMixed(int capacity, String prefix, int value, String second, int secondValue) {
        return new StringBuilder(capacity).append(prefix).append(value).append(second).append(secondValue).toString();
    }

    public static String buildTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String buildThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String buildFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Subtracts offset, multiplies by scale, then adds base: value 5, offset 1, scale 2, base 10
     * gives 10 + 2 * 4 = 18.
     */
    public static float scaleAndOffset(float value, float offset, float scale, float base) {
        return base + (scale * (value - offset));
    }
}
