package com.norretia.juhesdk.middle.data;

/** A game's payment request; amount is in yuan, as text, such as "6.5". */
public class PayInfo {
    private String productId;
    private String productName;
    private String amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
