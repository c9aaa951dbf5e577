/*
 * Callback base for parsed replies with success, failure-code and exception outcomes; getRawType
 * recovers the concrete T so that data can be deserialized into it.
 */
package com.cs.csgamesdk.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析 data 字段的回调，T 取自子类声明的泛型参数
 */
public abstract class ResultCallbackListener<T> {

    public Type getRawType() {
        Class<?> c = getClass();
        // Walks up from the runtime class to the first superclass declared with type arguments;
        // for class A extends ResultCallbackListener<LoginResponse> it returns LoginResponse.
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(String msg, T data);

    public abstract void onFailure(int code, String msg);

    public abstract void onException(Throwable throwable);
}
