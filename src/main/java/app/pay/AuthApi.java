/*
 * Declares a device request and an account request, each reporting its result through
 * OnRequestListener.
 */
package app.pay;

import com.pelvobex.gamesdk.listener.OnRequestListener;

/**
 * Results are delivered to the given listener.
 */
public interface AuthApi {
    void reportDevice(OnRequestListener listener);

    void checkAccount(OnRequestListener listener);
}
