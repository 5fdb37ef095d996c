/*
 * Static helpers that read stored settings, package meta-data, screen size and bundled assets
 * through utilcode and the platform. None of them keeps state, so each can be called on its own in
 * any order.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.valtetor.cloud.game.mvp.model.entity.ProtocolBean;

import java.util.List;

/**
 * This app's own helpers that utilcode does not have.
 */
public class AppUtils {

    /**
     * 用户是否已同意隐私协议（ProtocolAgreeDialog 写入）
     */
    public static boolean isProtocolAgreed() {
        // Reads utilcode's default SharedPreferences store, so a key that was never written reads
        // as false.
        return SPUtils.getInstance().getBoolean("sp_user_agree_protocol");
    }

    /**
     * 下载地址对应的本地 APK 路径：下载目录 + 地址最后一段，没有 ".apk" 时补上
     */
    public static String getDownloadFilePath(String url) {
        String fileName = "/download.apk";
        // Example: "a/b/game" gives "/game" and then "/game.apk"; a null URL or one with no slash
        // keeps "/download.apk".
        if (url != null && url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/"));
            // Any name that already holds ".apk" anywhere is kept unchanged.
            if (!fileName.contains(".apk"))
                fileName = fileName + ".apk";
        }
        // The leading slash kept by substring joins the name to the directory path.
        return PathUtils.getFilesPathExternalFirst() + fileName;
    }

    public static boolean supportsPictureInPicture(Activity activity) {
        // Picture-in-picture needs API 24 (N) or later as well as the device feature; the SDK
        // check runs first, so older devices never reach the feature lookup.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * 全面屏（长边与短边之比不小于 1.86）时用 *_all 图片
     */
    public static boolean isFullScreenDevice() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int shortSide = Math.min(width, height);
        // A zero short side would divide by zero, so the answer is false.
        if (shortSide <= 0) {
            return false;
        }
        // Example: 1080x2340 gives 2340/1080 ≈ 2.17, so true; 1080x1920 gives ≈ 1.78, so false.
        return (float) Math.max(width, height) / shortSide >= 1.86F;
    }

    /**
     * 清单 application 下的 meta-data 值，没有时为 null
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both give null; any other value, numbers
            // included, comes back in its string form.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 请求头 authInfo：本客户端的包名、版本和设备标识（JSON）
     */
    public static String getAuthInfo() {
        JSONObject info = new JSONObject();
        info.put("pkgName", com.blankj.utilcode.util.AppUtils.getAppPackageName());
        info.put("versionName", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        info.put("versionCode", com.blankj.utilcode.util.AppUtils.getAppVersionCode());
        info.put("deviceId", DeviceUtils.getAndroidID());
        return info.toJSONString();
    }

    /**
     * 协议弹窗里的协议链接，随应用打包在 assets/protocol.json
     */
    public static List<ProtocolBean> getProtocolList() {
        // Reads the whole asset as text and parses it as a JSON array of ProtocolBean.
        return JSON.parseArray(ResourceUtils.readAssets2String("protocol.json"), ProtocolBean.class);
    }
}
