package com.chinaums.pppay.unify;

/**
 * Stand-in for the ChinaUMS unified pay plugin's result listener (see UnifyPayPlugin).
 */
public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
