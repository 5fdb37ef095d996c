/*
 * On the dialog's right button it reports an event, stores a preference flag recording that the
 * download was confirmed, then starts the activity's download task with argument 0.
 */
package app.zennorio.listener;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

import app.net.api.EventReporter;
import com.blankj.utilcode.util.SPUtils;

public class DownloadConfirmListener implements CommonDialog.OnRightClickListener {
    public final ZennoRioActivity activity;

    public DownloadConfirmListener(final ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        EventReporter.reportEvent(1060);
        SPUtils.getInstance().put("sp_is_model2_confirm_download", true);
        activity.startDownloadTask(0);
    }

}
