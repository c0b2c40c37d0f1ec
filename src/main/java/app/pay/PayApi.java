package app.pay;

import com.pelvobex.gamesdk.listener.OnRequestListener;

/**
 * Results are delivered to the given listener.
 */
public interface PayApi {
    void fetchGoodsList(OnRequestListener listener);

    void fetchPayInfo(OnRequestListener listener);
}
