package de.velnorio.framework.http;

/**
 * Carried from the constructor to onFinish; HTTP requires a specific subclass for each request
 * type.
 */
public interface HTTPInformation {
    // This interface should be used for adding information to handle/output the http request/result.
}
