/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app
 * calls, written from its callers.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    private HttpEntity bodyEntity;

    /**
     * Ignores charset, unlike xUtils, which keeps it.
     */
    public RequestParams(String charset) {
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
