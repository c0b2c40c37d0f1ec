/*
 * Contract for five server calls: device init, login, role report, order placement and logout.
 * Each returns void and hands its outcome to the OnRequestListener it is given.
 */
package com.pelvobex.zssdk.model;

import android.app.Activity;

import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.listener.OnRequestListener;

public interface BaseRequestModel {

    // 初始化接口
    void initDevice(Activity activity, String appID, String appKey, OnRequestListener listener);

    // 用户登录
    void login(Activity activity, String userToken, String userId, String userPhone, OnRequestListener listener);

    // 用户角色上报
    void userReport(OnRequestListener listener);

    // 玩家下单
    void loadOrder(Activity activity, ZsOrderInfo orderInfo, OnRequestListener listener);

    // 用户登出
    void logout(String userId, OnRequestListener listener);

}
