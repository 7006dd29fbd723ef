/*
 * Immutable holder of device facts that Gson serialises as the request's device block, with one
 * JSON key per field name. Every value is a String, numbers such as screen size, density, root and
 * sdk_int included, so callers convert before construction.
 */
package com.landatec.ads.okhttp.request;

/**
 * The device block of a request.
 */
class Device {
    private final String os_version;
    private final String brand;
    private final String screen_width;
    private final String screen_height;
    private final String os;
    private final String model;
    private final String manufacturer;
    private final String imei;
    private final String imsi;
    private final String android_id;
    private final String density;
    private final String root;
    private final String mac;
    private final String serial_number;
    private final String ssid;
    private final String user_agent;
    private final String device_type;
    private final String orientation;
    private final String cpu_abi;
    private final String sdk_int;
    private final String language;
    private final String time_zone;

    /**
     * Arguments map one to one onto the fields in declaration order; all 22 are Strings, so the
     * compiler cannot catch two swapped arguments.
     */
    Device(String os_version, String brand, String screen_width, String screen_height, String os, String model,
           String manufacturer, String imei, String imsi, String android_id, String density, String root,
           String mac, String serial_number, String ssid, String user_agent, String device_type,
           String orientation, String cpu_abi, String sdk_int, String language, String time_zone) {
        this.os_version = os_version;
        this.brand = brand;
        this.screen_width = screen_width;
        this.screen_height = screen_height;
        this.os = os;
        this.model = model;
        this.manufacturer = manufacturer;
        this.imei = imei;
        this.imsi = imsi;
        this.android_id = android_id;
        this.density = density;
        this.root = root;
        this.mac = mac;
        this.serial_number = serial_number;
        this.ssid = ssid;
        this.user_agent = user_agent;
        this.device_type = device_type;
        this.orientation = orientation;
        this.cpu_abi = cpu_abi;
        this.sdk_int = sdk_int;
        this.language = language;
        this.time_zone = time_zone;
    }
}
