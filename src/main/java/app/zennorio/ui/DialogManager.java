/*
 * Creates dialogs on the ZennoRioActivity found by getCurrentActivity and tracks them in
 * openDialogs. State dialogs (game defend, force download, install, no game time, no network,
 * queue) call dismissAllDialogs first, so they replace whatever was open. Prompt dialogs (agree,
 * create game, download guide, upload notice, function guide, close game, close background game)
 * are shown on top of the existing ones. Each show method returns without showing anything when no
 * ZennoRioActivity is running. The loading dialog is kept apart in loadingDialog, and
 * showLoadingDialog yields to any tracked dialog that is still showing.
 */
package app.zennorio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CloseGameDialog;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.CommonDialog.OnLeftClickListener;
import com.valtetor.cloud.game.widget.CommonDialog.OnRightClickListener;
import com.valtetor.cloud.game.widget.CommonLoadingDialog;
import com.valtetor.cloud.game.widget.FunctionGuideDialog;
import com.valtetor.cloud.game.widget.GameDefendDialog;
import com.valtetor.cloud.game.widget.GeneralForceDownloadDialog;
import com.valtetor.cloud.game.widget.InstallDialog;
import com.valtetor.cloud.game.widget.NoGameTimeDialog;
import com.valtetor.cloud.game.widget.QueueDialog;
import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every dialog on the running ZennoRioActivity and records it in openDialogs, so that
 * dismissAllDialogs can later close them all together.
 */
public class DialogManager {

    /**
     * dismissAllDialogs empties the list. Readers skip any entry that is no longer showing by
     * checking isShowing.
     */
    public static List<Dialog> openDialogs = new ArrayList<>();

    /**
     * Nothing is shown, and neither listener can fire, when no ZennoRioActivity is found.
     */
    public static void showAgreeDialog(String dialogMsg, CommonDialog.OnRightClickListener rightListener, CommonDialog.OnLeftClickListener leftListener) {
        LogUtils.a("--activity=");
        // A dialog needs an Activity window, so without a ZennoRioActivity the call does nothing.
        if (getCurrentActivity() == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        builder.message = dialogMsg;
        builder.rightText = StringUtils.getString(R.string.agree);
        builder.leftText = StringUtils.getString(R.string.dialog_btn_refuse);
        builder.leftListener = leftListener;
        builder.rightListener = rightListener;
        Dialog dialog = builder.create();
        dialog.show();
        openDialogs.add(dialog);
    }

    /**
     * Returns the first ZennoRioActivity in activityList. Returns null when the list is null, is
     * empty or holds none, and callers treat null as "show nothing".
     */
    public static Activity getCurrentActivity() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (activityList == null || activityList.isEmpty()) {
            LogUtils.a("--activityList is null");
            return null;
        }
        // When several ZennoRioActivity instances are in the list, the first one in list order
        // wins.
        for (Activity activity : activityList) {
            if (activity instanceof ZennoRioActivity) {
                return activity;
            }
        }
        return null;
    }

    public static void showGameDefendDialog() {
        // The tracked dialogs are closed before the activity check, so they are closed even when
        // no new dialog can be shown.
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        Dialog dialog = new GameDefendDialog(getCurrentActivity());
        dialog.show();
        openDialogs.add(dialog);
    }

    public static void showForceDownloadDialog() {
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        // The event is reported only after an activity was found, so it is not sent when nothing
        // is shown.
        EventReporter.reportEvent(1007);
        Dialog dialog = new GeneralForceDownloadDialog(getCurrentActivity());
        dialog.show();
        openDialogs.add(dialog);
    }

    public static void showInstallDialog() {
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        Dialog dialog = new InstallDialog(getCurrentActivity());
        openDialogs.add(dialog);
        dialog.show();
    }


    public static void showNoGameTimeDialog() {
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        // Reports the same event number as showForceDownloadDialog.
        EventReporter.reportEvent(1007);
        Dialog dialog = new NoGameTimeDialog(getCurrentActivity());
        dialog.show();
        openDialogs.add(dialog);
    }

