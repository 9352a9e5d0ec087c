// Stand-in for the channel SDK's pay request.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public class PayInfo {
    public String cpOrderId;
    public String productId;
    public String callbackUrl;
    public String sdkOpenId;
    public int amountInCent;
    public String productName;
    public String productDesc;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setAmountInCent(int amountInCent) {
        this.amountInCent = amountInCent;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
