package com.landatec.ads.okhttp.response;

/**
 * The envelope of every answer from the ad server: code 200 is success.
 */
public class BaseResp {

    private int code;

    public boolean isSuccess() {
        return code == 200;
    }
}
