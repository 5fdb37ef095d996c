/*
 * Handles an image picker result by querying the picked URI for the file path and byte size. A
 * file that fails the type or size check gets a toast; one that passes is stored as a CloudFile in
 * the activity's pendingUpload field. A missing result intent or URI ends quietly with no toast.
 */
package app.zennorio.listener;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.privilin.hmcp.beans.CloudFile;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.netease.wdsky.gmc.R;

import app.net.api.EventReporter;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

public class ImagePickResultListener implements ActivityResultCallback {
    public final ZennoRioActivity activity;

    public ImagePickResultListener(final ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {

        Intent intent = ((ActivityResult) result).getData();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The DATA column gives a file-system path, which both the extension check and the
                // path/name split need.
                String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
                Cursor cursor = activity.getContentResolver().query(uri,
                        columns, null, null, null);
                // A null cursor or an empty result means the pick can't be resolved; the cursor is
                // closed before the toast so it isn't leaked.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    ToastUtils.showShort(StringUtils.getString(R.string.toast_upload_pic_fail));
                    return;
                }
                String imagePath = cursor.getString(cursor.getColumnIndex(columns[0]));
                long imageSize = cursor.getLong(cursor.getColumnIndex(columns[1]));
                cursor.close();

                // The event is reported for every resolved pick before validation, so rejected
                // files are counted too.
                EventReporter.reportEvent(2108);
                // only jpg/png files between 1 KB and 5 MB are accepted
                boolean isPicImage = imagePath != null
                        && (imagePath.endsWith(".jpg") || imagePath.endsWith(".png"));
                // Both bounds are inclusive, 1024 to 5242880 bytes; the extension test is
                // case-sensitive, so names ending in .JPG or .jpeg fail.
                boolean isFitSize = imageSize >= 1024 && imageSize <= 5 * 1024 * 1024;
                if (isPicImage && isFitSize) {
                    CloudFile file = new CloudFile();
                    // For /sdcard/DCIM/a.jpg the path becomes /sdcard/DCIM and the name /a.jpg,
                    // keeping the slash, because the name substring starts at the slash index.
                    file.setPath(imagePath.substring(0, imagePath.lastIndexOf("/")));
                    file.setName(imagePath.substring(imagePath.lastIndexOf("/")));
                    activity.pendingUpload = file;
                    return;
                }
                ToastUtils.showShort(StringUtils.getString(R.string.toast_upload_pic_fail));
            }
        }
    }
}
