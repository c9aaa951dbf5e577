/*
 * Two-outcome quit result handed to quit, which channel subclasses implement.
 */
package com.ralleren.master.callback;

public interface MasterQuitCallBack {
    void quit();

    void cancel();
}
