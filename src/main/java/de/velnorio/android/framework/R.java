package de.velnorio.android.framework;

public final class R {
    private R() {
    }
}
