/*
 * Declares the payment calls that AccountManager makes through its payClient field.
 * PayRequestClient implements them and reports each request's outcome through an
 * OnRequestListener.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;

import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.listener.OnRequestListener;

public interface PayService {

    void showLoading(Context context);

    void hideLoading();

    /**
     * In PayRequestClient, showLoading and hideLoading do nothing until an activity has been bound
     * here.
     */
    void setActivity(Activity activity);

    void reportGoodsInfo(Context context, AFGoodsInfo goodsInfo, Boolean useCoin, OnRequestListener listener);

    void reportOrderWithGoods(Context context, AFGoodsInfo goodsInfo, String goodsCode, String orderId, String extend_data, String callback_url,
                              String coin,
                              String price,
                              String pay_channel, OnRequestListener listener);

    /**
     * @param goodsCode 商品码
     * @param useCoin   是否使用平台币
     *                  1 使用
     *                  0 不使用
     */
    @Deprecated
    void reportGoodsCode(Context context, String goodsCode, Boolean useCoin, OnRequestListener listener);
    /**
     * queryOrder and checkOrder both send just the order id. AccountManager uses queryOrder to
     * confirm a payment and checkOrder for its scheduled order check.
     */
    void queryOrder(Context context, String orderId, OnRequestListener listener);
    void reportExt(Context context, String ext, String payChannel, OnRequestListener listener);
    @Deprecated
    void reportPayOrder(Context context, String goods_code, String order_id, String extend_data, String callback_url,
                        String coin,
                        String price,
                        String pay_channel, OnRequestListener listener);

    void checkOrder(Context context, String orderId, OnRequestListener listener);
}
