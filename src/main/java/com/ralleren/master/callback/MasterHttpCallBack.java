/*
 * onResponse receives the body text; onCancel is forwarded from the underlying task.
 */
package com.ralleren.master.callback;

public interface MasterHttpCallBack {
    void onResponse(String response);

    void onCancel();
}
