/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app
 * calls, written from its callers. send() runs the request on the calling thread with
 * HttpURLConnection and reports as xUtils does: a status below 300 to onSuccess, anything else and
 * every I/O failure to onFailure.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
    private final int connTimeout;
    private int soTimeout;
    private String responseTextCharset = "UTF-8";

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.responseTextCharset = charset;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        int status;
        String body;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            HttpEntity entity = params == null ? null : params.getBodyEntity();
            if (entity != null) {
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            status = conn.getResponseCode();
            if (status >= 300) {
                callBack.onFailure(new HttpException(status, conn.getResponseMessage()), conn.getResponseMessage());
                return;
            }
            body = read(conn.getInputStream());
        } catch (IOException e) {
            HttpException error = new HttpException(e);
            callBack.onFailure(error, error.getMessage());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        callBack.onSuccess(new ResponseInfo<T>(status, (T) body));
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString(responseTextCharset);
    }
}
