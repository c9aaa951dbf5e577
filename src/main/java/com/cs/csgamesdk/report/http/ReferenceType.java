/*
 * Out-parameter that httpGetRequest fills with the IOException on failure.
 */
package com.cs.csgamesdk.report.http;

/**
 * 请求失败时记录异常
 */
public class ReferenceType<T> {
    public Exception exception;

    public ReferenceType(T value) {
    }
}
