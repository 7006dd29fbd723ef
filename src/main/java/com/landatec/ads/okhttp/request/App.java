/*
 * Gson writes these four fields under their own names as the request's app block; each is set once
 * in the constructor and never changed.
 */
package com.landatec.ads.okhttp.request;

/**
 * The app block of a request; can_skip is "1", "0" or "".
 */
public class App {
    private final String package_name;
    private final String app_name;
    private final String version_name;
    private final String can_skip;

    public App(String package_name, String app_name, String version_name, String can_skip) {
        this.package_name = package_name;
        this.app_name = app_name;
        this.version_name = version_name;
        this.can_skip = can_skip;
    }
}
