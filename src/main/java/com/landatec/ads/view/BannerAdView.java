/*
 * Shows a single-image banner ad, requested once the phone-state permission is granted and then
 * laid out above or below the page content. loadAd stores the slot and asks PermissionManager;
 * onPermissionGranted calls requestAd, whose response fills adInfoData, advert and auctionId
 * before showAd makes the view visible, loads the image and posts the impression. As the image
 * loads, setPosition pins the banner by gravity and pushes the content view's margin by the image
 * height, once. The close button reverses that margin and hides the banner. A banner built in code
 * overlays the Activity's content frame, while one from a layout only shows and hides.
 */
package com.landatec.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.c_2;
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

public class BannerAdView extends RelativeLayout implements View.OnClickListener, PermissionCallback {
    /**
     * Null for a banner from a layout, and setPosition then does nothing.
     */
    private ViewGroup contentView;
    private ImageView adImageView;
    private ImageView closeImageView;
    /**
     * Kept from setPosition so that the close click can undo the same margin; null until then.
     */
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * The banner's own params inside the content frame; set only for a banner made in code.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Set once setPosition has applied the margins, so repeated progress callbacks add them only
     * once.
     */
    private boolean isShowing = false;

    private OnPermissionListener permissionListener;
    private AdInfoResp.Data adInfoData;
    private AdInfoResp.Advert advert;
    private String auctionId, adSlotId;
    private RequestUtil requestUtil;
    /**
     * Starts at 1, and each requestAd adds one before sending, so the retry check compares the
     * number of the next attempt. It is never reset, so every loadAd on this view shares one
     * budget.
     */
    private int requestCount = 1;
    /**
     * When true, the banner reserves no space: setPosition gets 0 and the close click subtracts 0.
     */
    private boolean isFloat = false;
    /**
     * One id per view, sent with every ad request and every exposure from it.
     */
    private String requestId = UUID.randomUUID().toString();
    private Context context;
    /**
     * True for any display position except "bottom"; decides which margin the close click shrinks.
     */
    private boolean isTopPosition = true;

