/*
 * Callback pair receiving a message on success or an error text on failure.
 */
package com.pelvobex.zssdk.listener;

public interface ReportZsSdkListener {

	void onSuccess(String msg);

	void onFailure(String error);

}
