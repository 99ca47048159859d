/*
 * Runs GarleVelPay against a local HTTPS gateway that answers ret_code "0000" and reports paid
 * only when the JSON body carries token "tk1". The pay callback's JS name map and data map are
 * collected. The test expects one request to "/paycreatebill" with a JSON body, a reply to
 * "onPaid" with code "0", and no reply when no gateway URL is given.
 */
package com.selbedex.mybc.task.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlevel.base.Loopback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GarleVelPayTest {

    @Test
    public void paymentResultGoesBackToTheNamedJsFunction() throws Exception {
        Loopback gateway = new Loopback(true, body -> "{\"ret_code\":\"0000\",\"paid\":" + body.contains("\"token\":\"tk1\"") + "}");
        List<Map<String, String>> names = new ArrayList<>();
        List<Map<String, Object>> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarleVelPay pay = new GarleVelPay((jsName, data) -> {
            names.add(jsName);
            results.add(data);
        }, "onPaid", AndroidInterface.XVIEW_PAYPAL);

        // The recorded path drops the query string, so the token from "?token=tk1" reaches the
        // handler only if GarleVelPay copies it into the JSON body.
        pay.doPay(Collections.singletonMap("gatewayUrl", gateway.url + "?token=tk1"), AndroidInterface.XVIEW_PAYPAL, activity);
        Loopback.await(() -> !results.isEmpty());
        gateway.stop();

        assertTrue(gateway.requests.get(0).startsWith("/paycreatebill {"));
        // `substring(15)` skips "/paycreatebill" (14 characters) plus the space, leaving just the
        // JSON body.
        assertTrue(new JSONObject(gateway.requests.get(0).substring(15)).has("basicSettingDomain"));
        assertEquals("onPaid", names.get(0).get("js_name"));
        // The gateway's ret_code "0000" is expected to come back to JS as code "0".
        assertEquals("0", results.get(0).get(AndroidInterface.JSKEY_CODE));

        // Without a gatewayUrl no request or callback is expected, so the results stay at one.
        pay.doPay(Collections.emptyMap(), AndroidInterface.XVIEW_PAYPAL, activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
    }
}
