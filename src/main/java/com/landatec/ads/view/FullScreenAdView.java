/*
 * Shows a full-screen ad with a skip button. loadAd records the slot and whether the ad may be
 * skipped, then asks PermissionManager for phone state. On a grant, the skip button's countDown is
 * called and requestAd sends the request with a canSkip flag; every failure, including an empty
 * response, reaches loadAdListener.onFailure, with no retry. showAd loads the picture, posts the
 * impression and reports onSuccess. A picture tap, a skip tap or the skip button's
 * onReciprocalFinish callback all end in fullScreenListener.onSkip, and a picture tap also posts
 * the click and opens the landing page.
 */
package com.landatec.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.c_2;
import com.landatec.ads.util.LandingPageUtil;
import com.landatec.ads.util.PermissionManager;
import com.landatec.ads.util.ResourceUtil;
import com.landatec.ads.util.ScreenUtil;
import com.landatec.ads.listener.LoadAdListener;
import com.landatec.ads.listener.OnAdClickListener;
import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.okhttp.HttpManager;
import com.landatec.ads.okhttp.callback.ResponseCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;
import com.landatec.ads.view.skipview.OnFullScreenListener;
import com.landatec.ads.view.skipview.OnReciprocalListener;
import com.landatec.ads.view.skipview.SkipButton;

import java.util.UUID;

/**
 * 全屏广告
 */
public class FullScreenAdView extends RelativeLayout implements View.OnClickListener, PermissionCallback, OnReciprocalListener {
    private ImageView adImageView;
    private SkipButton skipButton;
    /**
     * Defaults to true; loadAd(adSlotId, false) also shrinks the view to 80% of the screen height
     * in onMeasure.
     */
    private boolean isSkippable = true;
    private OnPermissionListener permissionListener;
    private LoadAdListener loadAdListener;
    private OnAdClickListener adClickListener;
    private AdInfoResp.Advert advert;
    private String auctionId, adSlotId;
    private RequestUtil requestUtil;
    private OnFullScreenListener fullScreenListener;
    private int requestCount = 1;
    /**
     * One id for the request and every exposure from this view.
     */
    private String requestId = UUID.randomUUID().toString();
    private Context context;

    public FullScreenAdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FullScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    //*********************************************************** 初始化 ***********************************************************
    private void initView() {
        // Unlike the banner and fixed views, this one is not hidden first, so it is visible before
        // any ad arrives.
        requestUtil = new RequestUtil(context);
        View inflate = View.inflate(context, ResourceUtil.getLayoutId(context, "view_full_screen"), this);
        adImageView = inflate.findViewById(ResourceUtil.getId(context, "full_screen_img"));
        adImageView.setOnClickListener(this);
        skipButton = inflate.findViewById(ResourceUtil.getId(context, "skip_btn"));
        // This view receives onReciprocalFinish from the skip button and handles its clicks in
        // onClick.
        skipButton.setOnReciprocalListener(this);
        skipButton.setOnClickListener(this);
    }

