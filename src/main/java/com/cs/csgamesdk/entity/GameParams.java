/*
 * Initialisation parameters for a game: game id, game, referer and the sdk_pay_report_open flag,
 * held as plain fields with getters and setters.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏初始化参数
 */
public class GameParams {
    private String gameId;
    private String game;
    private String referer;
    /**
     * False until set, the default for an unset boolean field.
     */
    private boolean sdk_pay_report_open;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public boolean isSdk_pay_report_open() {
        return sdk_pay_report_open;
    }

    public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
        this.sdk_pay_report_open = sdk_pay_report_open;
    }
}
