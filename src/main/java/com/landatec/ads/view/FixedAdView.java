/*
 * Shows a single-image ad in place, without moving any other content. loadAd stores the slot and
 * asks PermissionManager for phone state. On a grant, requestAd sends the ad request and retries
 * after an HttpManager failure, up to AdConfig.maxRequestCount attempts. A successful response
 * sets advert and auctionId, and showAd makes the view visible, loads the image and posts the
 * impression. A tap on the image posts the click and opens the landing page.
 */
package com.landatec.ads.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatec.ads.api.AdConfig;
import com.landatec.ads.util.ImageLoader;
import com.landatec.ads.util.LandingPageUtil;
import com.landatec.ads.util.PermissionManager;
import com.landatec.ads.util.ResourceUtil;
import com.landatec.ads.util.ScreenUtil;
import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.okhttp.HttpManager;
import com.landatec.ads.okhttp.callback.ResponseCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;

import java.util.UUID;

public class FixedAdView extends RelativeLayout implements View.OnClickListener, PermissionCallback {
    /**
     * The only clickable child, found in the inflated view_fixed_ad layout.
     */
    private ImageView adImageView;

    private OnPermissionListener permissionListener;
    private AdInfoResp.Advert advert;
    private String auctionId, adSlotId;
    private RequestUtil requestUtil;
    /**
     * Starts at 1, is bumped before each send and is never reset, so every loadAd shares one
     * budget.
     */
    private int requestCount = 1;
    /**
     * Shared by every request and exposure from this view.
     */
    private String requestId = UUID.randomUUID().toString();
    private Context context;

    public FixedAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FixedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FixedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, WebAct.class).putExtra("url", url));
        }
    }

    private void initView() {
        // Hidden until showAd finds an image URL, so a slot without an ad takes no room.
        this.setVisibility(View.GONE);
        requestUtil = new RequestUtil(context);
        // Inflated with this view as root, so ad_img is its own child.
        View inflate = View.inflate(context, ResourceUtil.getLayoutId(context, "view_fixed_ad"), this);
        adImageView = inflate.findViewById(ResourceUtil.getId(context, "ad_img"));
        adImageView.setOnClickListener(this);
    }

    //*********************************************************** 请求广告 ***********************************************************

    private void requestAd() {

        // Counted before sending. With AdConfig.maxRequestCount 2, the first attempt runs at count
        // 2, one retry runs at 3, and then 2 >= 3 stops it: two requests in all.
        requestCount++;
        String adInfoReqParamStr = requestUtil.getAdInfoReqParam(requestId, adSlotId);

        HttpManager.getInstance().request(
                context,
                "https://ads.example/api/api_sdk.php?token=YOUR_FIXED_TOKEN",
                adInfoReqParamStr,
                new ResponseCallback<AdInfoResp>() {

                    public void handleAdInfo(int code, AdInfoResp adInfoResp) {
                        // A null, unsuccessful or data-less response ends quietly: there is no
                        // retry and the view stays hidden.
                        if (adInfoResp == null) {
                            return;
                        }

                        if (!adInfoResp.isSuccess()) {
                            return;
                        }

                        if (adInfoResp.getData() == null) {
                            return;
                        }
                        advert = adInfoResp.getData().getAdvert();
                        auctionId = adInfoResp.getData().getAuction_id();
                        showAd();
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        // Only onFailure from HttpManager leads to another attempt.
                        if (AdConfig.maxRequestCount >= requestCount) {
                            requestAd();
                        }
                    }

                    @Override
                    public void onSuccess(int code, AdInfoResp data) {
                        handleAdInfo(code, data);
                    }
                });
    }

    private void showAd() {
        // Without an advert or a picture URL, nothing shows and no impression is posted.
        if (advert != null && !TextUtils.isEmpty(advert.getPic_url())) {
            this.setVisibility(View.VISIBLE);

            // 加载广告图片带进度的
            ImageLoader.loadImage(context, advert.getPic_url(), adImageView, new ImageLoader.ProgressListener() {

                @Override
                public void onProgress(int height) {
                }
            });
            // Posted once loadImage has been called, with this response's auction id.
            requestUtil.listenerReq(advert.getPv_url(), auctionId, requestId);
        }
    }

    //*********************************************************** 申请权限 ***********************************************************
    @Override
    public void onPermissionDenied() {
        if (permissionListener != null) {
            permissionListener.permissionDenied();
        }
    }

    @Override
    public void onPermissionGranted() {
        if (permissionListener != null) {
            permissionListener.permissionGranted();
        }
        // Only a grant leads to a request; a denial just forwards to the listener.
        requestAd();
    }

    public void loadAd(String adSlotId) {
        this.adSlotId = adSlotId;
        // This view is the callback, so requestAd runs from onPermissionGranted.
        PermissionManager.getInstance().requestPhoneState(context, this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResourceUtil.getId(context, "ad_img")) {
            // Taps before an ad arrives do nothing. After that, the click goes to click_url with
            // the same exposure body and the landing page opens.
            if (advert != null) {
                requestUtil.listenerReq(advert.getClick_url(), auctionId, requestId);
                LandingPageUtil.open(context, advert.getLanding_page_url());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is capped at the screen width; height is unspecified, so the image sets it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }


    public void setOnPermissionListener(OnPermissionListener listener) {
        this.permissionListener = listener;
    }
}
