/*
 * Stand-in for the update library (com.vector.update_app), which no registry serves: the http
 * manager that UpdateAppManager asks the update server through.
 */
package com.vector.update_app;

import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    interface Callback {

        void onResponse(String result);

        void onError(String error);
    }
}
