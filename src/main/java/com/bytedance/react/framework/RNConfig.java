/*
 * Holds the static configuration that the React Native bundle loader reads: intent and bundle key
 * names, asset and file layout names, and the directories where downloaded bundles live, resolved
 * on first use. setCommonPackage and setPrelodPackage together decide BUNDLE_MODE and the two
 * preload flags. perload reads those three values and the preload list to choose between
 * preloading a view, the common bundle or a full pack. Call setCommonPackage before
 * setPrelodPackage, because the latter reads commonPackage to set the flags; a common package set
 * afterwards switches BUNDLE_MODE to split mode but leaves the flags as computed without it.
 * getModulePath finds a bundle by trying the debug folder, then the download folder, then the
 * GsdkGeckoManager channel path.
 */
package com.bytedance.react.framework;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.react.framework.core.BRNLoaderManager;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.core.BRNPreloadFullPack;
import com.bytedance.react.framework.core.BRNPreloadViewManager;
import com.bytedance.ttgame.gecko.GsdkGeckoConfig;
import com.bytedance.ttgame.gecko.GsdkGeckoManager;

import java.io.File;
import java.util.ArrayList;

public class RNConfig {

    /**
     * Names of the bundles allowed to preload. setPrelodPackage replaces the whole list and
     * addFullPreloadPackage appends to it. getFullPreloadPackage returns the list itself, not a
     * copy, so edits made by a caller change what perload and isPreloadPackage see.
     */
    private static final ArrayList<String> PRRELOAD_PACKAGE = new ArrayList<>();

    public static final long UPDATE_CHECK_RANGE = 5 * 1000 ;
    /**
     * asset模式
     */
    public static final int MODE_ASSET = 2;

    public static final int MODE_DATA = 1;

    /**
     * 未找到
     */
    public static final int MODE_NOT_FOUND = 0;

    public static final int SPLIT_MODE_ASSET = 1;
    public static final int FULLPACK_MODE_ASSET = 0;
    public static final int SPLIT_MODE_FILE = 3;
    public static final int FULLPACK_MODE_FILE = 2;

    /**
     * How bundles are loaded, in the SPLIT/FULLPACK constants: from files here, split with a
     * common bundle once a common package is set, else whole (set with the preload list). -1 until
     * then, which matches none of them, so perload starts no common or full-pack preload before.
     */
    public static volatile int BUNDLE_MODE = -1;
    public static String COMMON_FILE_INDEX = "common.bundle";
    public static boolean PRELAOD_FULL_PACKAGE = false;
    public static boolean PRELAOD_COMMON = false;
    public static boolean WEAK_REFER = false;

    public static final String COMMON_INFO = "commonInfo";
    public static final String COMMON_BUNDLE = "commonBundle";

    public static final String RN_URL = "rnUrl";
    public static final String ORIENTATION_KEY = "screenOrientation";
    public static final String RN_SCENE_TYPE = "rnSceneType";
    public static final String RN_NEED_HIDE = "RN_NEED_HIDE";
    public static final String RN_PRELOAD_VIEW = "rn_preload_view";
    public static final String FRORM_WHERE = "fromWhere";
    public static final String IN_GAME_ID = "inGameID";
    /**
     * RN页面打开时刻
     */
    public static final String RN_PAGE_START_TIME = "rnPageStartTime";
    public static final String PARAM_BUNDLE = "ParamBundle";
    public static final String WINDOW_ID = "windowId";
    public static final String IS_SIMULATOR = "isRnModel";
    public static final String INGAMEID = "inGameID";


    public static final String RN_ASSET_PATH = "react";
    //bundle的主文件名,assets目录下common文件化名 和 assets目录名
    public static final String COMMON_INDEX = "common.bundle";
    public static final String MODULE_INDEX = ".bundle";
    public static final String RN_ASSET_COMMON_PATH = "common";
    public static String RN_FILE_COMMON_PATH = "common";
    public static String RN_FILE_COMMON_MODULE = "";
    public static boolean USE_RELEASE_BUNDLE = true;
    public static final String JS_MAIN_MODULE_NAME = "index";
    public static boolean ASSET_SPLIT_MODE = false;

    public static final String GUMIHO_VERSION = "gumiho_version";

