/*
 * Covers UpdateTask in two ways. `getAppInfo` must answer code "-1" with empty data and a fixed
 * message when the package lookup fails. `check` posts the app's version code to a local HTTP
 * update server and must show a dialog with the update notes only when the server reports a newer
 * version.
 */
package com.selbedex.mybc.task.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import com.garlevel.base.Loopback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

    @Test
    public void unreadableVersionAnswersMinusOne() throws Exception {
        // Only the package name is overridden, so the package manager cannot find this package and
        // version reading fails.
        JSONObject answer = new JSONObject(UpdateTask.getAppInfo(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.selbedex.missing";
            }
        }));
        assertEquals("-1", answer.getString("code"));
        assertEquals("", answer.getString("data"));
        assertEquals("没有读取手机信息权限", answer.getString("message"));
    }

    @Test
    public void newerVersionIsShownAndTheSameIsNot() throws Exception {
        int[] newest = {2};
        // `newest` is a one-element array so the handler sees the later change. With `newest` at 2
        // and the app sending "version_code=1", the bodies differ and the answer has
        // "update":true.
        Loopback server = new Loopback(false, body -> "{\"update\":" + !body.equals("version_code=" + newest[0])
                + ",\"new_version\":\"" + newest[0] + ".0\",\"update_log\":\"fixes\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateTask.check(activity, server.url + "update");
        Loopback.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The test expects the app under test to send version code 1, as a form body on the
        // "/update" path.
        assertEquals("/update version_code=1", server.requests.get(0));
        assertEquals("fixes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Clearing the latest dialog makes the later null check reflect only the second check.
        ShadowAlertDialog.reset();
        newest[0] = 1;
        UpdateTask.check(activity, server.url + "update");
        // Waiting for the second request, then sleeping and idling, gives the answer's main-thread
        // callback time to run. Without this, the null assertion could pass before any answer
        // arrived.
        Loopback.await(() -> server.requests.size() == 2);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
