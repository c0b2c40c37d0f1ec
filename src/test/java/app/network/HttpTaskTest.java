/*
 * Drives real HttpTask requests and waits on their replies. Each ResultListener callback pushes
 * the decrypted JSON onto a blocking queue, and next() takes from that queue with a timeout, so
 * assertions run in request order. setUp points the session at app id 20001 and its key, and the
 * tests then change the key or the app id to provoke failure replies.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.HttpUtils;

import app.pay.AuthClient;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import pelvobex.sdk.SdkConstants;

/**
 * gamesdk's HTTP path (HttpTask through PostRequest and GetRequest) against the stand-in server,
 * which decrypts each field and the header with the key that Sdk-Appid picks.
 */
@RunWith(SdkTestRunner.class)
public class HttpTaskTest {

    /**
     * Filled by listener callbacks and drained by next(), so a blocking queue lets the test wait
     * for each reply.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final HttpTask.ResultListener listener = new HttpTask.ResultListener() {
        public void onResult(JSONObject response) { replies.add(response); }
        // Failures are ignored here; a request that ends in onFailure shows up only as next()
        // timing out.
        public void onFailure() { }
    };

    @Before
    public void setUp() {
        ActivityHelper.init(RuntimeEnvironment.getApplication());
        PelvoBex.getInstance(); // its handler belongs to the main thread, where the SDK starts
        // Every test starts from this app id and key; the tests that change them rely on setUp
        // restoring both before the next test.
        LoginSessionManager.getInstance().setAppId(20001);
        LoginSessionManager.getInstance().setCipherKey("pelvobexkey00001");
    }

    @Test
    public void eachClientPathCarriesEncryptedFieldsAndGetsTheReplyDecrypted() throws Exception {
        // A clock-based suffix varies the number on each run; for example, 1390000 followed by
        // 4217 gives 13900004217.
        String mobile = "1390000" + System.nanoTime() % 10000;
        new PostRequest(SdkConstants.ApiUrl.SEND_SMS_URL, params("mobile", mobile, "send_mode", "1", "type", ""),
                DeviceHeaderInfo.buildRequestHeader(), listener);
        assertTrue(new ApiResponse(next()).isSuccess());
        // Reads the code the server issued for that number, which shows that the SMS request
        // arrived and its mobile field was decrypted.
        String code = EntityUtils.toString(HttpUtils.getRequest(
                "https://api.game-sdk.example/stub/sms?mobile=" + mobile, "").getEntity());
        assertTrue(code, code.matches("\\d{6}"));

        new GetRequest(SdkConstants.ApiUrl.COIN_PAY_ORDER_URL, params("goods_code", "gem60", "goods_name", "六十颗宝石·首充双倍·限时礼包·每日一次",
                "goods_price", "28", "use_coin", "0"), DeviceHeaderInfo.buildRequestHeader(), listener, true); // 28's cipher text holds a '+'
        // The price 28 comes back unchanged, which shows that the '+' in its cipher text survived
        // the GET query.
        JSONObject quote = next().getJSONObject("data");
        assertEquals("28", quote.getString("fixed_price"));
        assertEquals("4", quote.getString("fixed_price_usd"));

        // The Context form, with no field list, used for the device report.
        new PostRequest(RuntimeEnvironment.getApplication(), SdkConstants.ApiUrl.DEVICE_URL,
                DeviceHeaderInfo.buildRequestHeader(), listener, true);
        // Reaching data.update.show confirms that the reply was decrypted into JSON.
        assertEquals(0, next().getJSONObject("data").getJSONObject("update").getInt("show"));
    }

    @Test
    public void aReplyUnderAnotherKeyOrANon200StatusIsTheRequestFailHint() throws Exception {
        String hint = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail"));
        // A key the server does not use for app id 20001.
        LoginSessionManager.getInstance().setCipherKey("notthekey0000001");
        // A null Context is passed, and the failure reply still reaches the listener.
        new PostRequest(null, SdkConstants.ApiUrl.DEVICE_URL, DeviceHeaderInfo.buildRequestHeader(), listener, true);
        ApiResponse reply = new ApiResponse(next());
        assertEquals(0, reply.getResult());
        assertEquals(hint, reply.getDesc());
        // App id 99999 makes the server answer 403, which shows up as the hint followed by the
        // status code.
        LoginSessionManager.getInstance().setAppId(99999);
        new GetRequest(SdkConstants.ApiUrl.QUICK_REG_URL, DeviceHeaderInfo.buildRequestHeader(), listener);
        assertEquals(hint + "403", new ApiResponse(next()).getDesc());
    }

    @Test
    public void noReplyAndARefusedDeviceOrCheckRequestReachTheListenerAsErrors() throws Exception {
        String hint = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail"));
        // A host that cannot be reached yields the hint alone, without a status code.
        new GetRequest("https://nohost.example/api/device", DeviceHeaderInfo.buildRequestHeader(), listener);
        assertEquals(hint, new ApiResponse(next()).getDesc());

        LoginSessionManager.getInstance().setAppId(99999);
        BlockingQueue<String> errors = new LinkedBlockingQueue<>();
        OnRequestListener refused = new OnRequestListener() {
            public void OnSuccess(JSONObject data) { }
            public void OnError(String err) { errors.add(err); }
        };
        // Both calls go out before either error is awaited, and both errors equal hint + "403", so
        // their arrival order does not matter.
        new AuthClient().reportDevice(refused);
        new AuthClient().checkAccount(refused);
        assertEquals(hint + "403", errors.poll(60, TimeUnit.SECONDS));
        assertEquals(hint + "403", errors.poll(60, TimeUnit.SECONDS));
    }

    /**
     * Takes name and value pairs and encrypts each value with the session's current key; an odd
     * count throws on the missing value.
     */
    private static ArrayList<NameValuePair> params(String... namesAndValues) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i],
                    LoginSessionManager.getInstance().encryptString(namesAndValues[i + 1])));
        }
        return params;
    }

    private JSONObject next() throws InterruptedException {
        JSONObject reply = replies.poll(60, TimeUnit.SECONDS);
        // Fails after 60 seconds, so a lost reply stops the test instead of hanging it.
        assertTrue("no reply", reply != null);
        return reply;
    }
}
