package jp.wasabeef.takt;

public final class R {
    private R() {
    }
}
