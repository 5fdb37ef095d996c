/*
 * Turns a finished media scan into an image share. When the scanner hands back the file's content
 * URI, the listener picks an explicit share screen from the target's channel, reports an event and
 * starts a send intent that carries that URI from the stored activity. Any other channel only
 * shows a toast.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.net.api.EventReporter;

public class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * Its channel picks both the destination screen and the event that is reported.
     */
    public final ShareTarget shareTarget;

    public final Activity activity;

    public ShareScanListener(final ShareTarget shareTarget, final Activity activity) {
        this.shareTarget = shareTarget;
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // equals is called on the literal, so a null channel falls through to the unsupported
        // branch instead of throwing.
        if ("friend".equals(shareTarget.channel)) {
            intent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            EventReporter.reportEvent(2118);
        } else if ("moment".equals(shareTarget.channel)) {
            intent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            EventReporter.reportEvent(2119);
        } else {
            ToastUtils.showShort(StringUtils.getString(R.string.toast_share_no_support));
            return;
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // These grants let the receiving app open the content URI passed through this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The scan completes asynchronously, so the activity may be finishing or destroyed by now,
        // and in that case nothing is started.
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.startActivity(intent);
        }
    }

}
