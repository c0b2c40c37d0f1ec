package com.pelvobex.zssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.zssdk.data.CommonEventHandler;
import com.pelvobex.zssdk.data.EventHandler2Get;
import com.pelvobex.zssdk.entity.PayResultEntity;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.listener.OnRequestListener;
import com.pelvobex.zssdk.model.RequestModel;
import com.pelvobex.zssdk.utils.DES;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.FileUtils;
import com.pelvobex.zssdk.utils.NetworkHelper;
import com.pelvobex.zssdk.utils.ParamsHelper;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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

    @Test
    public void aGetSendsEachValueWhole() throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pay_order_id", "game-order-2"));
        params.add(new BasicNameValuePair("pay_goods_name", "宝石&礼包=60"));
        params.add(new BasicNameValuePair("pay_goods_price", "6"));
        new EventHandler2Get(Extra.URL.PayReport, params, ParamsHelper.getUserHeader(), new CommonEventHandler.ResultHandlerInEvent() {
            public void doResultHanler(JSONObject resultJson) { replies.add(resultJson); }
            public void doExceptionHandler() { replies.add("exception"); }
        });
        assertEquals("宝石&礼包=60", ((JSONObject) next()).getJSONObject("data").getString("platform_goods_name"));
    }

    @Test
    public void anUploadGoesOutWithoutTheFileItCannotRead() throws Exception {
        File dir = Files.createTempDirectory("upload").toFile();
        File image = new File(dir, "a.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        assertNotNull(NetworkHelper.upload("https://api.game-sdk.example/agreement", null, Arrays.asList(dir, image), "img", null));
    }

    @Test
    public void aBrokenResponseOrCipherTextIsAFailure() throws Exception {
        InputStream dropped = new SequenceInputStream(new ByteArrayInputStream("{\"result\":".getBytes()), new InputStream() {
            public int read() throws IOException { throw new IOException("connection reset"); }
        });
        String dir = Files.createTempDirectory("saved") + File.separator;
        assertThrows(IOException.class, () -> FileUtils.writeContent2File(dropped, dir, "reply.json"));
        assertNull(DES.decrypt("YWJj"));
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
