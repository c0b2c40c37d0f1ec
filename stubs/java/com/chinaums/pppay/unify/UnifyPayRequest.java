package com.chinaums.pppay.unify;

/**
 * Stand-in for the ChinaUMS unified pay plugin's request (see UnifyPayPlugin): the channel ("01"
 * to "04") and the pay data from the server.
 */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
