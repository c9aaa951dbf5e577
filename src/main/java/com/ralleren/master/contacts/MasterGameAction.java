/*
 * Five reporting moments passed to submitUserInfo together with the role data.
 */
package com.ralleren.master.contacts;

/**
 * 游戏上报角色信息的时机
 */
public enum MasterGameAction {
    ENTER_SERVER, CREATE_ROLE, LEVEL_UP, VIP, POWER
}
