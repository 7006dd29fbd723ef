package com.landatec.ads.okhttp.request;

/**
 * A view or click report for an ad that was shown.
 */
class ExposureReq {
    private final String auction_id;
    private final String request_id;
    private final Device device;
    private final App app;
    private final NetInfo net;
    private final Ext ext;

    ExposureReq(String auction_id, String request_id, Device device, App app, NetInfo net, Ext ext) {
        this.auction_id = auction_id;
        this.request_id = request_id;
        this.device = device;
        this.app = app;
        this.net = net;
        this.ext = ext;
    }
}
