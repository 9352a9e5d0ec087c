/*
 * Immutable payment request; LittleApiImp.createOrder sends all three fields as given, and
 * GbImpTest expects the channel to receive the amount in cents, so "6.5" arrives as 650.
 */
package com.norretia.juhesdk.middle.data;

/** A game's payment request; amount is in yuan, as text, such as "6.5". */
public class PayInfo {
    private final String productId;
    private final String productName;
    private final String amount;

    public PayInfo(String productId, String productName, String amount) {
        this.productId = productId;
        this.productName = productName;
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }
}
