// Stand-in for the Sophix hot-fix SDK, which no registry serves: it keeps the settings it is
// given, has no patch service behind it, and so always reports that no patch is available.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Entry point of the hot-fix service. Configure it with the setters, then call initialize().
 */
public class SophixManager {
    /** Mode passed to the listener for a query for new patches. */
    public static final int MODE_QUERY = 0;
    /** Code passed to the listener when there is no patch to load. */
    public static final int CODE_NO_PATCH = 6;

    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private boolean enableDebug;
    private PatchLoadStatusListener patchLoadStatusListener;
    private boolean initialized;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.patchLoadStatusListener = listener;
        return this;
    }

    /**
     * Finishes the setup. There is no patch to apply at start-up.
     */
    public void initialize() {
        initialized = true;
        debug("initialize: appVersion=" + appVersion + ", context=" + context);
    }

    /**
     * Asks for a new patch. With no patch service, the listener (if set) is told on the calling
     * thread that no patch is available.
     */
    public void queryAndLoadNewPatch() {
        debug("queryAndLoadNewPatch: initialized=" + initialized);
        if (patchLoadStatusListener != null) {
            patchLoadStatusListener.onLoad(MODE_QUERY, CODE_NO_PATCH,
                    "no patch available: no patch service in this build", 0);
        }
    }

    /**
     * Removes the loaded patches. No patch is ever loaded, so there is nothing to remove.
     */
    public void cleanPatches() {
        debug("cleanPatches: no patches to clean");
    }

    private void debug(String message) {
        if (enableDebug) {
            Log.d(TAG, message);
        }
    }
}
