/*
 * Holds the key-value pairs that HTTP sends as the body of a TYPE_POST_PARAMS request, in
 * insertion order.
 */
package de.velnorio.framework.http;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class HTTPParameterInformation implements HTTPInformation {
    private List<Pair<String, String>> parameters;

    public HTTPParameterInformation(final List<Pair<String, String>> parameters) {
        this.parameters = parameters;
    }

    /**
     * The list stays null until addParameter creates it, so getParameters returns null if nothing
     * was added.
     */
    public HTTPParameterInformation() {
        this.parameters = null;
    }

    public void addParameter(final String key, final String value) {
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        }
        this.parameters.add(new Pair<>(key, value));
    }

    public List<Pair<String, String>> getParameters() {
        return this.parameters;
    }
}
