/*
 * Records a player as the current PlayerInfo and copies its server and role fields into the shared
 * ReportBean. It then sends a create-role or enter-server report, depending on the player's type.
 * Callers get the singleton, call setPlayerInfo and then submit, in that order.
 */
package com.cs.csgamesdk.sdk.submit;

import android.content.Context;

import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.report.ReportBean;

/**
 * 提交角色：记为当前角色，创建角色和进入游戏另有上报
 */
public class SubmitManager {
    private static SubmitManager instance;
    private Context context;
    private PlayerInfo info;

    public static synchronized SubmitManager getInstance(Context context) {
        if (instance == null) {
            instance = new SubmitManager();
        }
        // The context is replaced on every getInstance call, so reports use the latest caller's
        // context.
        instance.context = context;
        return instance;
    }

    public SubmitManager setPlayerInfo(PlayerInfo info) {
        this.info = info;
        return this;
    }

    /**
     * Requires setPlayerInfo first, because null info makes getServerId throw. A type other than
     * the two checked only updates the current player and the ReportBean.
     */
    public void submit() {
        PlayerInfo.setInstance(info);
        ReportBean bean = ReportBean.getInstance();
        bean.setGame_sid(info.getServerId());
        bean.setServername(info.getServerName());
        bean.setRoleid(info.getRoleId());
        bean.setRolename(info.getRoleName());
        if (info.getType() == PlayerInfo.TYPE.CREATE_ROLE) {
            new CreateRole(context).submit(info);
        } else if (info.getType() == PlayerInfo.TYPE.ENTER_SERVER) {
            new EnterServer(context).submit(info);
        }
    }
}
