/*
 * Checks how ApiResponse, AppConfig and PaySignEntity read the server's JSON reply: success needs
 * result exactly 1, a missing or other result or unparsable text counts as failure, and entity
 * fields come from the data object.
 */
package com.pelvobex.gamesdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvobex.SdkTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The reply envelope every gamesdk call rests on: only result 1 is success; data feeds the entity. */
@RunWith(SdkTestRunner.class)
public class ApiResponseTest {

    @Test
    public void envelopeRules() throws Exception {
        ApiResponse ok = new ApiResponse("{\"result\":1,\"desc\":\"ok\",\"dialog\":1}");
        assertTrue(ok.isSuccess());
        assertTrue(ok.isDialog());
        assertEquals("ok", ok.getDesc());
        // No result, result 2 and non-JSON text all read as failure without throwing.
        assertFalse(new ApiResponse("{\"desc\":\"no result\"}").isSuccess());
        assertFalse(new ApiResponse("{\"result\":2}").isSuccess());
        assertFalse(new ApiResponse("not json").isSuccess());
        AppConfig refused = new AppConfig(new JSONObject("{\"result\":0,\"desc\":\"busy\"}")); // no data
        assertEquals("busy", refused.getDesc());
        // A refused reply with no data reports no message even though it has a desc.
        assertFalse(refused.hasMessage());
    }

    @Test
    public void payOrderReadsDataUntilFirstMissingKey() throws Exception {
        PaySignEntity order = new PaySignEntity(new JSONObject(
                "{\"result\":1,\"data\":{\"pay_sign\":\"s\",\"pay_channel\":\"1\",\"order_id\":\"o1\"}}"));
        assertEquals("1", order.getPayChannel());
        assertEquals("o1", order.getOrderId());
        // pay_channel is missing, so reading stops there and order_id stays null although the data
        // holds it.
        PaySignEntity partial = new PaySignEntity(new JSONObject(
                "{\"result\":1,\"data\":{\"pay_sign\":\"s\",\"order_id\":\"o1\"}}"));
        assertNull(partial.getOrderId());
    }
}
