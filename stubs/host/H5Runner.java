/*
 * The host's part, standing in for a device: a Robolectric run of the app's start activity that
 * hands the registered xview object each line of the calls file (-Dcalls=FILE) as H5's JS would,
 * and prints what comes back. For a video it runs RecorderVideoActivity, writes the file as the
 * camera would, and returns the result. Left out of the normal test run (README).
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selbedex.mybc.task.x5webview.AndroidInterface;
import com.selbedex.mybc.task.x5webview.WebViewJavaScriptFunction;
import com.selbedex.mybc.ui.activity.MainActivity;
import com.selbedex.mybc.ui.activity.RecorderVideoActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class H5Runner {

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView x5 = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf((android.webkit.WebView) x5.getView());
        WebViewJavaScriptFunction xview = (WebViewJavaScriptFunction) web.getJavascriptInterface(AndroidInterface.sJavaScriptFunction);
        String url = web.getLastLoadedUrl();
        Toast toast = null;
        Dialog dialog = null;
        System.out.println("loaded: " + url);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            xview.postMessage(line);
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
                if (started != null) {
                    System.out.println("activity: " + started.intent.getComponent().getClassName() + " " + started.intent.getExtras());
                    RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, started.intent).setup().get();
                    ViewGroup root = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
                    recorder.surfaceCreated(((SurfaceView) root.getChildAt(0)).getHolder());
                    Files.write(Paths.get(started.intent.getStringExtra("path")), new byte[4096]);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(started.intent.getIntExtra("max_time", 10)));
                    shadowOf(main).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
                }
                if (!web.getLastLoadedUrl().equals(url)) {
                    url = web.getLastLoadedUrl();
                    System.out.println("js: " + url);
                }
                if (ShadowToast.getLatestToast() != toast) {
                    toast = ShadowToast.getLatestToast();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
                    dialog = ShadowAlertDialog.getLatestAlertDialog();
                    ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
                    System.out.println("dialog: " + shown.getTitle() + " / " + shown.getMessage());
                }
            }
        }
    }
}