    /**
     * Chooses the no-network dialog's left button: true offers system settings, false offers a
     * relaunch. Only that button's handler clears it, and nothing in this class sets it back to
     * true.
     */
    public static boolean offerSettings = true;

    public static void showNoNetDialog() {
        LogUtils.a("--showNoNetDialog");
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        UserInfo userInfo = UserInfoHolder.INSTANCE.userInfo;
        // Without user info the URL is empty, which also keeps the web button text unset.
        String officialUrl = userInfo == null ? "" : userInfo.getOfficialUrl();
        // The web button appears only for a non-empty URL that RegexUtils.isURL accepts. Otherwise
        // rightText stays unset.
        if (!StringUtils.isEmpty(officialUrl) && RegexUtils.isURL(officialUrl)) {
            builder.rightText = StringUtils.getString(R.string.dialog_web);
        }
        if (offerSettings) {
            builder.leftText = StringUtils.getString(R.string.confirm);
        } else {
            builder.leftText = StringUtils.getString(R.string.relauncher);
        }
        builder.title = StringUtils.getString(R.string.dialog_title_find_not_server);
        builder.message = StringUtils.getString(R.string.dialog_msg_check_net_or_web);
        builder.dismissOnRight = false;
        // Opens officialUrl, the value captured above, in whatever app handles ACTION_VIEW for it.
        builder.rightListener = new CommonDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Uri uri = Uri.parse(officialUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils.startActivity(intent);
            }
        };
        builder.leftListener = new CommonDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (offerSettings) { // 展示设置
                    // On the first click this clears the flag, opens system settings and calls
                    // showNoNetDialog again. That call dismisses this dialog and builds a new one
                    // with the relaunch text, and a click there relaunches the app.
                    offerSettings = false;
                    ActivityUtils.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    showNoNetDialog();
                } else { // 重新打开
                    // The true argument to relaunchApp also kills the current process.
                    AppUtils.relaunchApp(true);
                }
            }
        };
        Dialog dialog = builder.create();
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Like showUploadNoticeDialog and showCloseBackgroundGameDialog, this wraps listener in a null
     * check, so a null listener is allowed. Cancel gets no listener.
     */
    public static void showCreateGameDialog(OnRightClickListener listener) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        builder.title = StringUtils.getString(R.string.dialog_create_game_title);
        builder.rightText = StringUtils.getString(R.string.confirm);
        builder.leftText = StringUtils.getString(R.string.cancel);
        builder.rightListener = new OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        };
        Dialog dialog = builder.create();
        dialog.show();
        openDialogs.add(dialog);
    }

    public static void showDownloadGuideDialog(OnRightClickListener listener) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        UserInfoHolder manager = UserInfoHolder.INSTANCE;
        // Without a download/install guide the message is empty; otherwise it is the guide's
        // second download message.
        String message = !manager.hasDownloadInstallGuide() ? "" :
                manager.userInfo.getDownloadInstallGuide().getDownloadMsg2();
        builder.message = message;
        builder.rightText = StringUtils.getString(R.string.confirm);
        builder.leftText = StringUtils.getString(R.string.cancel);
        // Unlike the other prompt dialogs, listener is passed as is, without a null-check wrapper.
        builder.rightListener = listener;
        builder.leftListener = new OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Cancel reports event 1061. Showing reports 1059 after the dialog is added.
                EventReporter.reportEvent(1061);
            }
        };
        Dialog dialog = builder.create();
        dialog.show();
        openDialogs.add(dialog);
        EventReporter.reportEvent(1059);
    }

    public static void showUploadNoticeDialog(OnRightClickListener listener) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        builder.message = StringUtils.getString(R.string.dialog_upload_notice_desc);
        builder.rightText = StringUtils.getString(R.string.upload_immediate);
        builder.leftText = StringUtils.getString(R.string.upload_later);
        builder.rightListener = new OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        };
        Dialog dialog = builder.create();
        dialog.show();
        openDialogs.add(dialog);
    }

    /**
     * queueNum is handed to QueueDialog. A new queue number replaces the previous queue dialog,
     * since tracked dialogs are dismissed first.
     */
    public static void showQueueDialog(int queueNum) {
        dismissAllDialogs();
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        Dialog dialog = new QueueDialog(getCurrentActivity(), queueNum);
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Holds the most recent loading dialog. It is replaced, not cleared, so after dismissal it
     * still refers to the closed dialog.
     */
    public static CommonLoadingDialog loadingDialog;

    /**
     * Shows nothing while any tracked dialog is still showing, or without a ZennoRioActivity.
     */
    public static void showLoadingDialog(String msg) {
        // For example, an agree dialog still showing makes this return at once. A dialog the user
        // already closed stays in the list until dismissAllDialogs, but it does not block because
        // it is no longer showing.
        if (openDialogs != null && !openDialogs.isEmpty()) {
            for (Dialog dialog : openDialogs) {
                if (dialog != null && dialog.isShowing()) return;
            }
        }
        if (getCurrentActivity() == null) {
            return;
        }
        // The loading dialog is not added to openDialogs, so dismissAllDialogs never closes it.
        // dismissLoadingDialog only reaches the most recent instance, so an earlier one is closed
        // here.
        dismissLoadingDialog();
        loadingDialog = new CommonLoadingDialog(getCurrentActivity(), msg);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    /**
     * Does nothing when no loading dialog was created or it is already hidden.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void showFunctionGuideDialog(String title, String message) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        // The title and message go to FunctionGuideDialog, which is shown on top of existing
        // dialogs.
        Dialog dialog = new FunctionGuideDialog(getCurrentActivity(), title, message);
        dialog.show();
        openDialogs.add(dialog);
    }

    /**
     * Shows the same dialog with an empty message, and sets the caller's button listeners on its
     * fields before show. Unlike the other show methods it writes no log.
     */
    public static void showFunctionGuideDialog(String title, OnRightClickListener rightListener, OnLeftClickListener leftListener) {
        if (getCurrentActivity() == null) {
            return;
        }
        FunctionGuideDialog dialog = new FunctionGuideDialog(getCurrentActivity(), title, "");
        dialog.rightListener = rightListener;
        dialog.leftListener = leftListener;
        dialog.show();
        openDialogs.add(dialog);
    }

    public static void showCloseBackgroundGameDialog(OnRightClickListener listener) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(getCurrentActivity());
        builder.title = StringUtils.getString(R.string.dialog_title_close_one_background_game);
        builder.rightText = StringUtils.getString(R.string.confirm);
        builder.leftText = StringUtils.getString(R.string.cancel);
        builder.rightListener = new OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        };
        Dialog dialog = builder.create();
        dialog.show();
        openDialogs.add(dialog);
    }

    /**
     * requestCode and the item listener are handed to CloseGameDialog unchanged.
     */
    public static void showCloseGameDialog(int requestCode, CloseGameDialog.OnItemSelectedListener listener) {
        LogUtils.a("--activity=");
        if (getCurrentActivity() == null) {
            return;
        }
        Dialog dialog = new CloseGameDialog(getCurrentActivity(), requestCode, listener);
        dialog.show();
        openDialogs.add(dialog);
    }


    /**
     * Dismisses every tracked dialog that is still showing, then empties the list.
     */
    public static void dismissAllDialogs() {
        if (openDialogs == null || openDialogs.isEmpty()) {
            return;
        }
        // Each dialog is dismissed at most once here. Hidden ones are skipped but still dropped by
        // the clear below, so closed dialogs never pile up across replacements.
        for (Dialog dialog : openDialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                LogUtils.a("--dialog-dismiss");
            }
        }
        openDialogs.clear();
    }

}
