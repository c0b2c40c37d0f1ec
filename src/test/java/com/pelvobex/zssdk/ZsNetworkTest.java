package com.pelvobex.zssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.zssdk.entity.PayResultEntity;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.listener.OnRequestListener;
import com.pelvobex.zssdk.model.RequestModel;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * zssdk's HTTP path (RequestModel, EventHandler2Post, NetworkHelper, CommonEventHandler) against the
 * stand-in server, which decrypts each field and the header with the key that the app id picks.
 */
@RunWith(SdkTestRunner.class)
public class ZsNetworkTest {

    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    private final OnRequestListener listener = new OnRequestListener() {
        public void OnSuccess(JSONObject obj) { replies.add(obj); }
        public void OnError(String errorMsg) { replies.add(errorMsg); }
    };

    @Before
    public void setUp() {
        ActivityHelper.init(RuntimeEnvironment.getApplication());
        useGame(10001, "zsgamekey0000001");
    }

    @Test
    public void orderFieldsGoOutEncryptedAndTheReplyComesBackDecrypted() throws Exception {
        ZsOrderInfo order = new ZsOrderInfo();
        order.setOrderID("game-order-1");
        order.setGoodsID("gem60");
        order.setGoodsName("60 gems");
        order.setGoodsAccount("1");
        order.setGoodsPrices("6");
        order.setGoodsUnit("CNY");
        order.setExtraParams("ext-1");
        new RequestModel().loadOrder(null, order, listener);
        PayResultEntity reply = new PayResultEntity((JSONObject) next());
        assertTrue(reply.isSuccess() && reply.isContinue());
        assertEquals("gem60", reply.getGoodsId());
        assertEquals("60 gems", reply.getGoodsName());
        assertEquals("ext-1", reply.getExtra());
    }

    @Test
    public void aReplyUnderAnotherKeyOrANon200StatusIsAFailure() throws Exception {
        useGame(10001, "notthegamekey001");
        new RequestModel().initDevice(null, "10001", "notthegamekey001", listener);
        assertEquals("网络请求失败", next());
        useGame(99999, "zsgamekey0000001");
        new RequestModel().initDevice(null, "99999", "zsgamekey0000001", listener);
        assertEquals("网络请求失败403", next());
    }

    private static void useGame(int gameId, String gameKey) {
        ZsSdkData.getInstance().setAppId(gameId);
        ZsSdkData.getInstance().setAppKey(gameKey);
    }

    private Object next() throws InterruptedException {
        Object reply = replies.poll(60, TimeUnit.SECONDS);
        assertTrue("no reply", reply != null);
        return reply;
    }
}
