/*
 * When the dialog's right button is tapped, opens the system picture-in-picture settings for this
 * app. The package name comes from the MicroApp instance, and the owning PromotionHandler's
 * activity launches the page.
 */
package app.zennorio.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.widget.CommonDialog;

public class PipSettingsDialogListener implements CommonDialog.OnRightClickListener {
    public final PromotionHandler owner;

    public PipSettingsDialogListener(final PromotionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onRightClick() {
        final Context context = owner.activity;
        MicroApp app = MicroApp.instance;
        String pkgName = app.getPackageName();
        Intent intent = new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS);
        // The package: URI selects this app's own entry rather than the general list.
        intent.setData(Uri.parse("package:" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
