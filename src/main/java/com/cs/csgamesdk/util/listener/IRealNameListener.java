/*
 * Delivers a result as a single integer age.
 */
package com.cs.csgamesdk.util.listener;

public interface IRealNameListener {
    void onResult(int age);
}
