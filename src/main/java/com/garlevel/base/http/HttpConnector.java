/*
 * Opens an HttpURLConnection with connect and read timeouts of 30 * 1000 = 30000 ms, and never
 * returns null. When the URL cannot be parsed or opened, it returns a stub connection that
 * rethrows the original IOException, so callers handle a bad address in the same try block as a
 * network failure.
 */
package com.garlevel.base.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 建立http连接
 *
 */
public class HttpConnector {

    private static final int TIMEOUT = 30 * 1000;

    /**
     * 打开连接；地址无法打开时返回的连接在读写时抛出该异常
     */
    public static HttpURLConnection openConnection(String url) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (final IOException e) {
            // The stub is built with a null URL. connect and getOutputStream rethrow the caught
            // exception, and disconnect does nothing, so a caller's finally block can call it
            // without a second error.
            connection = new HttpURLConnection(null) {
                @Override
                public void connect() throws IOException {
                    throw e;
                }

                @Override
                public OutputStream getOutputStream() throws IOException {
                    throw e;
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
