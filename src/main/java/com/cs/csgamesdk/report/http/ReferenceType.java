package com.cs.csgamesdk.report.http;

/**
 * 请求结果的持有者，失败时记录异常
 */
public class ReferenceType<T> {
    public T value;
    public Exception exception;

    public ReferenceType(T value) {
        this.value = value;
    }
}
