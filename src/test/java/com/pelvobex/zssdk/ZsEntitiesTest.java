/*
 * Parses sample JSON replies into the init, login and pay entities and checks their flags and
 * getters. Success follows result 1, and going on needs the data's continue field to be exactly
 * "1". The pay entity stops reading at the first missing field, which leaves continue unset.
 */
package com.pelvobex.zssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.zssdk.entity.InitResultEntity;
import com.pelvobex.zssdk.entity.LoginResultEntity;
import com.pelvobex.zssdk.entity.PayResultEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The zssdk replies: init, login and pay go on only on result 1 with "continue" "1". */
@RunWith(SdkTestRunner.class)
public class ZsEntitiesTest {

    @Test
    public void initAndLoginReplies() throws Exception {
        // A landscape value of 1 makes isLandscape true.
        InitResultEntity init = new InitResultEntity(new JSONObject("{\"result\":1,\"desc\":\"ok\",\"data\":"
                + "{\"product_id\":\"20001\",\"product_key\":\"pelvobexkey00001\",\"landscape\":1,\"continue\":\"1\"}}"));
        assertTrue(init.isSuccess() && init.isContinue() && init.isLandscape());
        assertEquals("20001", init.getProduct_id());
        assertEquals("pelvobexkey00001", init.getProduct_key());
        // Result 1 with continue "0" still counts as success but does not go on; desc is read
        // either way.
        InitResultEntity closed = new InitResultEntity(new JSONObject(
                "{\"result\":1,\"desc\":\"closed\",\"data\":{\"product_id\":\"20001\",\"continue\":\"0\"}}"));
        assertFalse(closed.isContinue());
        assertEquals("closed", closed.getDesc());

        LoginResultEntity login = new LoginResultEntity(new JSONObject(
                "{\"result\":1,\"data\":{\"userid\":\"u1\",\"usertoken\":\"t1\",\"continue\":\"1\"}}"));
        assertTrue(login.isSuccess() && login.isContinue());
        assertEquals("u1", login.getUserid());
        assertEquals("t1", login.getUsertoken());
        // With result 0 and no data object, both flags stay false and desc is still kept, without
        // an exception for the missing data.
        LoginResultEntity refused = new LoginResultEntity(new JSONObject("{\"result\":0,\"desc\":\"no\"}"));
        assertFalse(refused.isSuccess() || refused.isContinue());
        assertEquals("no", refused.getDesc());
    }

    @Test
    public void payReplyGoesOnOnlyWhenContinueWasRead() throws Exception {
        // These are the eight platform fields the pay entity reads; its order id comes from
        // platform_order_id and its goods id from platform_goods_code.
        String fields = "\"platform_order_id\":\"p1\",\"platform_goods_code\":\"g1\",\"platform_goods_name\":\"n\","
                + "\"platform_goods_count\":\"1\",\"platform_goods_price\":\"6\",\"platform_goods_unit\":\"CNY\","
                + "\"platform_callback_url\":\"u\",\"platform_pay_ext\":\"e\"";
        PayResultEntity order = new PayResultEntity(new JSONObject(
                "{\"result\":1,\"data\":{" + fields + ",\"continue\":\"1\"}}"));
        assertTrue(order.isContinue());
        assertEquals("p1", order.getOrderId());
        assertEquals("g1", order.getGoodsId());
        // Parsing stops at the missing key, so "continue" stays "" and the order must not go on.
        assertFalse(new PayResultEntity(new JSONObject("{\"result\":1,\"data\":{" + fields + "}}")).isContinue());
        // An explicit "0" does not go on either, so only "1" does.
        assertFalse(new PayResultEntity(new JSONObject(
                "{\"result\":1,\"data\":{" + fields + ",\"continue\":\"0\"}}")).isContinue());
    }
}