    //*********************************************************** 请求广告 ***********************************************************
    private void requestAd() {

        requestCount++;
        // Example: loadAd(slot) sends "1", and loadAd(slot, false) sends "0".
        String canSkip = isSkippable ? "1" : "0";
        String adInfoReqParamStr = requestUtil.getAdInfoReqParam(requestId, adSlotId, canSkip);
        // Writes the whole request body, device fields included, to the error log.
        Log.e("adInfoReqParamStr", adInfoReqParamStr);
        HttpManager.getInstance().request(
                context,
                "https://ads.example/api/api_sdk.php?token=YOUR_FULL_SCREEN_TOKEN",
                adInfoReqParamStr,
                new ResponseCallback<AdInfoResp>() {

                    // Null, unsuccessful or data-less responses reach loadAdListener as a failure.
                    public void handleAdInfo(int code, AdInfoResp adInfoResp) {
                        if (adInfoResp == null) {
                            onFailure(code, "No ad");
                            return;
                        }

                        if (!adInfoResp.isSuccess()) {
                            onFailure(code, "No ad");
                            return;
                        }

                        if (adInfoResp.getData() == null) {
                            onFailure(code, "No ad");
                            return;
                        }
                        advert = adInfoResp.getData().getAdvert();
                        auctionId = adInfoResp.getData().getAuction_id();
                        showAd();
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        // There is no retry: a failure only reaches loadAdListener, if one is set.
                        if(loadAdListener != null){
                            loadAdListener.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(int code, AdInfoResp data) {

                        handleAdInfo(code, data);
                    }
                });
    }

    private void showAd() {
        // Each successful response leads to exactly one outcome for the listener: onSuccess after
        // the impression is posted, or "No ad picture" when the advert or its picture URL is
        // missing.
        if (advert != null && !TextUtils.isEmpty(advert.getPic_url())) {

            // 加载广告图片
            c_2
                    .c(context)
                    .b(advert.getPic_url())
                    .a(adImageView);
            requestUtil.listenerReq(advert.getPv_url(), auctionId, requestId);
            if(loadAdListener != null){
                loadAdListener.onSuccess();
            }
        } else if (loadAdListener != null) {
            loadAdListener.onFailure("No ad picture");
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
        // countDown is called before the request is sent, so the skip button does not wait for the
        // ad.
        skipButton.countDown();
        requestAd();
    }

    //*********************************************************** 暴露方法 ***********************************************************

    public void clean() {
        // Stops the skip button's timer for the host; the click paths in onClick stop it too
        // before onSkip.
        skipButton.stopDownTimer();
    }

    /**
     * 加载可跳过的广告
     *
     * @param adSlotId 广告位
     */
    public void loadAd(String adSlotId) {
        // Skippable by default, which also keeps the full screen height.
        this.loadAd(adSlotId, true);
    }

    /**
     * @param adSlotId     广告位
     * @param isSkippable  是否可跳过，
     */
    public void loadAd(String adSlotId, Boolean isSkippable) {
        this.adSlotId = adSlotId;
        this.isSkippable = isSkippable;
        // The request is sent from onPermissionGranted, because this view is the
        // PermissionCallback.
        PermissionManager.getInstance().requestPhoneState(context, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "full_screen_img")) {
            // Order on a picture tap: the click post, then (with a full-screen listener) the timer
            // stop and onSkip, then onAdClick, then the landing page. Without fullScreenListener
            // the timer is not stopped here.
            if (advert != null) {
                requestUtil.listenerReq(advert.getClick_url(), auctionId, requestId);
                if (fullScreenListener != null) {
                    skipButton.stopDownTimer();
                    fullScreenListener.onSkip();
                }
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
                LandingPageUtil.open(context, advert.getLanding_page_url());
            }
        } else if (id == ResourceUtil.getId(context, "skip_btn")) {
            // Skip taps do nothing without a fullScreenListener.
            if (fullScreenListener != null) {
                skipButton.stopDownTimer();
                fullScreenListener.onSkip();
            }
        }
    }
    //*********************************************************** 测量大小 ***********************************************************

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ScreenUtil.getScreenWidth(context);
        // Multiplying before dividing limits the integer truncation to one step. Example: a height
        // of 1925 gives 1925 * 8 / 10 = 1540, while dividing first would give 1536. Both sizes are
        // EXACTLY, so the parent's specs are ignored.
        int height = isSkippable ? ScreenUtil.getScreenHeight(context) : ScreenUtil.getScreenHeight(context) * 8 / 10;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onReciprocalFinish() {
        // Reports onSkip without stopping the timer itself, unlike the click paths.
        if (fullScreenListener != null) {
            fullScreenListener.onSkip();
        }
    }

    public void setFullScreenListener(OnFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setLoadAdListener(LoadAdListener listener) {
        this.loadAdListener = listener;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.adClickListener = listener;
    }

    public void setOnPermissionListener(OnPermissionListener listener) {
        this.permissionListener = listener;
    }
}
