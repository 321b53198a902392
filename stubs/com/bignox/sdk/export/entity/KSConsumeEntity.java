// Stand-in for the Nox SDK's consume entity: one payment's fields; a pay result's message is its
// toString.
package com.bignox.sdk.export.entity;

public class KSConsumeEntity {

    private String goodsTitle;
    private String goodsOrderId;
    private String goodsDesc;
    private String privateInfo;
    private long orderCoin;
    private String notifyUrl;

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setGoodsOrderId(String goodsOrderId) {
        this.goodsOrderId = goodsOrderId;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public void setOrderCoin(long orderCoin) {
        this.orderCoin = orderCoin;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String toString() {
        return "KSConsumeEntity{goodsTitle=" + goodsTitle + ", goodsOrderId=" + goodsOrderId + ", goodsDesc="
                + goodsDesc + ", privateInfo=" + privateInfo + ", orderCoin=" + orderCoin + ", notifyUrl="
                + notifyUrl + "}";
    }
}
