/*
 * Keeps process-wide app state in one lazily created singleton: the application Context, a Handler
 * on the main looper and a cached thread pool. initApplication stores the Context and must run
 * before getContext, getResources, getString or getColor, because all of them read it. Setup work
 * runs only when the current process name equals the package name. That work is then handed to the
 * thread pool rather than run on the caller's thread.
 */
package com.tortelix.statistic.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.tortelix.statistic.fresco.SHImageView;
import com.tortelix.statistic.util.Logger;
import com.tortelix.statistic.util.PackageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App {
    private static final String TAG = "App";
    private Context context;
    private static final boolean DEBUG = false;

    private static final String RONG_CLOUD_PUSH_PROCESS = "io.rong.push";
    private static final String RONG_CLOUD_PUSH_PROCESS_IPC = "com.hengeasy.dida.droid:ipc";
    private static final String UMENG_CHANNEL_PROCESS = "com.hengeasy.dida.droid:channel";

    private String mChannel = null;
    /**
     * This Handler is built along with the singleton, so work posted through getHandler runs on
     * the main thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService cachedThreadPool;

    /**
     * INSTANCE is created the first time getInstance touches this holder, and class initialization
     * makes that happen exactly once across threads.
     */
    private static final class Singleton {
        private static final App INSTANCE = new App();
    }

    private App() {
    }

    public static App getInstance() {
        return Singleton.INSTANCE;
    }

    public boolean isDebug() {
        return DEBUG;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Resources getResources() {
        // Throws NullPointerException if initApplication has not yet stored a context.
        return getContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public int getColor(int id) {
        return getResources().getColor(id);
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
    /**
     * 初始化App 仅在应用主进程中进行初始化配置
     * @param context
     */
    public void initApplication(Context context) {
        // The context is stored first because the package and process lookups below read it back
        // through getInstance().getContext().
        this.context = context;
        String packageName = PackageUtils.getPackageName(App.getInstance().getContext());
        /**
         * 获取当前的进程名称 判断是否为 应用的主进程
         */
        String curProcessName = PackageUtils.getCurProcessName(App.getInstance().getContext());
        if(packageName.equals(curProcessName)) {//主进程
            Logger.e("进行初始化配置");
            App.getInstance().getCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Here `context` is the method parameter captured by the runnable, not the
                    // field, and the image setup runs on a pool thread.
                    SHImageView.init(context, null);
                }
            });
        }
    }

    public ExecutorService getCachedThreadPool() {
        if(cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }
}
