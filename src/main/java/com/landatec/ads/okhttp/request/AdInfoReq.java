/*
 * Gson serialises the fields by their own names, so each field name is the JSON key sent to the
 * server; the object bundles the device, app, net and ext blocks.
 */
package com.landatec.ads.okhttp.request;

/**
 * An ad request for one ad slot.
 */
class AdInfoReq {
    private final String request_id;
    private final String ad_slot_id;
    private final Device device;
    private final App app;
    private final NetInfo net;
    private final Ext ext;

    AdInfoReq(String request_id, String ad_slot_id, Device device, App app, NetInfo net, Ext ext) {
        this.request_id = request_id;
        this.ad_slot_id = ad_slot_id;
        this.device = device;
        this.app = app;
        this.net = net;
        this.ext = ext;
    }
}
