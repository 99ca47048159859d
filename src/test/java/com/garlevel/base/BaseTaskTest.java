/*
 * Robolectric tests for the request task, URL building and result dispatch, using a loopback HTTP
 * server and shadowed toasts. setUp resets the shared static state each test relies on: the
 * context, environment type 0, and a listener that records what reaches the merchant in the
 * merchant field. QueryTask captures onSuccess and onSendSms payloads, so a test can tell which
 * path a response took.
 */
package com.garlevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;


import com.garlevel.base.http.HttpRequest;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.ContextUtil;
import com.garlevel.base.util.CryptoUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    static class QueryTask extends BaseTask {
        JSONObject success, sms;

        QueryTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            getBaseItem(params[0]);
            return request(params[0], "querybill");
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            success = jsonObject;
        }

        @Override
        public void onSendSms(JSONObject jsonObject) {
            sms = jsonObject;
        }
    }

    private Context context;
    private JSONObject merchant;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContextUtil.getInstance().setContext(context);
        GlobalInfo.setType(0);
        merchant = null;
        BaseUtil.setResultListener(json -> merchant = json);
    }

    @Test
    public void requestIsEncryptedAndResentWithTheServersNewKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String pub = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String pri = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());

        // Answers a request carrying key version "0.0.1" with ret_code 4444, a new public key and
        // version "2.0". It decrypts any other request with the matching private key and echoes
        // the plaintext, and a failure answers "{}".
        Loopback server = new Loopback(false, body -> {
            try {
                JSONObject header = new JSONObject(body);
                String area = header.getString("busi_encryption_area");
                if ("0.0.1".equals(header.getString("ver_pub_key"))) {
                    return new JSONObject().put("ret_code", "4444").put("pub_key", pub).put("ver_pub_key", "2.0").toString();
                }
                JSONObject plain = new JSONObject(CryptoUtil.decrypt(area, pri));
                return new JSONObject().put("ret_code", "0000").put("echo", plain).toString();
            } catch (Exception e) {
                return "{}";
            }
        });
        ConfigConstants.setGatewayUrl(server.url + "?token=t");
        SharedPreferences store = context.getSharedPreferences("store", Context.MODE_PRIVATE);
        // An empty store makes the task begin with its default key version, so the first request
        // draws the 4444 answer.
        store.edit().clear().commit();

        QueryTask task = new QueryTask(context);
        // The " " value checks that blank fields are dropped before encryption.
        task.execute(new JSONObject().put("transcode", "query").put("blank", " "));
        Loopback.await(() -> task.success != null);
        server.stop();

        // Two requests are expected: one rejected with 4444, then one resent under the returned
        // key. The first goes to /querybill and carries the versioned encrypted area.
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("/querybill "));
        assertTrue(server.requests.get(0).contains("\"busi_encryption_area\":\"" + Constants.UBER_ENCRYPT_VERSION));
        JSONObject echo = task.success.getJSONObject("echo");
        assertEquals("query", echo.getString("transcode"));
        assertEquals("1.0", echo.getString("api_version"));
        assertFalse(echo.has("blank"));
        JSONObject base = new JSONObject(echo.getString("basicSettingDomain"));
        assertEquals(Constants.VERSION_SDK, base.getString("ver_sdk"));
        assertEquals(context.getPackageName(), base.getString("app_id"));
        // The new key and its version persist in the store preferences.
        assertEquals(pub, store.getString("pub_key", ""));
        assertEquals("2.0", store.getString("ver_pub_key", ""));
    }

    @Test
    public void unreachableServerAnswers1007() throws Exception {
        // Port 1 on localhost refuses connections, so sendRequest answers with the local 1007
        // code.
        ConfigConstants.setGatewayUrl("http://127.0.0.1:1/?token=t");
        JSONObject answer = HttpRequest.sendRequest(new JSONObject(), "paycreatebill", "", false);
        assertEquals("1007", answer.getString("ret_code"));
    }

    @Test
    public void urlFollowsEnvironmentAndGateway() throws Exception {
        // buildUrl is private, so it is invoked by reflection with a null receiver, as a static
        // method.
        Method buildUrl = HttpRequest.class.getDeclaredMethod("buildUrl", String.class);
        buildUrl.setAccessible(true);

        ConfigConstants.setGatewayUrl("http://gw.host/pay?token=t");
        // In type 0 an ordinary host keeps http and gets the transcode appended to its path. The
        // test.gateway.example host switches to https even in type 0, and type 1 forces https.
        assertEquals("http://gw.host/pay/x", buildUrl.invoke(null, "x"));
        ConfigConstants.setGatewayUrl("http://test.gateway.example/?token=t");
        assertEquals("https://test.gateway.example/x", buildUrl.invoke(null, "x"));
        GlobalInfo.setType(1);
        ConfigConstants.setGatewayUrl("http://gw.host/?token=t");
        assertEquals("https://gw.host/x", buildUrl.invoke(null, "x"));
    }

    @Test
    public void answersAreDispatchedByRetCode() throws Exception {
        QueryTask task = new QueryTask(context);
        // Called directly: 0000 reaches onSuccess and 8888 reaches onSendSms.
        task.onPostExecute(new JSONObject().put("ret_code", "0000"));
        task.onPostExecute(new JSONObject().put("ret_code", "8888"));
        assertNotNull(task.success);
        assertNotNull(task.sms);

        // 1144 shows no toast and 1001 toasts its ret_msg; none of these four answers reaches the
        // merchant listener.
        task.onPostExecute(new JSONObject().put("ret_code", "1144").put("ret_msg", "silent"));
        assertEquals(0, ShadowToast.shownToastCount());
        task.onPostExecute(new JSONObject().put("ret_code", "1001").put("ret_msg", "declined"));
        assertEquals("declined", ShadowToast.getTextOfLatestToast());
        assertNull(merchant);
    }

    @Test
    public void failureShownToMerchantCarriesItsNotify() throws Exception {
        QueryTask task = new QueryTask(context);
        // With error_show_mode 1, a pay_notify that parses as JSON is what the merchant receives.
        task.onFail(new JSONObject().put("ret_code", "1001").put("error_show_mode", "1")
                .put("pay_notify", "{\"result\":\"paid later\"}"));
        assertEquals("paid later", merchant.getString("result"));

        // A notify that is not JSON, or no notify at all, sends the failure itself with
        // error_show_mode removed, and no toast appears.
        task.onFail(new JSONObject().put("ret_code", "1002").put("error_show_mode", "1").put("sign_notify", "not json"));
        assertEquals("1002", merchant.getString("ret_code"));
        assertFalse(merchant.has("error_show_mode"));

        task.onFail(new JSONObject().put("ret_code", "1003").put("error_show_mode", "1"));
        assertEquals("1003", merchant.getString("ret_code"));
        assertFalse(merchant.has("error_show_mode"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
