/*
 * Gives the inherited change-password screen the layout "activity_pelvobex_changephonepwd"; its
 * four setup hooks are empty, so no views are found and no listeners are bound here.
 */
package com.pelvobex.gamesdk.activity;

import com.pelvobex.gamesdk.util.ActivityHelper;

public class PelvoBexChangePhonePwdActivity extends
		PelvoBexBaseChangePwdActivity {
	@Override
	public int getLayoutResId() {
		return ActivityHelper
				.getLayoutResId("activity_pelvobex_changephonepwd");
	}

	@Override
	public void initViews() {

	}

	@Override
	public void setupViews() {

	}

	@Override
	public void readIntentData() {

	}

	@Override
	public void bindListeners() {

	}
}
