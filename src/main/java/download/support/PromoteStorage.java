/*
 * Builds the local path for a downloaded promotion APK under a promote folder and checks whether
 * it is already present. isDownloaded requires a preferences flag keyed by that path plus a
 * non-empty file at it. A single shared instance comes from InstanceHolder.
 */
package download.support;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;

public class PromoteStorage {

    //下载APK文件的存储路径
    public String buildApkPath(String promoteUrl) {

        String dirPath = PathUtils.getFilesPathExternalFirst() +"/promote";
        File file = new File(dirPath);
        if (!file.exists()) {
            // The folder is created on every path build when missing; mkdir makes one level only.
            file.mkdir();
        }
        StringBuilder builder = new StringBuilder().append(dirPath);

        String apkPath="/promote.apk";

            if (!StringUtils.isEmpty(promoteUrl) && promoteUrl.contains("/")) {
            // Example: "a/b/game" gives "/game", stored as "/game.apk". A name already containing
            // ".apk" anywhere is kept as is, and a URL with no slash falls back to "/promote.apk".
            apkPath=promoteUrl.substring(promoteUrl.lastIndexOf("/"));
            if (!apkPath.contains(".apk"))
                apkPath = apkPath + ".apk";

                LogUtils.a("--fileName == :" +apkPath);
        }
        return  builder.append(apkPath).toString();
    }

    //下载过
    public boolean isDownloaded(String promoteUrl) {
        // The path is rebuilt for each of the three checks, so each call also runs the folder
        // check.
        return  SPUtils.getInstance().getBoolean(buildApkPath(promoteUrl)) && FileUtils.isFileExists(buildApkPath(promoteUrl)) && FileUtils.getFileLength(buildApkPath(promoteUrl)) > 0;
    }

    public enum DownloadState {
        NOT_DOWNLOAD,
        DOWNLOADING,
        DOWNLOAD_FINISH,
    }

    private PromoteStorage() {
    }

    public static final class InstanceHolder {
        public static final PromoteStorage INSTANCE = new PromoteStorage();
    }

}
