/*
 * Stand-in for the update library (com.vector.update_app), which no registry serves. update()
 * sends the app's version_code to the update URL and reads the JSON answer
 * {"update":true|false,"new_version":"...","update_log":"..."}; when it names a newer version,
 * that version and its notes are shown in a dialog on the activity.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private static final String TAG = "UpdateAppManager";

    private final Builder mBuilder;

    private UpdateAppManager(Builder builder) {
        mBuilder = builder;
    }

    public void update() {
        final Activity activity = mBuilder.mActivity;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("version_code", String.valueOf(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        HttpManager.Callback callback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("update") && !activity.isFinishing()) {
                        // This stub only shows a plain AlertDialog whose OK button does nothing
                        // more. The library's own update dialog also offers to download and
                        // install the new APK.
                        new AlertDialog.Builder(activity)
                                .setTitle(json.optString("new_version"))
                                .setMessage(json.optString("update_log"))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        };

        if (mBuilder.mPost) {
            mBuilder.mHttpManager.asyncPost(mBuilder.mUpdateUrl, params, callback);
        } else {
            mBuilder.mHttpManager.asyncGet(mBuilder.mUpdateUrl, params, callback);
        }
    }

    public static class Builder {

        private Activity mActivity;
        private String mUpdateUrl;
        private boolean mPost;
        private HttpManager mHttpManager;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            mPost = post;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