    public BannerAdView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    private void openWebPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, WebAct.class).putExtra("url", url));
        }
    }

    /**
     * A banner made in code joins the content frame: the context must be an Activity, or the cast
     * throws. The content frame's first child is taken as the page content whose margins are
     * adjusted later. A banner from a layout (attrs given) keeps the place its layout gives it.
     */
    private void initView(AttributeSet attrs) {

        if (attrs == null) {
            FrameLayout contentFrameLayout = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            contentView = (ViewGroup) contentFrameLayout.getChildAt(0);
            frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.TOP;
            //设置布局
            this.setLayoutParams(frameLayoutParams);
            //add to content view with layout params
            contentFrameLayout.addView(this, contentFrameLayout.getChildCount());
        }

        // GONE rather than INVISIBLE, so a slot without an ad takes no space until showAd finds an
        // image URL.
        this.setVisibility(View.GONE);
        requestUtil = new RequestUtil(context);
        // Inflated with this view as root, so the ids found next are its own children.
        View inflate = View.inflate(context, ResourceUtil.getLayoutId(context, "view_banner_ad"), this);
        adImageView = inflate.findViewById(ResourceUtil.getId(context, "ad_img"));
        closeImageView = inflate.findViewById(ResourceUtil.getId(context, "close_img"));

        adImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    private void requestAd() {

        // Counted before sending. Only onFailure from HttpManager retries; a null, unsuccessful or
        // data-less response just stops. Example with AdConfig.maxRequestCount 3: attempts run at
        // counts 2, 3 and 4, and after the third the check 3 >= 4 fails, so three requests in all.
        // A value of 1 or less gives a single request.
        requestCount++;
        String adInfoReqParamStr = requestUtil.getAdInfoReqParam(requestId, adSlotId);

        HttpManager.getInstance().request(
                context,
                "https://ads.example/api/api_sdk.php?token=YOUR_BANNER_TOKEN",
                adInfoReqParamStr,
                new ResponseCallback<AdInfoResp>() {

                    public void handleAdInfo(int code, AdInfoResp adInfoResp) {
                        if (adInfoResp == null) {
                            return;
                        }

                        if (!adInfoResp.isSuccess()) {
                            return;
                        }

                        if (adInfoResp.getData() == null) {
                            return;
                        }
                        // Kept whole because setPosition and the close click read its space
                        // settings.
                        adInfoData = adInfoResp.getData();
                        advert = adInfoData.getAdvert();
                        auctionId = adInfoResp.getData().getAuction_id();
                        showAd();
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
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
        // Needs an advert with a picture URL; otherwise the view stays GONE and no impression is
        // posted.
        if (advert != null && !TextUtils.isEmpty(advert.getPic_url())) {
            this.setVisibility(View.VISIBLE);

            c_2
                    .c(context)
                    .b(advert.getPic_close_url())
                    .a(closeImageView);

            // 加载广告图片带进度的
            ImageLoader.loadImage(context, advert.getPic_url(), adImageView, new ImageLoader.ProgressListener() {

                @Override
                public void onProgress(int height) {

                    // A floating banner passes 0, so no margin is added, but setPosition still
                    // applies the gravity and the close button rules.
                    if (isFloat) {
                        setPosition(0);
                        return;
                    }
                    // Only the first call that passes the guard in setPosition counts; heights
                    // reported later change nothing.
                    setPosition(height);
                }
            });
            // The impression is posted once loadImage has been called, with the auction id from
            // this response.
            requestUtil.listenerReq(advert.getPv_url(), auctionId, requestId);
        }
    }

    /**
     * 必须加载完图片后才设置位置，以便计算图片的高度，
     *
     * @param adHeight 图片高度
     */
    private void setPosition(int adHeight) {

        // Nothing moves for a banner from a layout, nor once it was closed.
        if (isShowing || contentView == null || getVisibility() != View.VISIBLE) {
            return;
        }
        // Marked before any layout work, so a later progress callback with another height cannot
        // add the margins twice.
        isShowing = true;
        AdInfoResp.Space space = adInfoData.getSpace();
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        RelativeLayout.LayoutParams closeImgLayoutParams = (RelativeLayout.LayoutParams) closeImageView.getLayoutParams();
        // Without space settings the banner keeps the top gravity from initView and no margin is
        // added, but isShowing is still set.
        if (space != null) {
            String position = space.getDisplay_position();
            isTopPosition = !position.equals("bottom");
            //  top 在顶部 bottom 底部
            switch (position) {
                // Example: bottom with adHeight 150 and bottomMargin 0 gives bottomMargin 150, so
                // the last 150 px of content lie clear of the banner. The close button sits at the
                // banner's top.
                case "bottom":
                    frameLayoutParams.gravity = Gravity.BOTTOM;
                    contentLayoutParams.setMargins(0, contentLayoutParams.topMargin,
                            0, contentLayoutParams.bottomMargin + adHeight);
                    closeImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    break;
                case "top":
                    frameLayoutParams.gravity = Gravity.TOP;
                    contentLayoutParams.setMargins(0, contentLayoutParams.topMargin + adHeight,
                            0, contentLayoutParams.bottomMargin);
                    closeImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                // Any other value acts like top, except that no vertical rule is added for the
                // close button.
                default:
                    frameLayoutParams.gravity = Gravity.TOP;
                    contentLayoutParams.setMargins(0, contentLayoutParams.topMargin + adHeight,
                            0, contentLayoutParams.bottomMargin);
                    break;
            }

            // left/right 关闭的位置
            switch (space.getClose_position()) {
                case "left":
                    closeImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "right":
                // Unknown values fall through to the right side.
                default:
                    closeImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            // In top placement, this forces the close button to the right even when close_position
            // is "left".
            if (isTopPosition) {
                closeImgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeImgLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

            }
        }

        // All three params are applied again together, so the frame lays out the new gravity,
        // button rules and margins in one pass.
        this.setLayoutParams(frameLayoutParams);
        closeImageView.setLayoutParams(closeImgLayoutParams);
        contentView.setLayoutParams(contentLayoutParams);

    }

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
        // Only a grant leads to a request; a denial just notifies the listener.
        requestAd();
    }

    public void loadAd(String adSlotId) {
        this.adSlotId = adSlotId;
        // This view is passed as the PermissionCallback; the request itself is sent from
        // onPermissionGranted.
        PermissionManager.getInstance().requestPhoneState(context, this);
    }

    @Override
    public void onClick(View v) {

        // The ids are looked up by name through ResourceUtil, matching the ones found in initView.
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "ad_img")) {
            if (advert != null) {
                // Before an ad arrives, advert is null and taps do nothing. After that, the click
                // goes to click_url with the same exposure body and the landing page opens.
                requestUtil.listenerReq(advert.getClick_url(), auctionId, requestId);
                LandingPageUtil.open(context, advert.getLanding_page_url());
            }
        } else if (id == ResourceUtil.getId(context, "close_img")) {
            // Margins were added only once setPosition ran with space settings. The height
            // subtracted here is the banner's measured height, which must match what was added or
            // the content stays offset.
            isShowing = false;
            if (contentLayoutParams != null && adInfoData.getSpace() != null) {
                //点击关闭后，还原内容布局的边距
                int height = isFloat ? 0 : this.getHeight();
                contentLayoutParams.setMargins(0,
                        isTopPosition ? contentLayoutParams.topMargin - height : contentLayoutParams.topMargin,
                        0,
                        isTopPosition ? contentLayoutParams.bottomMargin : contentLayoutParams.bottomMargin - height);
                contentView.setLayoutParams(contentLayoutParams);
            }
            // Once GONE, the visibility check in setPosition keeps late progress calls from
            // placing it again.
            this.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is capped at the screen width (AT_MOST). Height is left unspecified, with the
        // parent's size as a hint, so the banner grows to the height of its image.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }

    /**
     * Read when image progress arrives and on close, so it must be set before the ad loads to take
     * effect.
     */
    public void setFloat(Boolean aFloat) {
        isFloat = aFloat;
    }

    public void setOnPermissionListener(OnPermissionListener listener) {
        this.permissionListener = listener;
    }
}
