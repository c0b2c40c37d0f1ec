package com.pelvobex.gamesdk.fragmentation;

/**
 * 由界面栈管理的Fragment.
 */
public interface ISupportFragment {

    /**
     * 提供转场时长等信息的对象.
     */
    SupportFragment getSupportDelegate();

    /**
     * 返回键交给Fragment处理, 返回true表示已处理.
     */
    boolean onBackPressedSupport();
}
