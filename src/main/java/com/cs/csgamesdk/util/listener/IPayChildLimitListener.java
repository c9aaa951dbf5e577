/*
 * Reports which payment limits apply: the single-payment limit and the monthly limit.
 */
package com.cs.csgamesdk.util.listener;

public interface IPayChildLimitListener {
    void limitChild(boolean onceLimit, boolean monthLimit);
}
