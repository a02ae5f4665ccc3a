// Stand-in for the Sophix hot-fix SDK, which no registry serves: the callback that reports the
// outcome of a patch query or load.
package com.taobao.sophix.listener;

/**
 * Told by SophixManager how a patch query or load ended.
 */
public interface PatchLoadStatusListener {
    /**
     * @param mode               what was being done when the status was reported
     * @param code               the outcome; see the CODE_ constants of SophixManager
     * @param info               a readable description of the outcome
     * @param handlePatchVersion the version of the patch concerned, 0 when there is none
     */
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
