package com.landatec.ads.okhttp.request;

/**
 * The ext block of a request: the SDK's version and type.
 */
class Ext {
    private final String sdk_version;
    private final String sdk_type;

    Ext(String sdk_version, String sdk_type) {
        this.sdk_version = sdk_version;
        this.sdk_type = sdk_type;
    }
}
