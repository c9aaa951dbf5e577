/*
 * Result callback: onSuccess carries the data, onFailed a MasterErrorInfo.
 */
package com.ralleren.master.callback;

import com.ralleren.master.entity.MasterErrorInfo;

public interface MasterCallBack<T> {
    void onSuccess(T data);

    void onFailed(MasterErrorInfo errorInfo);
}
