package com.landatec.ads.api;

/**
 * The SDK's own facts, sent in the ext block of every request.
 */
public class SdkInfo {

    public static final String sdkType = "android";
}
