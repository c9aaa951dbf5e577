/*
 * Receives a list of payment records through a single callback.
 */
package com.cs.csgamesdk.util.listener;

import com.cs.csgamesdk.entity.PayRecord;

import java.util.List;

public interface IPayRecordListener {
    /**
     * @param records 没有记录或请求失败时为 null
     */
    void onSuccess(List<PayRecord> records);
}
