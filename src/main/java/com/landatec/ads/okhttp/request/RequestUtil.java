/*
 * Builds the JSON request bodies that the ad views send. Each body combines device, app, network
 * and SDK details, read fresh from the stored Context, with ids passed in by the caller.
 * getAdInfoReqParam produces the ad request body, and listenerReq posts an exposure body to a
 * tracking URL taken from the ad response. Every getter reads its values again on each call, so
 * nothing is kept between requests.
 */
package com.landatec.ads.okhttp.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.landatec.ads.api.SdkInfo;
import com.landatec.ads.util.DeviceUtil;
import com.landatec.ads.util.JsonUtil;
import com.landatec.ads.util.NetworkUtil;
import com.landatec.ads.util.AppUtil;
import com.landatec.ads.util.ScreenUtil;
import com.landatec.ads.okhttp.callback.ResponseCallback;
import com.landatec.ads.okhttp.HttpManager;
import com.landatec.ads.okhttp.response.BaseResp;

public class RequestUtil {

    private static final String OS = "Android";
    /**
     * Shared by every getter for the screen, device, app and network lookups; each view passes in
     * its own context.
     */
    private Context mContext;

    public RequestUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Passes the device fields in the order of Device's constructor, and nearly all of them are
     * strings, so swapping two arguments would still compile. Numbers such as screen width,
     * density and SDK level are turned into text, and the rooted flag becomes "1" or "0".
     */
    private Device getDevice() {
        return new Device(
                DeviceUtil.getOsVersion(),
                DeviceUtil.getBrand(),
                String.valueOf(ScreenUtil.getScreenWidth(mContext)),
                String.valueOf(ScreenUtil.getScreenHeight(mContext)),
                OS,
                DeviceUtil.getModel(),
                DeviceUtil.getManufacturer(),
                DeviceUtil.getImei(mContext),
                DeviceUtil.getImsi(mContext),
                DeviceUtil.getAndroidId(mContext),
                String.valueOf(ScreenUtil.getDensity(mContext)),
                DeviceUtil.isRooted(mContext) ? "1" : "0",
                DeviceUtil.getMacAddress(mContext),
                DeviceUtil.getSerialNumber(mContext),
                DeviceUtil.getWifiSsid(mContext),
                DeviceUtil.getUserAgent(mContext),
                DeviceUtil.getDeviceType(mContext),
                DeviceUtil.getOrientation(mContext),
                DeviceUtil.getCpuAbi(),
                String.valueOf(DeviceUtil.getSdkInt()),
                DeviceUtil.getLanguage(),
                DeviceUtil.getTimeZone()

        );

    }

    @NonNull
    private String getExposure(String auctionId, String requestId) {
        // Has the same device, app, network and ext blocks as an ad request, but is keyed by the
        // auction id from the ad response instead of a slot id. Its skip flag is always empty.
        return JsonUtil.toJson(new ExposureReq(
                auctionId,
                requestId,
                getDevice(),
                getApp(""),
                getNetInfo(),
                getExt()
        ));
    }


    private Ext getExt() {
        // The SDK version text is fixed here; only the type comes from SdkInfo.
        return new Ext("1.0.0", SdkInfo.sdkType);
    }


    private NetInfo getNetInfo() {
        return new NetInfo(NetworkUtil.getNetworkType(mContext), NetworkUtil.getCarrier(mContext));
    }

    /**
     * Used by the banner and fixed views. It passes an empty skip flag, so the app block carries
     * "".
     */
    public String getAdInfoReqParam(String requestId, String adSlotId) {
        return JsonUtil.toJson(new AdInfoReq(
                requestId,
                adSlotId,
                getDevice(),
                getApp(""),
                getNetInfo(),
                getExt()
        ));
    }

    /**
     * Variant used by the full-screen view: canSkip ("1" or "0" from the caller) is placed in the
     * app block.
     */
    public String getAdInfoReqParam(String requestId, String adSlotId, String canSkip) {
        return JsonUtil.toJson(new AdInfoReq(
                requestId,
                adSlotId,
                getDevice(),
                getApp(canSkip),
                getNetInfo(),
                getExt()
        ));
    }


    /**
     * A null or empty canSkip both become "", so this field of the app block is never null.
     */
    public App getApp(String canSkip) {
        return new App(
                AppUtil.getPackageName(mContext),
                AppUtil.getAppName(mContext),
                AppUtil.getVersionName(mContext),
                TextUtils.isEmpty(canSkip) ? "" : canSkip
        );
    }


    /**
     * Shared by impressions (pv_url) and clicks (click_url) in the views. A null URL sends
     * nothing; otherwise it builds the exposure body and posts it, and the caller is not told the
     * outcome.
     */
    public void listenerReq(String adReqUrl, String auctionId, String requestId) {
        if (adReqUrl != null) {
            String exposure = getExposure(auctionId, requestId);
            HttpManager.getInstance().post(adReqUrl, exposure, new ResponseCallback<BaseResp>() {

                @Override
                public void onSuccess(int code, BaseResp data) {
                    data.isSuccess();
                }

                @Override
                public void onFailure(int errorCode, String error) {

                }
            });
        }
    }
}
