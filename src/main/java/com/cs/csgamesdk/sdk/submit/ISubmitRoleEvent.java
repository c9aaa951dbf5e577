/*
 * Contract for one kind of role report, given the player's info.
 */
package com.cs.csgamesdk.sdk.submit;

import com.cs.csgamesdk.entity.PlayerInfo;

public interface ISubmitRoleEvent {
    void submit(PlayerInfo info);
}
