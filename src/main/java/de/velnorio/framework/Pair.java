package de.velnorio.framework;

import java.io.Serializable;

/**
 * Two values kept together; serializable so that stored shortcuts survive a restart.
 */
public class Pair<F, S> implements Serializable {
    private static final long serialVersionUID = 1L;

    public final F first;
    public final S second;

    public Pair(final F first, final S second) {
        this.first = first;
        this.second = second;
    }
}
