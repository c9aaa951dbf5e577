package com.ralleren.master.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * 闪屏的基类，游戏实现闪屏前后的处理
 */
public abstract class MasterActivity extends Activity {

    /**
     * 闪屏显示前调用
     */
    protected abstract void onSplashBefore(Activity activity, Bundle savedInstanceState);

    /**
     * 闪屏结束，游戏进入自己的界面
     */
    protected abstract void onSplashFinish();
}
