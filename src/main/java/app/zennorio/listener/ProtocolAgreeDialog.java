/*
 * Protocol dialog whose agree action saves consent in preferences and closes the activity's stored
 * protocol dialog. It then carries on startup by checking the permission guide and initialising
 * crash reporting and analytics.
 */
package app.zennorio.listener;

import android.app.Dialog;
import android.content.Context;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.ProtocolDialog;

import com.blankj.utilcode.util.SPUtils;
import d.i.a.b_2;

public class ProtocolAgreeDialog extends ProtocolDialog {
    public final ZennoRioActivity activity;

    public ProtocolAgreeDialog(final ZennoRioActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onProtocolAction() {
        // 设置用户同意
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        // The field is cleared only when a showing dialog is dismissed, so a dialog that isn't
        // showing keeps its reference.
        Dialog dialog = activity.protocolDialog;
        if (dialog != null && dialog.isShowing()) {
            activity.protocolDialog.dismiss();
            activity.protocolDialog = null;
        }
        activity.checkPermissionGuide();
        MicroApp app = MicroApp.instance;
        app.initCrashReport();
        app.initAnalytics();
        // the shared instance must be present
        if (b_2.getInstance() == null) {
            throw null;
        }
    }
}
