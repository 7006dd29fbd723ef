package com.landatec.ads.api;

/**
 * 广告配置
 */
public class AdConfig {

    /**
     * How many times a banner or fixed ad is requested before a failure is left alone.
     */
    public static int maxRequestCount = 3;

    /**
     * Scheme, host and port (e.g. "http://127.0.0.1:8080") that HttpManager sends every request
     * to instead of the URL's own, path and query kept. Null sends each request where its URL says.
     */
    public static String serverUrl = null;
}