    public static final String BUNDLE_NAME = "bundleName";
    public static final String MODULE_NAME = "moduleName";
    public static final String MODULE_VERSION = "moduleVersion";
    public static final String DEBUG_RN_BUNDLE_DIR_NAME = "debugBundles";

    /**
     * RN组件参数
     */
    public static final String RN_COMPONENT = "rctModule";
    public static final String RN_COMPONENT_MODULE = "rctModuleName";
    public static final String RN_COMPONENT_PARAMS = "rctModuleParams";
    public static final String RN_COMPONENT_DEGRADE = "degrade";
    public static final String RN_COMPONENT_FALLBACK_H5 = "fallbackurl";

    //rn bundle根目录的名称
    public static String RN_BUNDLE_DIR_NAME;
    public static final String RN_BUNDLE_ZIP_FILE_NAME = "rn_bundle.zip";

    //rn版本文件的名称
    public static final String RN_VERSION_FILE_NAME = "rn.version";

    /**
     * Appended to the offline root so that getRnPath names a sibling directory: a root ending in
     * offline gives offline-load.
     */
    private static String RN_LOAD_DIR_SUFFIX = "-load";

    public static String sRNPath;
    public static String sGeckoRNPath;

    /**
     * Gecko离线资源的根目录
     *
     * @return Gecko离线资源的根目录
     */
    public static String getGeckoRnPath() {
        // Resolved on the first call and then cached; an empty result is not kept, so the next
        // call tries again.
        if (TextUtils.isEmpty(sGeckoRNPath)) {
            sGeckoRNPath = GsdkGeckoConfig.offlineRootDir(BRNManager.newInstance().getAppContext());
        }
        return sGeckoRNPath;
    }

    public static String getRnPath() {
        // Cached the same way as the Gecko path; getLoadPath builds every download path under this
        // directory.
        if (TextUtils.isEmpty(sRNPath)) {
            sRNPath = GsdkGeckoConfig.offlineRootDir(BRNManager.newInstance().getAppContext()) + RN_LOAD_DIR_SUFFIX;
        }
        return sRNPath;
    }

    public static final void addFullPreloadPackage(String packageName) {

        // Packages are accepted only while full-pack preloading is on, which setPrelodPackage
        // turns on when there is no common package or the list lacks it; duplicates are not
        // filtered out.
        if (!PRELAOD_FULL_PACKAGE) {
            return;
        }

        if (!TextUtils.isEmpty(packageName)) {
            PRRELOAD_PACKAGE.add(packageName);
        }
    }

    /**
     * RN资源文件的目录名（bundles）
     */
    public static final String RN_DIR_NAME = "bundles";

    public static String getRnBundleDirName() {
        // Cached like the paths above, but getLoadPath ignores this cache and reads the access key
        // directly on each call.
        if (TextUtils.isEmpty(RN_BUNDLE_DIR_NAME)) {
            RN_BUNDLE_DIR_NAME = GsdkGeckoConfig.getGeckoAdAccessKey();
        }
        return RN_BUNDLE_DIR_NAME;
    }

    public static ArrayList<String> getFullPreloadPackage() {
        return PRRELOAD_PACKAGE;
    }

    public static boolean isPreloadPackage(String packageName) {

        if (PRRELOAD_PACKAGE.contains(packageName)) {
            return true;
        }

        return false;
    }

    public enum ScriptType {
        ASSET, FILE;
    }

    private static String commonPackage = "";

    public static void setCommonPackage(String _commonPackage) {

        // Empty input is ignored, so a common package, once set, cannot be cleared through this
        // method.
        if (TextUtils.isEmpty(_commonPackage)) {
            return;
        }

        commonPackage = _commonPackage;
        RN_FILE_COMMON_PATH = commonPackage;
        // Forces split mode even if setPrelodPackage had already chosen full-pack mode; the
        // preload flags are not recomputed.
        BUNDLE_MODE = SPLIT_MODE_FILE;
    }

    public static String getDebugPath(String bundleName) {
        File localFile = BRNManager.newInstance().getApplication().getFilesDir();
        // Debug bundles sit under the app files directory at bundles/debugs/<bundleName>.
        // Returning null when the file is absent lets getModulePath move on to the download
        // folder.
        File file = new File(localFile, RNConfig.RN_DIR_NAME + File.separator + "debugs" + File.separator + bundleName);
        if (file.exists()) {
            return file.getPath();
        }
        return null;
    }

