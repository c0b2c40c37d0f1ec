/*
 * Parses a payment-result response into order and goods values, on top of the shared response
 * parsing in ApiResponse. fromJson lets the parent parse first, then takes the nested data object
 * from getData and copies nine strings out of it by the platform_* and continue keys. isContinue
 * turns the continue value into a boolean, and the getters return the parsed strings as they are.
 * Every string field starts as "", so a value that is never read stays empty.
 */
package com.pelvobex.zssdk.entity;

import com.pelvobex.gamesdk.entity.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果 实体  json
 */
public class PayResultEntity extends ApiResponse {
	
	/**
	 * The only value of game_continue that isContinue treats as continue; getExtra_IsContinue
	 * returns it.
	 */
	private final String Extra_IsContinue = "1"; // 游戏端中的 继续
	
	
	/**
	 * 平台支付订单号
	 */
	private String orderId = "";
	
	/**
	 * 商品编号
	 */
	private String goodsId = "";
	
	/**
	 * 商品名称
	 */
	private String goodsName = "";
	
	/**
	 * 购买数量
	 */
	private String goodsCount = "";
	
	/**
	 * 商品金额
	 */
	private String goodsPrice = "";
	
	/**
	 * 价格单位
	 */
	private String goodsUnit  = "";
	
	/**
	 * 商家回传地址
	 */
	private String callbackUrl = "";
	
	/**
	 * 扩展参数(merDefine)，此参数通下单时的额外参数(插件下单需要返回)
	 */
	private String extra = "";
	
	/**
	 * "1"继续游戏，"0"退出游戏
	 */
	private String game_continue = "";
	
    /**
     * Keys looked up inside the data object, not at the top level of the response.
     */
    static final String	COLUMN_Order_Id = "platform_order_id";
    static final String COLUMN_Goods_Code = "platform_goods_code";
    static final String	COLUMN_Goods_Name = "platform_goods_name";
    static final String	COLUMN_Goods_Count = "platform_goods_count";
    static final String	COLUMN_Goods_Price = "platform_goods_price";
    static final String	COLUMN_Goods_Unit = "platform_goods_unit";
    static final String	COLUMN_Callback_Url = "platform_callback_url";
    static final String	COLUMN_Extra = "platform_pay_ext";
    static final String	COLUMN_Continue = "continue";

	public PayResultEntity(JSONObject reslut) {
		
		// Field initializers run only after super() returns, so anything these fields get during
		// the super constructor is reset to "". The explicit fromJson call below fills them
		// afterwards.
		super(reslut);
		
		fromJson(reslut);
	}
	
    @Override
    public void fromJson(JSONObject json) {
    	
    	// The parent's parsing runs before the nested data is read, so the shared response fields
    	// are filled first.
    	super.fromJson(json);
    	
    	JSONObject jsonData = getData(json);
		
    	// The reads run in order, and org.json's getString throws when a key is missing. If
    	// platform_goods_name is absent, for example, orderId and goodsId keep their new values
    	// while goodsName and everything after it keep "".
    	try {
    		orderId  = jsonData.getString(COLUMN_Order_Id);
    		goodsId  = jsonData.getString(COLUMN_Goods_Code);
    		goodsName   = jsonData.getString(COLUMN_Goods_Name);
    		goodsCount   = jsonData.getString(COLUMN_Goods_Count);
    		goodsPrice   = jsonData.getString(COLUMN_Goods_Price);
    		goodsUnit  = jsonData.getString(COLUMN_Goods_Unit);
    		callbackUrl  = jsonData.getString(COLUMN_Callback_Url);
    		extra   = jsonData.getString(COLUMN_Extra);
    		game_continue   = jsonData.getString(COLUMN_Continue);

    	} catch (JSONException e) {
    		// The exception is printed and swallowed, so a partial parse still returns normally to
    		// the constructor.
    		e.printStackTrace();
    	}  
    }
    
    /**
     * Returns true only when game_continue equals "1". "0", "" and null all give false.
     */
    public Boolean isContinue() {
    	
    	Boolean bContinue = false;
    	if( game_continue == null){
    		return bContinue;
    	}
    	
    	if( Extra_IsContinue.equals( game_continue)){
    		bContinue = true;
    	}

    	return  bContinue;
    
	}

	/**
	 * 平台支付订单号
	 * @return
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 商品编号
	 * @return
	 */
	public String getGoodsId() {
		return goodsId;
	}


	/**
	 * 商品名称
	 * @return
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * 购买数量
	 * @return
	 */
	public String getGoodsCount() {
		return goodsCount;
	}

	/**
	 * 商品金额
	 * @return
	 */
	public String getGoodsPrice() {
		return goodsPrice;
	}

	/**
	 * 价格单位
	 * @return
	 */
	public String getGoodsUnit() {
		return goodsUnit;
	}

	/**
	 * 商家回传地址
	 * @return
	 */
	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * 扩展参数(merDefine)，此参数通下单时的额外参数(插件下单需要返回)
	 * @return
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * "1"继续游戏，"0"退出游戏(字段game_continue平台接口的是否显示下一步"继续游戏"的状态)
	 * @return
	 */
	public String getGame_continue() {
		return game_continue;
	}

	/**
	 * getGame_continue 游戏继续状态
	 * @return
	 */
	public String getExtra_IsContinue() {
		// Always returns the constant "1", not the parsed continue value.
		return Extra_IsContinue;
	}
    
}
