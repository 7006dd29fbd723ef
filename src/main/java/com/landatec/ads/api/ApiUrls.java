/*
 * Holds four constant endpoint URLs for the same SDK script, which differ only in the value of
 * their token query parameter.
 */
package com.landatec.ads.api;

/**
 * 接口配置类
 */
public class ApiUrls {

    public static final String URL_1 = "https://api.example/sdk/api_sdk.php?token=YOUR_API_TOKEN_1";
    public static final String URL_2 = "https://api.example/sdk/api_sdk.php?token=YOUR_API_TOKEN_2";
    public static final String URL_3 = "https://api.example/sdk/api_sdk.php?token=YOUR_API_TOKEN_3";
    public static final String URL_4 = "https://api.example/sdk/api_sdk.php?token=YOUR_API_TOKEN_4";
}