    public static String getLoadPath(String bundleName) {
        return RNConfig.getRnPath() + File.separator + GsdkGeckoConfig.getGeckoAdAccessKey() + File.separator + bundleName;
    }

    public static String getModulePath(String bundleName) {
        String path = getDebugPath(bundleName);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        //下载目录
        path = getLoadPath(bundleName);

        // Falls back to the GsdkGeckoManager channel path when the download folder lacks the
        // bundle; that lookup may return null, which the return statement turns into an empty
        // string.
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            Context context = BRNManager.newInstance().getAppContext();
            path = GsdkGeckoManager.getInstance(context).getChannelPath(new File(GsdkGeckoConfig.offlineRootDir(context)), bundleName);
        }

        return path == null ? "" : path;
    }


    public static void setPrelodPackage(ArrayList<String> list){

        if(null == list){
            return;
        }

        // A null list changes nothing. An empty list clears the preload set but keeps the previous
        // mode and flags, because the block below is skipped.
        PRRELOAD_PACKAGE.clear();
        PRRELOAD_PACKAGE.addAll(list);

        if (PRRELOAD_PACKAGE.size() > 0) {
            // With commonPackage "common" and the list [common, game], BUNDLE_MODE becomes
            // SPLIT_MODE_FILE and only PRELAOD_COMMON is set. With the list [game] it is still
            // split mode, but with only the full-pack flag. With no common package the mode is
            // FULLPACK_MODE_FILE with the full-pack flag.
            BUNDLE_MODE = TextUtils.isEmpty(commonPackage) ? FULLPACK_MODE_FILE : SPLIT_MODE_FILE;
            if (!TextUtils.isEmpty(commonPackage)) {
                if (PRRELOAD_PACKAGE.contains(commonPackage)) {
                    PRELAOD_COMMON = true;
                    PRELAOD_FULL_PACKAGE = false;
                } else {
                    PRELAOD_COMMON = false;
                    PRELAOD_FULL_PACKAGE = true;
                }
            } else {
                PRELAOD_COMMON = false;
                PRELAOD_FULL_PACKAGE = true;
            }
        }
    }


    public static void perload(String bundleName){
        perload(bundleName,false);
    }

    public static void perload(String bundleName,boolean matchId) {

        // A pending view preload takes precedence and ends the call, so no bundle preload runs in
        // that case.
        if (BRNPreloadViewManager.getInstance().needPreload()) {
            BRNPreloadViewManager.getInstance().preloadView(bundleName,null);
            return;
        }

        if (null != PRRELOAD_PACKAGE && PRRELOAD_PACKAGE.size() > 0) {
            if (!TextUtils.isEmpty(bundleName) &&
                    PRRELOAD_PACKAGE.contains(bundleName)) {
                // The common bundle is preloaded only in split file mode with PRELAOD_COMMON set;
                // any other listed name goes to the full-pack branch.
                if (bundleName.equals(commonPackage)) {
                    if (PRELAOD_COMMON) {
                        if (BUNDLE_MODE == RNConfig.SPLIT_MODE_FILE) {
                            BRNLoaderManager.preloadCommon(BRNManager.newInstance().getApplication(), 1, true,matchId);
                        }
                    }
                } else {

                    // When a common package is set, bundles other than the common one are not
                    // preloaded here at all.
                    if(TextUtils.isEmpty(commonPackage)){
                        //如果common的bundle名是空，则表示common包单独拿不下来。认为是全量包模式加载
                        if(PRELAOD_FULL_PACKAGE){
                            // Accepts the values 1 and 2, which are SPLIT_MODE_ASSET and
                            // FULLPACK_MODE_FILE. With an empty common package, setPrelodPackage
                            // sets the mode to 2, so the full-pack preload runs.
                            if ((BUNDLE_MODE == 1)
                                    || (BUNDLE_MODE == 2)) {
                                BRNPreloadFullPack.newInstance().preloadReact(bundleName, BRNManager.newInstance().getApplication(), true,matchId);
                            }
                        }
                    }
                }
            }
        }
    }
}
