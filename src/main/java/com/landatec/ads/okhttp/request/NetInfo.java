package com.landatec.ads.okhttp.request;

/**
 * The net block of a request.
 */
class NetInfo {
    private final String network_type;
    private final String carrier;

    NetInfo(String network_type, String carrier) {
        this.network_type = network_type;
        this.carrier = carrier;
    }
}
