/*
 * Hosts fragments in the fl_main container and loads a new MainFragment as root only when no
 * MainFragment is found, so running initViews with one already present does not add a second copy.
 */
package com.pelvobex.gamesdk.activity;

import android.widget.FrameLayout;

import com.pelvobex.gamesdk.R;
import com.pelvobex.gamesdk.fragment.MainFragment;
import com.pelvobex.gamesdk.util.ActivityHelper;

public class PelvoBexContentActivity extends PelvoBexBaseFragmentActivity {

	private FrameLayout mainContainer;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_pelvobex_mainfragment;
	}

	@Override
	public void initViews() {
		mainContainer = findViewByResId(FrameLayout.class,
				ActivityHelper.getIdResId("fl_main"));

		if (findFragmentByClass(MainFragment.class) == null) {
			loadRootFragment(R.id.fl_main, MainFragment.newInstance());
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initParams() {

	}

	@Override
	public void initData() {
	}
}
