/*
 * Implements the update library's HttpManager with HttpURLConnection. Both public methods
 * form-encode the parameters and call request. request runs the network call on a new thread and
 * posts the result or error back to the main thread through mMainHandler.
 */
package com.selbedex.mybc.task.update;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garlevel.base.http.HttpConnector;
import com.vector.update_app.HttpManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Scanner;

/**
 * 更新库的网络请求：后台线程请求，主线程回调
 */
public class UpdateAppHttpUtil implements HttpManager {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        request(url + (url.contains("?") ? "&" : "?") + encode(params), null, callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        // A non-null body, even an empty one, makes request send a POST.
        request(url, encode(params), callBack);
    }

    private static String encode(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        // getEncodedQuery is null when no parameter was appended, so an empty map encodes to "".
        return query != null ? query : "";
    }

    private void request(final String url, final String body, final Callback callBack) {
        new Thread(() -> {
            HttpURLConnection connection = HttpConnector.openConnection(url);
            try {
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                // Any status other than 200 is reported as, for example, "HTTP 404", and the body
                // is not read.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    mMainHandler.post(() -> callBack.onError("HTTP " + code));
                    return;
                }
                InputStream in = connection.getInputStream();
                // The \A delimiter matches only at the start of input, so one next() returns the
                // whole body. An empty body leaves hasNext false and gives "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                String result = scanner.hasNext() ? scanner.next() : "";
                in.close();
                mMainHandler.post(() -> callBack.onResponse(result));
            } catch (Exception e) {
                // Failures end here, including the stub that HttpConnector returns for a bad URL.
                mMainHandler.post(() -> callBack.onError(String.valueOf(e.getMessage())));
            } finally {
                connection.disconnect();
            }
        }).start();
    }
}
