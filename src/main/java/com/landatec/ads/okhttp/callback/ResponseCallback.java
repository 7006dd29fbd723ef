package com.landatec.ads.okhttp.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives a request's answer, read into T, on the main thread.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(int code, T data);

    public abstract void onFailure(int errorCode, String error);

    /**
     * T as the subclass gives it, e.g. AdInfoResp for new ResponseCallback&lt;AdInfoResp&gt;() {...}.
     */
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
