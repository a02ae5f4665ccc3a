/*
 * Holds names and paths for the app's storage layout as constants. The three path constants are
 * computed once, when the class is initialised, from DidaStorageUtils.getRootFileFolder with the
 * App context, so App must hold its context before any of them is read.
 */
package com.tortelix.statistic.util;

import com.tortelix.statistic.base.App;

import java.io.File;

/**
 * 存储目录
 */
public class StorageConfig {

    public static final String EXTERNAL_DIR = "dida";
    public static final String INTERNAL_DIR = "dida";

    /** 图片缓存目录 */
    public static final String IMAGE_CACHE_FOLDER = "cache_image";

    public static final String USER_FOLDER = "user";


    public static final String USER_PORTRAIT_IMAGE_FILE_NAME = "portrait" + ".jpg";

    public static final String OFFLINE_DYNAMIC_PATH = DidaStorageUtils.getRootFileFolder(App.getInstance().getContext())
            + File.separator + "cache_dynamic";

    /**
     * Ends in an underscore, so a suffix added by callers forms a sibling name rather than a child
     * path.
     */
    public static final String CREATE_DYNAMIC_CACHE_PATH = DidaStorageUtils.getRootFileFolder(App.getInstance().getContext())
            + File.separator + "cache_create_dynamic_";

    public static final String RESEND_DYNAMIC_CACHE_PATH = DidaStorageUtils.getRootFileFolder(App.getInstance().getContext())
            + File.separator + "cache_resend_dynamic_";

}
