/*
 * Plain holder for the payment request the game passes to doPayBySDK; every string, amount
 * included, is null until set, and nothing is checked here.
 */
package com.ralleren.master.entity.pay;

/**
 * 游戏传入的支付信息
 */
public class MasterCpPayInfo {
    private String amount;
    private String productName;
    private String zoneId;
    private String zoneName;
    private String extraData;
    /**
     * Created eagerly and, with no setter, never replaced: callers fill the role name through
     * getCpUserInfo().setRoleName, and reads never return null.
     */
    private CpUserInfo cpUserInfo = new CpUserInfo();

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public CpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    /**
     * Nested holder that carries only the role name for the payment.
     */
    public static class CpUserInfo {
        private String roleName;

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }
}
