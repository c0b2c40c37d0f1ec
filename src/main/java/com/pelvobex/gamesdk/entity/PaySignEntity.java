/*
 * Parses a payment-signing response. The base ApiResponse handles the common fields, then fromJson
 * reads pay_sign, pay_channel and order_id from the object that getData returns and exposes them
 * through read-only getters. The no-argument constructor leaves all three fields null until
 * fromJson is called. The code string constants are per-instance fields, not static ones, and none
 * of the shown methods read them.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySignEntity extends ApiResponse {
    public final String codeOne = "1";
    public final String codeZero = "0";
    /**
     * Holds the same value as codeOne.
     */
    public final String codeOneB = "1";
    public final String codeTwo = "2";
    public final String codeThree = "3";
    public final String codeFour = "4";
    public final String codeFive = "5";
    public final String codeNine = "9";
    public final String codeTen = "10";

    public static final String KEY_PAY_SIGN = "pay_sign";
    public static final String KEY_PAY_CHANNEL = "pay_channel";
    public static final String KEY_ORDER_ID = "order_id";

    private String paySign;
    private String payChannel;
    private String orderId;

    public PaySignEntity() {
        super();
    }

    /**
     * fromJson runs only after super(json) has returned, so all three fields are set when the
     * constructor finishes unless a key is missing.
     */
    public PaySignEntity(final JSONObject json) {
        super(json);

        fromJson(json);
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);

        final JSONObject data = getData(json);
        try {
            // All three reads share one try block. A missing key skips the reads after it; for
            // example, a missing pay_channel leaves payChannel and orderId null.
            paySign = data.getString(KEY_PAY_SIGN);
            payChannel = data.getString(KEY_PAY_CHANNEL);
            orderId = data.getString(KEY_ORDER_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getOrderId() {
        return orderId;
    }
}
