/*
 * Abstract base for the SDK's screen fragments. It inflates a layout chosen by the subclass, then
 * runs a fixed setup sequence: data, views, title bar, listeners and an optional post-init hook.
 * It also finds views by id or resource name, wires a shared back arrow to pop the fragment, and
 * offers toast and loading-dialog helpers. Pop notifications travel backwards through the fragment
 * stack by calling onPopped on an earlier fragment so it can refresh. A closeable flag lets a
 * screen turn the back key into finishing the whole activity.
 */
package com.pelvobex.gamesdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvobex.gamesdk.activity.PelvoBexSupportFragment;
import com.pelvobex.gamesdk.dialog.PelvoBexLoadingDialog;
import com.pelvobex.gamesdk.dialog.ToastUtils;
import com.pelvobex.gamesdk.fragmentation.ISupportFragment;
import com.pelvobex.gamesdk.util.ActivityHelper;

import java.util.List;

public abstract class BaseFragment extends PelvoBexSupportFragment {
    private String className = BaseFragment.class.getName();
    public static final String extraKey = "extra";
    protected static final String keyParams = "KeyParams";

    protected TextView titleView;
    protected ImageView backView;
    View rootView;
    /**
     * 标记是否可以关闭
     */
    protected Boolean closeable = true;

    /**
     * 扩展信息
     */
    protected String extInfo = "";

    /**
     * 标记是否显示返回按钮
     */
    protected Boolean showBackIcon = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is stored before any init step runs because findView and findViewByName read
        // it. The subclass hooks then run in this fixed order, so titleView and backView are still
        // null during initData and initView.
        View view = inflater.inflate(getLayoutId(), container, false);
        rootView = view;
        // initData is handed getArguments(), which is null when the fragment was created without
        // arguments.
        initData(getArguments());
        initView(view);
        initTitleBar();
        initListeners();
        afterInit();
        return view;
    }

    protected void initTitleBar() {
        // Both views are optional. A layout without tv_title or iv_back leaves the field null, and
        // no back listener is set.
        titleView = findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        backView = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }
    }

    protected void setTitle(String titleName) {
        // Does nothing until initTitleBar has run. An empty or null title keeps the current text.
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }
    }

    protected void popFragment() {
        // Notifies the fragment just below this one in the support stack; the cast expects it to
        // be a BaseFragment.
        BaseFragment previousFragment = (BaseFragment) getPreFragment();
        if (previousFragment == null) {
            return;
        }
        previousFragment.onPopped();
    }

    protected void popPreviousLevel() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        int size = fragments.size();
        if (size < 3) {
            return;
        }
        // a->b->c, 通知a.
        int index = size - 3;
        // With five fragments, size - 3 = 2 picks the one two levels below the top. Fewer than
        // three fragments means there is nothing that far back.
        BaseFragment lastFragment = (BaseFragment) fragments.get(index);
        if (lastFragment == null) {
            return;
        }
        lastFragment.onPopped();
    }

    public static ISupportFragment findPreviousSupportFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return null;
        }
        // indexOf yields -1 when the fragment is not in the manager's list, so the loop starts at
        // -2, never runs, and null is returned. Otherwise the nearest earlier ISupportFragment is
        // returned.
        int index = fragments.indexOf(fragment);
        for (int i = index - 1; i >= 0; i--) {
            Fragment itemFragment = fragments.get(i);
            if (itemFragment instanceof ISupportFragment) {
                return (ISupportFragment) itemFragment;
            }
        }
        return null;
    }

    /**
     * Hook run last in onCreateView, after listeners are attached and the title bar is ready.
     */
    protected void afterInit() {

    }

    /**
     * Called on an earlier fragment when a later screen closes through popFragment,
     * popPreviousLevel or a web close action, so it can refresh itself.
     */
    protected void onPopped() {

    }

    protected final <T extends View> T findView(Class<T> clazz, int id) {
        // The cast is unchecked and the class argument only fixes T, so a mismatched view type
        // surfaces as a ClassCastException at the caller.
        return (T) rootView.findViewById(id);
    }

    protected final <T extends View> T findViewByName(Class<T> clazz, String name) {
        return (T) rootView.findViewById(ActivityHelper.getIdResId(name));
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initListeners();

    public Boolean isCloseable() {
        return closeable;
    }

    public void showToast(final String msg) {
        if (getActivity() == null) {
            return;
        }
        // The toast is posted to the UI thread so network callbacks can call this. It is dropped
        // when the fragment has no activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastStatic(getActivity(), msg);
            }
        });
    }

    private PelvoBexLoadingDialog loadingDialog;

    protected void showLoading(Context context) {
        if (context == null) {
            return;
        }
        // One dialog is created from the first non-null context and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new PelvoBexLoadingDialog(context);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    @Override
    public boolean onBackPressedSupport() {
        // closeable is unboxed here, so it must never be null. When it is false, back is consumed
        // by finishing the host activity instead of popping this fragment.
        if (!closeable) {
            if (getActivity() != null)
                getActivity().finish();
            return true;
        }
        return super.onBackPressedSupport();
    }
}
