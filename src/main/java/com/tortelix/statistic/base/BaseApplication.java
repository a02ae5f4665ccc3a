/*
 * Application subclass that wires hot-fix patch loading into the app lifecycle and starts the
 * shared App state. attachBaseContext, the earlier lifecycle hook, configures and initializes the
 * patch manager. onCreate then initializes App with this application and asks the patch manager to
 * query and load a new patch. Patch results come back through the listener, which clears stored
 * patches for one result code and otherwise only logs.
 */
package com.tortelix.statistic.base;

import android.app.Application;
import android.content.Context;

import com.tortelix.statistic.util.Logger;
import com.tortelix.statistic.util.PackageUtils;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    @Override
    protected void attachBaseContext(Context base) {
        // The patch manager is given this application as its context here, before onCreate runs.
        super.attachBaseContext(base);
        /**
         * Sophix热修复初始化
         */
        SophixManager.getInstance().setContext(this)
                .setAppVersion(PackageUtils.getVersionName(this))
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Codes 1 and 12 only log. Code 13 calls cleanPatches before logging two
                    // lines. Any other code is logged with its value appended.
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Logger.d(TAG, "onLoad: 更新成功" );
                        } else if (code == 12) {
                            Logger.d(TAG, "onLoad: 重启");
                        } else if (code == 13) {
                            // 清除补丁
                            SophixManager.getInstance().cleanPatches();
                            Logger.d(TAG, "onLoad: 错误");
                            Logger.d(TAG, "onLoad: 内部引擎异常");
                        } else {
                            // 其它错误信息
                            Logger.d(TAG, "onLoad: 错误" + code);
                        }
                    }

                }).initialize();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // App is initialized before the new-patch query, and initialize has already run because
        // attachBaseContext precedes onCreate.
        App.getInstance().initApplication(this);
        /**
         * 查询并加载新的补丁
         */
        SophixManager.getInstance().queryAndLoadNewPatch();
    }
}
