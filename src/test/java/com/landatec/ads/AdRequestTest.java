/*
 * Checks the ad SDK's request path against a local AdServer. It covers the JSON body RequestUtil
 * builds, a round trip through HttpManager into a parsed AdInfoResp, failures from a refused port,
 * an empty URL and an unparsable body, and the impression report listenerReq sends. Each test
 * points the static AdConfig.serverUrl at a fresh server in setUp and clears it in tearDown, so no
 * test sees another test's server. Asynchronous calls report into a Result callback, and
 * TestHelper.until waits until that callback holds data or an error.
 */
package com.landatec.ads;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landatec.ads.api.AdConfig;
import com.landatec.ads.okhttp.HttpManager;
import com.landatec.ads.okhttp.callback.ResponseCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import adserver.AdServer;
import me.zhouzhuo810.cardphoto.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    /**
     * The round-trip test expects a body posted with this URL to arrive at the local server set in
     * AdConfig.serverUrl, as adServer.lastRequest shows, so this host is not where the assertions
     * look.
     */
    private static final String AD_URL = "https://ads.example/api/api_sdk.php?token=T";

    private AdServer adServer;
    private RequestUtil requestUtil;

    @Before
    public void setUp() throws Exception {
        adServer = new AdServer();
        // AdConfig.serverUrl is static, so it is set here before any request is made and reset in
        // tearDown.
        AdConfig.serverUrl = adServer.url();
        requestUtil = new RequestUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        adServer.stop();
        AdConfig.serverUrl = null;
    }

    /**
     * Records whichever callback fires. A null field means that callback has not run, which is
     * what request and the tests' waits poll on.
     */
    private static class Result<T> extends ResponseCallback<T> {
        T data;
        String error;

        @Override
        public void onSuccess(int code, T data) {
            this.data = data;
        }

        @Override
        public void onFailure(int errorCode, String error) {
            this.error = error;
        }
    }

    private static class AdResult extends Result<AdInfoResp> {
    }

    /**
     * Sends body and blocks until either callback has run. The caller then reads data or error,
     * whichever was set.
     */
    private AdResult request(String body) throws InterruptedException {
        AdResult result = new AdResult();
        HttpManager.getInstance().request(RuntimeEnvironment.getApplication(), AD_URL, body, result);
        TestHelper.until(() -> result.data != null || result.error != null);
        return result;
    }

    @Test
    public void adRequestCarriesDeviceAppNetAndExtBlocks() {
        // With the two-argument form, can_skip comes out as an empty string. The expected 320 px
        // width and SDK level 35 are the values this test environment is expected to report.
        JsonObject request = JsonParser.parseString(requestUtil.getAdInfoReqParam("r1", "slot")).getAsJsonObject();
        assertEquals("r1", request.get("request_id").getAsString());
        assertEquals("slot", request.get("ad_slot_id").getAsString());
        JsonObject device = request.getAsJsonObject("device");
        assertEquals("Android", device.get("os").getAsString());
        assertEquals("320", device.get("screen_width").getAsString());
        assertEquals("35", device.get("sdk_int").getAsString());
        assertEquals("", request.getAsJsonObject("app").get("can_skip").getAsString());
        assertEquals("me.zhouzhuo810.cardphoto", request.getAsJsonObject("app").get("package_name").getAsString());
        assertEquals("证件拍照助手", request.getAsJsonObject("app").get("app_name").getAsString());
        assertTrue(request.getAsJsonObject("net").get("network_type").isJsonPrimitive());
        assertEquals("1.0.0", request.getAsJsonObject("ext").get("sdk_version").getAsString());

        // A third argument fills can_skip with its value.
        request = JsonParser.parseString(requestUtil.getAdInfoReqParam("r1", "slot", "0")).getAsJsonObject();
        assertEquals("0", request.getAsJsonObject("app").get("can_skip").getAsString());
    }

    @Test
    public void adRequestRoundTripsThroughTheServer() throws Exception {
        AdInfoResp ad = request(requestUtil.getAdInfoReqParam("r1", "slot")).data;
        assertTrue(ad.isSuccess());
        // The picture URL points back at the same local server, so later image loads stay local.
        assertTrue(ad.getData().getAdvert().getPic_url().startsWith(adServer.url()));
        assertFalse(ad.getData().getAuction_id().isEmpty());
        assertEquals("top", ad.getData().getSpace().getDisplay_position());
        assertEquals("right", ad.getData().getSpace().getClose_position());
        assertTrue(adServer.lastRequest.contains("\"request_id\":\"r1\""));

        // An empty slot id gives a response whose isSuccess is false, not a failure callback.
        assertFalse(request(requestUtil.getAdInfoReqParam("r2", "")).data.isSuccess());
    }

    @Test
    public void refusedConnectionAndBadUrlFail() throws Exception {
        // Binding port 0 picks a free port. Closing the socket at once leaves a port nothing
        // listens on, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AdConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        assertTrue(request("{}").error != null);

        AdResult badUrl = new AdResult();
        // An empty URL cannot be posted to, and the call must end in onFailure.
        HttpManager.getInstance().post("", "{}", badUrl);
        TestHelper.until(() -> badUrl.error != null);
    }

    @Test
    public void unreadableBodyFails() throws Exception {
        AdResult landing = new AdResult();
        // The landing path answers with a body that does not parse as an ad response, and that is
        // reported through onFailure.
        HttpManager.getInstance().post(adServer.url() + "/landing", "{}", landing);
        TestHelper.until(() -> landing.error != null);
    }

    @Test
    public void listenerReqReportsToTheUrl() throws Exception {
        // listenerReq sends its report to the given URL, which the server counts as one
        // impression.
        requestUtil.listenerReq(adServer.url() + "/pv?auction_id=a1", "a1", "r1");
        TestHelper.until(() -> adServer.pvCount.get() == 1);
    }
}
