/*
 * Runs a cloud-streamed game session. The game plays in an HmcpVideoView stream, or in a WebView
 * when it is served as a web page. The activity answers presenter callbacks from the DownloadView
 * interface and handles BusUtils events for latency, payment, permissions, screenshots, uploads,
 * on-hook and the background download of the full game. Most dialogs first clear every open one
 * with DialogManager.dismissAllDialogs and are then recorded in DialogManager.openDialogs. The
 * bound MCGDownloadService is paused or resumed with a mode through setDownloadPaused, and each
 * latency event retunes its speed. While in picture-in-picture, dialogs are deferred as a code in
 * pipState and replayed when that mode ends.
 */
package com.valtetor.cloud.game.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.CloudFile;
import com.privilin.hmcp.beans.GPSData;
import com.privilin.hmcp.beans.VideoDelayInfo;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.enums.WsMessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.listeners.OnSendWsMessageListener;
import com.privilin.hmcp.utils.CryptoUtils;
import com.privilin.hmcp.widgets.BaseVideoView;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.base.BaseActivity;
import app.net.api.ApiUrls;
import app.net.api.EventReporter;
import app.net.api.ApiClient;
import app.download.promote.DownloadManager;
import app.download.promote.PromoteDownloadManager;
import download.support.DownloadSpeedLimiter;
import download.support.LoadingHelper;
import download.support.TipTimerTask;
import app.zennorio.model.DownloadModel;
import com.valtetor.cloud.game.mvp.model.HookCidCallback;
import com.valtetor.cloud.game.mvp.model.HookHelper;
import app.zennorio.model.GameHistory;
import app.zennorio.model.LatencyReportListener;
import app.zennorio.model.NetworkMonitor;
import app.zennorio.model.ZennoRioSession;
import app.zennorio.model.SpeedReportListener;
import com.valtetor.cloud.game.mvp.model.entity.PayResult;
import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import app.userinfo.UserInfoHolder;
import app.zennorio.init.GamePresenter;
import app.zennorio.listener.DownloadConfirmListener;
import app.zennorio.listener.GameExitListener;
import app.zennorio.listener.GameItemClickListener;
import app.zennorio.listener.GameItemRemoveListener;
import app.zennorio.listener.InstallCancelListener;
import app.download.ui.DownloadView;
import com.valtetor.cloud.game.service.MCGDownloadService;
import com.valtetor.cloud.game.service.MCGPromoteService;
import app.zennorio.ui.ContinueGameConfirmDialog;
import app.zennorio.ui.DelegatingConfirmListener;
import app.zennorio.ui.DeviceInfo;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.AppCancelListener;
import app.zennorio.ui.ExitConfirmDialog;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.MultiOpenManager;
import app.zennorio.ui.NetUnavailableDialogWrapper;
import app.zennorio.ui.NotificationHelper;
import app.zennorio.ui.ConfirmRelaunchListener;
import app.zennorio.ui.ClearableList;
import app.zennorio.ui.ServerBusyListener;
import app.zennorio.ui.VerifyFailDialogWrapper;
import app.zennorio.ui.DialogCancelListener;
import app.zennorio.ui.VideoLatencyMonitor;
import notch.NotchManager;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ContinueGameDialog;
import com.valtetor.cloud.game.widget.CustomHookTimeDialog;
import com.valtetor.cloud.game.widget.ExitDialog;
import com.valtetor.cloud.game.widget.NetUnavailableDialog;
import com.valtetor.cloud.game.widget.ProtocolDialog;
import com.valtetor.cloud.game.widget.UpdateDialog;
import com.valtetor.cloud.game.widget.VerifyFailDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ZennoRioActivity extends BaseActivity<GamePresenter> implements DownloadView {

    private static final String TAG = "--ZennoRioActivity";

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * The permission request codes pick the branch in onRequestPermissionsResult, and
     * REQUEST_CODE_PAY matches the web payment activity in onActivityResult. PAY_RESEND_LIMIT caps
     * how many times sendPayResult repeats a message the stream rejects.
     */
    private static final int REQUEST_RECORD_AUDIO = 4369;
    private static final int REQUEST_CAMERA = 4370;
    private static final int REQUEST_STORAGE_GUIDE = 4371;
    private static final int REQUEST_SAVE_SCREEN_CAP = 4372;
    private static final int REQUEST_UPLOAD_PIC = 4373;
    private static final int REQUEST_CODE_PAY = 20480;
    private static final int PAY_RESEND_LIMIT = 3;

    public TextView cidText;
    public MCGDownloadService downloadService;
    public MCGPromoteService promoteService;
    /**
     * Set true in onStart and false in onStop. receiveZennoRioLatency adjusts download speeds only
     * while it is true, and stops both services when a latency event arrives while it is false.
     */
    public boolean inForeground;
    /**
     * Holds "2" after a latency event arrives in the background and "1" after one in the
     * foreground. The next foreground event after a "2" restores the limiter's initial speed
     * instead of stepping the current speed.
     */
    public String foregroundState;
    /**
     * Set by the no_disk_space event and captured by showExitDialog to choose the exit dialog's
     * wording. It is cleared when the exit is confirmed and again in checkPermissionGuide.
     */
    public boolean noDiskSpace;
    public long gameStartTime;
    public ProtocolDialog protocolDialog;
    public Location lastLocation;
    public View floatBallView;
    public View floatBallBadge;
    public ActivityResultLauncher<Intent> pickImageLauncher;
    /**
     * An image waiting to be uploaded to the stream. onGameReentered reads and clears it while
     * holding the activity's lock, so it is uploaded exactly once, after the stream is back.
     */
    public CloudFile pendingUpload;
    public View promoteView;
    public ImageView promoteBackground;
    public LoadingHelper loadingHelper;
    /**
     * When true, the network stats bar is shown again on leaving picture-in-picture. Entering that
     * mode always hides the bar.
     */
    public boolean wasNetVisible;
    public boolean pendingFlag;
    /**
     * Set true by onHookSuccess and false whenever a new on-hook request starts in onHookBus.
     * While it is true, showNetUnavailableDialog shows nothing, because the stream has already
     * been released on purpose.
     */
    public boolean hookSuccess;
    /**
     * Ends the on-hook when the notice's slider is slid (SlideView); hookCloudId is the cloud id kept
     * running by it.
     */
    public final HookHelper hookHelper = new HookHelper();
    public String hookCloudId;
    public Runnable pendingTask;
    /**
     * Records what was deferred while in picture-in-picture: 1 is the no-game-time state from
     * onPause2, 2 is the no-input dialog, 3 is the finish or install step, and 0 is nothing.
     * Entering the mode resets it to 0, and leaving it replays the stored case.
     */
    public int pipState;
    public View multiOpenButton;
    public ConstraintLayout multiOpenPanel;
    public View multiOpenAnchor;
    public WebView webView;
    public View backButton;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Remembers the screenshot file name across the storage permission request, so the
     * REQUEST_SAVE_SCREEN_CAP branch can download the same file once access is granted.
     */
    public String pendingScreenshotName;
    public HmcpVideoView videoView;
    public ImageView splashView;
    public ImageView loadingImage;
    public LinearLayout netStatsLayout;
    public LinearLayout cidLayout;
    public TextView fpsText;
    public TextView speedText;
    public TextView latencyText;
    public TextView lostRateText;
    /**
     * When true, hidePromoteTask leaves the promotion view alone. showNoDiskSpaceDialog sets it
     * back to false each time it shows the promotion and schedules the hide.
     */
    public boolean promoteDismissed = false;

    /**
     * Runs on the main thread and receives message 4097, which the payment worker thread in
     * receivePay posts with the result map from PayTask.payV2. The handler converts that map into
     * a JSON reply for the game.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4097) {
                Map<String, String> resultObj = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(resultObj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                try {
                    JSONObject jsonObject = new JSONObject(resultObj);
                    JSONObject payInfo = new JSONObject();
                    payInfo.put("m", "payAli");
                    // Maps the payment status string to the code sent to the game: "9000" gives 0,
                    // "6001" gives 12, "4000" gives 11, and any other status, including a missing
                    // one, gives 10. The full raw map is attached as resultJson.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payInfo.put("result", 0);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        payInfo.put("result", 12);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        payInfo.put("result", 11);
                    } else {
                        payInfo.put("result", 10);
                    }
                    payInfo.put("resultJson", jsonObject.toString());

                    JSONObject pay = new JSONObject();
                    pay.put("payInfo", payInfo);
                    EventReporter.reportEvent(2205, pay.toString());
                    sendPayResult(pay.toString(), true);
                } catch (JSONException e) {
                    EventReporter.reportEvent(2205, "{\"payInfo\":{\"m\":\"payAli\",\"result\":13}}");
                    sendPayResult("{\"payInfo\":{\"m\":\"payAli\",\"result\":13}}", true);
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Holds the item views added to multiOpenPanel by the last refresh. updateMultiOpenPanel
     * removes them before inflating a fresh set, so items never pile up across refreshes.
     */
    public final Set<View> multiOpenViews = new HashSet<>();
    /**
     * The last queue error code from showQueueMessage. The verify-fail dialog reuses it for flag 5
     * to reopen the queue dialog with the same code.
     */
    public int errorCode = 0;
    /**
     * True from when the verify-fail dialog is built until its button is pressed.
     * showNoInputDialog shows nothing in that window, so the two dialogs do not replace each
     * other.
     */
    public boolean verifyFailShowing = false;

    /**
     * Keeps the game side alive while a payment is open. It sends "refreshTimer" as a pay message
     * and, after each answer, whether sent or not, drops any pending copy and posts itself again
     * 25 seconds later. It stops by itself once no cloud id is left. sendPayResult removes it
     * after a final result is delivered, and onDestroy removes it too.
     */
    public final Runnable refreshTimerTask = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(HmcpManager.getInstance().getCloudId())) {
                uiHandler.removeCallbacks(this);
                return;
            }
            videoView.sendMessage("refreshTimer", MessageType.PAY_TYPE, new OnSendMessageListener() {

                @Override
                public void result(boolean success, String s) {
                    EventReporter.reportEvent(2210, String.valueOf(success));
                    // Removing before posting keeps at most one pending copy, even when receivePay
                    // has posted it as well.
                    uiHandler.removeCallbacks(ZennoRioActivity.this.refreshTimerTask);
                    uiHandler.postDelayed(ZennoRioActivity.this.refreshTimerTask, 25 * 1000);
                }
            });
        }
    };

    /**
     * Guards needGps against overlapping requests. It is reset when a location is sent, when the
     * dialog is declined, in onLocationPermissionResult and in onRestart, because the settings
     * route gives no callback. It is volatile so a write from any thread is seen by the next
     * check.
     */
    public volatile boolean gpsRequesting = false;

    /**
     * A repeating reminder to download the full game. Each run shows a five-second snackbar across
     * the screen width and then posts itself again after the configured interval. When the
     * activity is finishing or in picture-in-picture, it does nothing and does not repost, so the
     * chain ends until checkDownloadRemind posts it again.
     */
    public final Runnable downloadRemindTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isInPipMode()) {
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "", 5000);
                snackbar.getView().setPadding(0, 0, 0, 0);
                snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = ScreenUtils.getScreenWidth();
                layout.setLayoutParams(params);
                View customView = LayoutInflater.from(snackbar.getView().getContext()).inflate(R.layout.custom_snackbar_view, null);
                TextView desc = customView.findViewById(R.id.tv_custom_snack_desc);
                UserInfoHolder userManager = UserInfoHolder.instance;
                // Uses the default reminder text unless the user info carries a download-install
                // guide, in which case the guide's own download message is shown.
                desc.setText(!userManager.hasDownloadInstallGuide() ? StringUtils.getString(R.string.download_remind_title)
                        : userManager.userInfo.getDownloadInstallGuide().getDownloadMsg());
                TextView btnDownload = customView.findViewById(R.id.tv_custom_snack_download);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(StringUtils.getString(R.string.toast_download_remind_click));
                        // A tap clears the manager's paused flag and stops further reminders.
                        // startDownloadTask(0) then resumes the service with mode 0.
                        DownloadManager.getInstance().paused = false;
                        cancelDownloadRemind();
                        EventReporter.reportEvent(1058);
                        startDownloadTask(0);
                    }
                });
                layout.addView(customView);
                snackbar.show();
                // Cancelling just before reposting replaces any pending copy, so one reminder
                // chain runs at a time with one interval between runs.
                cancelDownloadRemind();
                uiHandler.postDelayed(this, UserInfoHolder.instance.getIntervalTimeMillis());
            }
        }
    };

    /**
     * Hides the promotion view that showNoDiskSpaceDialog shows, five seconds after it is shown,
     * unless it was already marked dismissed.
     */
    public final Runnable hidePromoteTask = new Runnable() {
        @Override
        public void run() {
            if (promoteDismissed) return;
            promoteView.setVisibility(View.GONE);
        }
    };

    /**
     * Stores the bound MCGDownloadService on connect. onDestroy uses that field to decide whether
     * to unbind, and setDownloadPaused does nothing until it is set.
     */
    public ServiceConnection downloadServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MCGDownloadService.LocalBinder binder = (MCGDownloadService.LocalBinder) service;
            downloadService = binder.getService();
            LogUtils.log(LogUtils.D, TAG, "--onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Stores the bound MCGPromoteService, so later calls to startPromoteDownload go straight to
     * startDownload instead of binding again.
     */
    public final ServiceConnection promoteServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MCGPromoteService.LocalBinder binder = (MCGPromoteService.LocalBinder) service;
            promoteService = binder.getService();
            LogUtils.log(LogUtils.D, TAG, "--onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * True while the stream shows another app's screen over the game. The back key then returns to
     * the game instead of opening the exit dialog.
     */
    public boolean inOtherUi = false;

    /**
     * Starts a promotion download at most once per content URL, going by the keys in the promote
     * manager's thread map. If the service is not bound yet, the material is passed as an intent
     * extra while binding. Otherwise the bound service starts the download directly.
     */
    public static void startPromoteDownload(ZennoRioActivity activity, PromotionMaterial material) {
        String contentMainUrl = material.getContentMainUrl();
        if (!PromoteDownloadManager.Holder.INSTANCE.threads.containsKey(contentMainUrl)) {
            EventReporter.reportEvent(1101, "0", material.getContentMainUrl());
            MCGPromoteService service = activity.promoteService;
            if (service == null) {
                Intent intent = new Intent(activity, MCGPromoteService.class);
                intent.putExtra("extra_download_url", material);
                activity.bindService(intent, activity.promoteServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                service.startDownload(material);
            }
        }
    }

    /**
     * Rebuilds the multi-open ring around the button, with one numbered item per cached uid. Each
     * item's close and name taps carry that uid's index. With a single uid left, the feature's
     * float switch is turned off and the whole control is hidden. An unselected button only hides
     * the panel.
     */
    public static void updateMultiOpenPanel(ZennoRioActivity activity) {
        List<String> multiOpenUidList = MemoryUidCache.getInstance().uids;
        if (multiOpenUidList != null) {
            LogUtils.log(LogUtils.D, "--UID", "--multi open ZennoRioActivity multiOpenUidList== " + multiOpenUidList.toString());
        }
        if (multiOpenUidList.size() == 1) {
            SPUtils.getInstance().put("sp_multi_open_game_float_switch", false);
            activity.multiOpenButton.setSelected(false);
            activity.multiOpenButton.setVisibility(View.INVISIBLE);
            activity.multiOpenPanel.setVisibility(View.INVISIBLE);
        } else if (activity.multiOpenButton.isSelected()) {
            activity.multiOpenPanel.setVisibility(View.VISIBLE);
            // The panel's tag must already hold a Boolean that tells which side the panel opens
            // toward; this line unboxes it directly.
            boolean opensRight = (Boolean) activity.multiOpenPanel.getTag();
            ConstraintLayout.LayoutParams anchorParams = (ConstraintLayout.LayoutParams) activity.multiOpenAnchor.getLayoutParams();
            if (opensRight) {
                activity.multiOpenPanel.setX(activity.multiOpenButton.getX());
                anchorParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                anchorParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            } else {
                // Centres the 220dp panel horizontally on the button. For example, at density 3
                // the panel is 660px, so with a 120px button the panel's x is the button's x minus
                // 270.
                activity.multiOpenPanel.setX(activity.multiOpenButton.getX()
                        - (SizeUtils.dp2px(220.0F) - activity.multiOpenButton.getMeasuredWidth()) / 2.0F);
                anchorParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                anchorParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            }
            // Center the 220dp panel vertically on the button
            int offsetY = (SizeUtils.dp2px(220.0F) - activity.multiOpenButton.getMeasuredHeight()) / 2;
            activity.multiOpenPanel.setY(activity.multiOpenButton.getY() - offsetY);
            activity.multiOpenAnchor.setLayoutParams(anchorParams);
            for (View view : activity.multiOpenViews) {
                activity.multiOpenPanel.removeView(view);
            }
            // Places items on a circle of radius 90dp around the mirror view. Opening right with
            // two uids gives angles 45 and 135, and with three gives 45, 90 and 135. With five it
            // spaces 180/4 apart: 0, 45, 90, 135, 180. Opening left mirrors each angle as 360
            // minus it, so two uids give 315 and 225.
            for (int i = 0; i < multiOpenUidList.size(); i++) {
                View convertView = LayoutInflater.from(activity).inflate(R.layout.layout_multi_open, activity.multiOpenPanel, false);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                lp.circleConstraint = R.id.mirror_view;
                lp.circleRadius = SizeUtils.dp2px(90.0F);
                if (opensRight) {
                    if (multiOpenUidList.size() == 1) {
                        lp.circleAngle = 90.0F;
                    } else if (multiOpenUidList.size() == 2) {
                        lp.circleAngle = i * 90 + 45;
                    } else if (multiOpenUidList.size() == 3) {
                        lp.circleAngle = i * 45 + 45;
                    } else {
                        lp.circleAngle = 180.0F / (multiOpenUidList.size() - 1) * i;
                    }
                } else if (multiOpenUidList.size() == 1) {
                    lp.circleAngle = 270.0F;
                } else if (multiOpenUidList.size() == 2) {
                    lp.circleAngle = 360 - (i * 90 + 45);
                } else if (multiOpenUidList.size() == 3) {
                    lp.circleAngle = 360 - (i * 45 + 45);
                } else {
                    lp.circleAngle = 360.0F - 180.0F / (multiOpenUidList.size() - 1) * i;
                }
                convertView.setLayoutParams(lp);
                TextView nameView = convertView.findViewById(R.id.tv_name);
                // Marks the item whose uid is the signed-in account as selected. Items are
                // labelled 1 to n by position, not by uid.
                nameView.setSelected(TextUtils.equals(MemoryUidCache.getInstance().getUidAt(i), UserInfoHolder.instance.getAccount()));
                nameView.setText(String.valueOf(i + 1));
                convertView.findViewById(R.id.iv_close).setOnClickListener(new GameItemRemoveListener(activity, i));
                nameView.setOnClickListener(new GameItemClickListener(activity, i));
                activity.multiOpenPanel.addView(convertView);
                activity.multiOpenViews.add(convertView);
            }
        } else {
            activity.multiOpenPanel.setVisibility(View.INVISIBLE);
        }
    }

    public final void cancelDownloadRemind() {
        uiHandler.removeCallbacks(downloadRemindTask);
    }

    /**
     * Uses the GPS provider's last known fix when fine location is granted and GPS is enabled. It
     * falls back to the network provider when that yields nothing, and returns null when neither
     * gives a fix. It runs against the application context, so it works without the activity's
     * window.
     */
    @Nullable
    public final Location getLastLocation() {
        Context context = MicroApp.instance;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && locationManager != null &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = getNetworkLocation();
        }
        return location;
    }

    @Nullable
    private Location getNetworkLocation() {
        Context context = MicroApp.instance;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.d("----", "getNetWorkLocation: 支持Network定位");
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Fades the splash out over 300 ms and marks it GONE when the animation ends. If the presenter
     * is still loading, the loading overlay with the wait message takes over at once. When the
     * splash is missing or already gone, nothing happens, including the overlay.
     */
    public final void fadeOutSplash() {
        if (splashView == null || splashView.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(splashView, "alpha", 1.0F, 0.0F).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                splashView.setVisibility(View.GONE);
            }
        });
        animator.start();
        if (presenter != null && presenter.loading) {
            onSuccess(UserInfoHolder.instance.getWaitShowMsg());
        }
    }

    /**
     * Picture-in-picture exists only from API 26, so on older devices this is always false and no
     * dialog is ever deferred.
     */
    public final boolean isInPipMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode();
    }

    /**
     * Bus handler that installs the APK at the local path derived from the configured download
     * URL. The same method is called directly once a download reaches 100% with automatic download
     * on.
     */
    @BusUtils.Bus(tag = "install_apk", threadMode = BusUtils.ThreadMode.MAIN)
    public final void installApk() {
        AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
    }

    /**
     * Shows the multi-open button only when the app-level and in-game switches are both on and
     * more than one uid is cached. Otherwise both the button and its panel are hidden.
     */
    public final void updateMultiOpenView() {
        boolean appSwitch = SPUtils.getInstance().getBoolean("sp_multi_open_switch", false);
        boolean gameSwitch = SPUtils.getInstance().getBoolean("sp_multi_open_game_float_switch", false);
        if (appSwitch && gameSwitch && MemoryUidCache.getInstance().uids.size() > 1) {
            multiOpenButton.setVisibility(View.VISIBLE);
        } else {
            multiOpenButton.setVisibility(View.INVISIBLE);
            multiOpenPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the stored location to the stream as a GPS websocket message, as fastjson of a GPSData
     * whose coordinates are narrowed to float. Separate events are reported for the attempt, a
     * send success, a send failure and a missing location.
     */
    public final void sendGpsData() {
        if (lastLocation != null) {
            GPSData gpsData = new GPSData();
            gpsData.longitude = (float) lastLocation.getLongitude();
            gpsData.latitude = (float) lastLocation.getLatitude();
            String data = JSON.toJSONString(gpsData);
            LogUtils.log(LogUtils.D, TAG, "--GPSData JSONString === " + data);
            EventReporter.reportEvent(2121, data);
            videoView.sendWsMessage(data, WsMessageType.GPS_TYPE, new OnSendWsMessageListener() {

                @Override
                public void sendWsMessageSuccess() {
                    LogUtils.log(LogUtils.D, TAG, "--GPSData sendWsMessageSuccess ");
                    EventReporter.reportEvent(2123, data);
                }

                @Override
                public void sendWsMessageFail(String msg) {
                    LogUtils.log(LogUtils.D, TAG, "--GPSData sendWsMessageFail  = " + msg);
                    EventReporter.reportEvent(2124, msg);
                }
            });
        } else {
            LogUtils.log(LogUtils.D, TAG, "--GPSData location = null");
            EventReporter.reportEvent(2122);
        }
    }

    /**
     * Clears in-game overlays before a state change. It cancels the download reminder, closes the
     * info popup and hides the float ball while the activity is alive, collapses multi-open, and
     * shows the loading background. Full-screen devices get the full-screen background image.
     */
    public final void resetViews() {
        cancelDownloadRemind();
        if (!isFinishing()) {
            InfoNewPopUtils popUtils = InfoNewPopUtils.Holder.INSTANCE;
            PopupWindow popupWindow = popUtils.popupWindow;
            if (popupWindow != null && popupWindow.isShowing()) {
                popUtils.popupWindow.dismiss();
            }
            if (floatBallView.getVisibility() == View.VISIBLE) {
                floatBallView.setVisibility(View.GONE);
            }
        }
        multiOpenPanel.setVisibility(View.INVISIBLE);
        multiOpenButton.setVisibility(View.INVISIBLE);
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(app.util.AppUtils.isFullScreenDevice() ? R.mipmap.img_loading_bg_all : R.mipmap.img_loading_bg).into(loadingImage);
        }
    }

    /**
     * Shows the cid row only when the app holds a non-empty cid, and leaves the row as it is
     * otherwise.
     */
    public final void showCid() {
        String cid = MicroApp.instance.cid;
        if (!TextUtils.isEmpty(cid)) {
            cidLayout.setVisibility(View.VISIBLE);
            cidText.setText(StringUtils.getString(R.string.info_cid, cid));
        }
    }

    /**
     * Asks for confirmation, then tears the session down. The disk-space flag is read once here,
     * so the dialog's wording stays fixed even if the flag changes while the dialog is open. The
     * dialog is shown only when DialogManager has a current activity.
     */
    public final void showExitDialog() {
        final boolean noSpace = noDiskSpace;
        CommonDialog.OnRightClickListener rightClickListener = new CommonDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // Unregistering from the bus first keeps latency and download events from reaching
                // the activity while it is being torn down.
                BusUtils.unregister(ZennoRioActivity.this);
                noDiskSpace = false;
                MCGDownloadService service = downloadService;
                if (service != null) {
                    DownloadModel downloadModel = service.downloadModel;
                    if (downloadModel != null) {
                        // Sets the running download model's retry count to 1 before the service is
                        // stopped.
                        downloadModel.retryCount = 1;
                    }
                }
                if (!PromoteDownloadManager.Holder.INSTANCE.threads.isEmpty()) {
                    PromoteDownloadManager manager = PromoteDownloadManager.Holder.INSTANCE;
                    Service promote = promoteService;
                    // Every promotion download thread is interrupted and its notification
                    // cancelled. The notification id is the hash code of the thread's URL key, so
                    // it matches the id used for that download.
                    for (String key : manager.threads.keySet()) {
                        Thread thread = manager.threads.get(key);
                        int id = key.hashCode();
                        promote.stopForeground(false);
                        NotificationHelper.getNotificationManager(promote).cancel(id);
                        thread.interrupt();
                    }
                }
                MultiOpenManager multiOpenManager = MultiOpenManager.getInstance();
                // Every cached uid other than the signed-in account gets a renewal scheduled. The
                // uid cache, popup items and both multi-open switches are then cleared before the
                // services stop and the activity finishes.
                for (String uid : MemoryUidCache.getInstance().uids) {
                    if (!TextUtils.equals(uid, UserInfoHolder.instance.getAccount())) {
                        multiOpenManager.scheduleRenewal(uid);
                    }
                }
                MemoryUidCache uidCache = MemoryUidCache.getInstance();
                uidCache.uids.clear();
                uidCache.uidToCid.clear();
                uidCache.uidToUserId.clear();
                InfoNewPopUtils.Holder.INSTANCE.items.clear();
                SPUtils.getInstance().put("sp_multi_open_switch", false);
                SPUtils.getInstance().put("sp_multi_open_game_float_switch", false);
                if (downloadService != null) {
                    downloadService.stop();
                }
                if (promoteService != null) {
                    promoteService.stop();
                }
                finish();
            }
        };
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            ExitDialog dialog = new ExitConfirmDialog(DialogManager.getCurrentActivity(), noSpace, rightClickListener);
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
    }

    /**
     * Decides whether the float ball appears. It does if any feature switch is on, or if a
     * promotion exists for the current orientation. With the ball shown, the badge appears when
     * game float is enabled and the full game is not installed, and the cid is shown here unless
     * its position setting is two. Without the ball, the cid is always shown.
     */
    public final void refreshHomeButtons() {
        final UserInfoHolder userManager = UserInfoHolder.instance;
        boolean isNetworkStatusSwitchOn = userManager.isNetworkStatusSwitchOn();
        boolean isPictureQualitySwitchOn = userManager.isPictureQualitySwitchOn();
        boolean isPictureInPictureOn = userManager.isPictureInPictureOn() && app.util.AppUtils.supportsPictureInPicture(this);
        boolean isOnHookOn = userManager.isOnHookOn();
        UserInfo userInfo = userManager.userInfo;
        boolean isMultiOpenOn = userInfo != null && TextUtils.equals(userInfo.getMultiOpenSwitch(), "1");
        boolean isGameFloatEnabled = MicroApp.instance.isGameFloatEnabled();
        boolean hasPromotion = false;
        if (userInfo != null) {
            List<PromotionMaterial> promotionMaterialList = userInfo.getPromotionList();
            if (promotionMaterialList != null && !promotionMaterialList.isEmpty()) {
                for (PromotionMaterial material : promotionMaterialList) {
                    // Promotions are matched by screen: "1" counts in landscape and "2" in
                    // portrait, and the first match is enough.
                    if (ScreenUtils.isLandscape()) {
                        if (TextUtils.equals(material.getScreen(), "1")) {
                            hasPromotion = true;
                            break;
                        }
                    } else {
                        if (TextUtils.equals(material.getScreen(), "2")) {
                            hasPromotion = true;
                            break;
                        }
                    }
                }
            }
        }
        boolean hasButton = isNetworkStatusSwitchOn || isPictureQualitySwitchOn || isPictureInPictureOn
                || isOnHookOn || isGameFloatEnabled || isMultiOpenOn || hasPromotion;
        if (hasButton) {
            floatBallView.setVisibility(View.VISIBLE);
            if (MicroApp.instance.isGameFloatEnabled()) {
                if (!MicroApp.instance.isFullGameInstalled()) {
                    floatBallBadge.setVisibility(View.VISIBLE);
                }
            } else {
                floatBallBadge.setVisibility(View.GONE);
            }
            if (!UserInfoHolder.instance.isCidPositionTwo()) {
                showCid();
            }
        } else {
            showCid();
        }
    }

    /**
     * Starts the background download after the server's interval in seconds, multiplied by 1000
     * into milliseconds. For example, 10 gives 10000 ms, and no user info gives 0, an immediate
     * start. The task is posted on the video view, so it runs on the main thread.
     */
    public final void scheduleDownload() {
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDownloadTask(0);
            }
        }, (userInfo == null ? 0 : userInfo.getDownloadShowInterval()) * 1000L);
    }

    /**
     * Starts a session. It reads device info from the intent extras, clears the cached account on
     * the user info, and closes all dialogs. When a splash view and presenter exist, it loads the
     * splash for the current orientation and screen shape. It then hands the activity and video
     * view to the presenter's startGame.
     */
    public final void initGame() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                DeviceInfo.readIntentExtras(getIntent());
            }
        }
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        if (userInfo != null) {
            userInfo.setAccount(null);
        }
        DialogManager.dismissAllDialogs();
        if (splashView != null && presenter != null) {
            Glide.with(this).load(ScreenUtils.isLandscape()
                    ? app.util.AppUtils.isFullScreenDevice() ? R.mipmap.img_splash_all : R.mipmap.img_splash
                    : app.util.AppUtils.isFullScreenDevice() ? R.mipmap.img_splash_all_portrait : R.mipmap.img_splash_portrait).into(splashView);
        }
        DeviceInfo.readIntentExtras(getIntent());
        if (presenter != null) {
            presenter.startGame(this, videoView);
        }
    }

    /**
     * Reports the current cloud id with the user's on-hook cid. When both are non-empty, it posts
     * an authenticated stop request for the current cloud id, whose callback gets the presenter's
     * game history.
     */
    public final void checkOnHookCid() {
        String cloudId = HmcpManager.getInstance().getCloudId();
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        String hookCid;
        if (userInfo == null) {
            hookCid = "";
        } else {
            hookCid = userInfo.getUserOnHookCid();
        }
        EventReporter.reportEvent(2133, cloudId, hookCid);
        if (!TextUtils.isEmpty(hookCid) && !TextUtils.isEmpty(cloudId)) {
            GameHistory hookModel = presenter.gameHistory;
            ApiClient.getInstance().postWithAuth(ApiUrls.onHookStopUrl, String.class, new HookCidCallback(hookModel), "cid", cloudId);
        }
    }

    /**
     * On success, fits the window to any notch and configures the player. It sets user and config
     * info, builds the play bundle (token, orientation, time limit and an even resolution) and
     * starts playback. On failure, it releases the stream, clears the loading overlays, runs the
     * finish step, and pauses the download in mode 3.
     */
    @Override
    public void onSaasInitResult(boolean success) {
        if (success) {
            NotchManager notchManager = NotchManager.INSTANCE;
            UserInfo userInfo = UserInfoHolder.instance.userInfo;
            // Full display applies when there is no user info or compatible-screen is 0. Notch
            // devices then draw into the notch, and otherwise the layout is shifted to avoid it.
            boolean isFullDisplay = userInfo == null || userInfo.getCompatibleScreen() == 0;
            if (notchManager.notchHelper.hasNotch(this)) {
                if (isFullDisplay) {
                    notchManager.notchHelper.enableNotchFullscreen(this);
                } else {
                    notchManager.notchHelper.adjustForNotch(this);
                }
            }
            GamePresenter gamePresenter = presenter;
            BaseVideoView playerView = videoView;
            if (playerView != null) {
                com.privilin.hmcp.beans.UserInfo hmcpUserInfo = new com.privilin.hmcp.beans.UserInfo();
                hmcpUserInfo.userId = UserInfoHolder.instance.getAccount();
                hmcpUserInfo.userToken = UserInfoHolder.instance.getToken();
                playerView.setUserInfo(hmcpUserInfo);
                playerView.setConfigInfo(((ZennoRioSession) gamePresenter.model).buildConfigInfo());
                String uid = UserInfoHolder.instance.getAccount();
                String token = UserInfoHolder.instance.getToken();
                String accessKeyId = UserInfoHolder.instance.getBid();
                String channelId = MicroApp.instance.currentGameId;
                UserInfo bidUser = UserInfoHolder.instance.userInfo;
                String appChannel = "";
                // The cToken combines the game package name, account, token, bid and current game
                // id with the user's bid key. A missing user info gives an empty key.
                String cToken = CryptoUtils.generateCToken("com.netease.sky", uid, token, accessKeyId, channelId,
                        bidUser == null ? "" : bidUser.getBidKey());
                // Unlimited play sends Integer.MAX_VALUE. Otherwise the remaining time is sent
                // when it fits in an int. For example, 3600000 remaining goes as 3600000, while a
                // value past the int range keeps MAX_VALUE.
                int playTime = Integer.MAX_VALUE;
                if (UserInfoHolder.instance.getIsUnLimitedPlayTime() != 1) {
                    long remainingTime = UserInfoHolder.instance.getPlayRemainTime();
                    if (remainingTime < 2147483647L) {
                        playTime = (int) remainingTime;
                    }
                }
                UserInfo channelUser = UserInfoHolder.instance.userInfo;
                if (channelUser != null) {
                    appChannel = channelUser.getAppChannelId();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("orientation", ScreenUtils.isLandscape() ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
                bundle.putInt("appId", 0);
                if (!StringUtils.isEmpty((CharSequence) appChannel)) {
                    bundle.putString("appChannel", appChannel);
                }
                bundle.putString("appName", "com.netease.sky");
                bundle.putString("cToken", cToken);
                bundle.putBoolean("archived", true);
                if (!TextUtils.isEmpty("gmc")) {
                    bundle.putString("protoData", "gmc");
                }
                bundle.putBoolean("isShowTime", true);
                bundle.putInt("streamType", 1);
                int screenWidth = ScreenUtils.getScreenWidth();
                int screenHeight = ScreenUtils.getScreenHeight();
                float maxAspect = (float) screenWidth / screenHeight;
                LogUtils.log(LogUtils.D, "--ZennoRioModel", "--play \u53c2\u657011  maxAspect==  " + maxAspect
                        + "\uff0c screenWidth == " + screenWidth + "\uff0c screenHeight == " + screenHeight);
                // The stream resolution has to be even
                if (maxAspect <= 1.5) {
                    // Applies only at an aspect ratio of 1.5 or below. For example, a 1081x1800
                    // screen gives 0.6, so the width becomes 1082 and the height 1800-120 = 1680,
                    // which is already even.
                    if (screenWidth % 2 > 0) {
                        screenWidth++;
                    }
                    int height = screenHeight - 120;
                    int evenHeight = height % 2 > 0 ? height + 1 : height;
                    bundle.putInt("viewResolutionWidth", screenWidth);
                    bundle.putInt("viewResolutionHeight", evenHeight);
                }
                UserInfo screenUser = UserInfoHolder.instance.userInfo;
                // With compatible-screen on and a notch, the width loses the system status bar
                // height and both sides are rounded up to even. This overrides any resolution set
                // above.
                if (!(screenUser == null || screenUser.getCompatibleScreen() == 0)
                        && NotchManager.INSTANCE.notchHelper.hasNotch(ActivityUtils.getTopActivity())) {
                    Resources system = Resources.getSystem();
                    int width = screenWidth - system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen",
                            "android"));
                    int evenWidth = width % 2 > 0 ? width + 1 : width;
                    int evenHeight = screenHeight % 2 > 0 ? screenHeight + 1 : screenHeight;
                    bundle.putInt("viewResolutionWidth", evenWidth);
                    bundle.putInt("viewResolutionHeight", evenHeight);
                }
                bundle.putInt("playTime", playTime);
                LogUtils.log(LogUtils.D, "--ZennoRioModel", "--play \u53c2\u6570 " + bundle.toString());
                playerView.play(bundle);
            }
        } else {
            if (videoView != null) {
                videoView.release();
            }
            onCancel();
            resetViews();
            onFinish();
            setDownloadPaused(true, 3);
        }
    }

    /**
     * Bus handler for the package now shown in the stream. It always marks another UI as active
     * first. Outside picture-in-picture, the game's own package clears that mark and hides the
     * back button; any other package shows the button turned a quarter turn.
     */
    @BusUtils.Bus(tag = "event_other_ui", threadMode = BusUtils.ThreadMode.MAIN)
    public void enterInOtherUI(String packageName) {
        inOtherUi = true;
        if (isInPipMode()) return;
        if (TextUtils.equals(packageName, "com.netease.sky")) {
            // The game itself is on top again: the back key is the game's again
            inOtherUi = false;
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            // The pivot is the centre of the 32dp button, so the -90 degree rotation turns it in
            // place.
            backButton.setPivotX(SizeUtils.dp2px(32.0F) / 2.0F);
            backButton.setPivotY(SizeUtils.dp2px(32.0F) / 2.0F);
            backButton.setRotation(-90.0F);
        }
    }

    /**
     * Finishes first, then pauses, stops, releases and destroys the stream view, so the stream
     * ends even before onDestroy runs.
     */
    @Override
    public void finish() {
        super.finish();
        if (videoView != null) {
            videoView.onPause();
            videoView.onStop();
            videoView.release();
            videoView.onDestroy();
        }
    }

    /**
     * Runs once the game shows its first frame, or at once for web play. It hides the loading
     * image and, unless the presenter was released, closes dialogs. It ends any on-hook cid,
     * refreshes buttons, records the uid-to-cloud-id link and starts the play clock. It then
     * decides how the full-game download starts.
     */
    @Override
    public void onShowGameFirstFrame() {
        LogUtils.log(LogUtils.D, TAG, "--onShowGameFirstFrame");
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
        if (!presenter.isReleased) {
            DialogManager.dismissAllDialogs();
        }

        checkOnHookCid();
        refreshHomeButtons();

        MemoryUidCache.getInstance().uidToCid.put(UserInfoHolder.instance.getAccount(), HmcpManager.getInstance().getCloudId());

        // A "uid" extra means the activity was opened through start for a multi-open account, so
        // that account's renewal is scheduled.
        if (getIntent() != null && getIntent().hasExtra("uid")) {
            MultiOpenManager.getInstance().scheduleRenewal(UserInfoHolder.instance.getAccount());
        }
        gameStartTime = System.currentTimeMillis();
        updateMultiOpenView();
        boolean downloadLater = false;
        // With game float on and the full game neither downloaded nor installed, the download is
        // scheduled by default. Remind model "2" with the guide flag set instead shows the guide
        // dialog once, until it has been confirmed in preferences. Other remind settings also arm
        // the reminder. A finished or installed game schedules nothing.
        if (MicroApp.instance.isGameFloatEnabled()) {
            downloadLater = true;
            if (!MicroApp.instance.isDownloadComplete() && !MicroApp.instance.isFullGameInstalled()) {
                if (UserInfoHolder.instance.isInstallGuideRemind() && TextUtils.equals(UserInfoHolder.instance.getRemindModel(), "2")) {
                    UserInfoHolder userManager = UserInfoHolder.instance;
                    boolean isModel2Remind = userManager.hasDownloadInstallGuide()
                            && TextUtils.equals(userManager.userInfo.getDownloadInstallGuide().getIsModel2Remind(), "1");
                    if (isModel2Remind && !SPUtils.getInstance().getBoolean("sp_is_model2_confirm_download")) {
                        DialogManager.showDownloadGuideDialog(new DownloadConfirmListener(this));
                        downloadLater = false;
                    }
                } else {
                    checkDownloadRemind();
                }
            } else {
                downloadLater = false;
            }
        }
        if (downloadLater) {
            scheduleDownload();
        }
    }

    /**
     * Plays a web game. A web-screen value of "1" locks landscape, "2" locks portrait, and any
     * other non-empty value follows the sensor. It swaps the stream view for the WebView, loads
     * the HTTPS web URL, and runs the first-frame steps at once.
     */
    @Override
    public void startWebPlay() {
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        String orientation;
        if (userInfo == null) {
            orientation = "";
        } else {
            orientation = userInfo.getWebScreen();
        }
        if (!TextUtils.isEmpty(orientation)) {
            if (TextUtils.equals(orientation, "1")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (TextUtils.equals(orientation, "2")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        webView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        attachWebView(webView);
        webView.loadUrl(UserInfoHolder.instance.getWebUrlAsHttps());
        onShowGameFirstFrame();
    }

    /**
     * Clears the splash, overlays and loading view, shows the no-network dialog and pauses the
     * download in mode 1.
     */
    @Override
    public void onNetworkLost() {
        fadeOutSplash();
        resetViews();
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        DialogManager.showNoNetDialog();
        setDownloadPaused(true, 1);
    }

    /**
     * Bus handler for the game's location request. A call made while one is still pending is
     * dropped. With either location permission already held, it sends the last fix at once;
     * otherwise it shows a guide dialog before asking.
     */
    @BusUtils.Bus(tag = "need_gps", threadMode = BusUtils.ThreadMode.MAIN)
    public void needGps() {
        if (gpsRequesting) {
            return;
        }
        gpsRequesting = true;
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean granted = false;
        // The OR means either fine or coarse location is enough to read a fix.
        for (String permission : permissions) {
            granted |= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            lastLocation = getLastLocation();
            sendGpsData();
            gpsRequesting = false;
        } else {
            DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_location_permission), new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    // The first time, or when the system still offers a rationale, the permission
                    // is requested through the launcher. After a permanent denial, only the app
                    // settings page can grant it.
                    if (SPUtils.getInstance().getBoolean("KEY_LOCATION_FIRST", true) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ZennoRioActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        EventReporter.reportEvent(2120);
                        SPUtils.getInstance().put("KEY_LOCATION_FIRST", false);
                        permissionLauncher.launch(permissions, null);
                    } else {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }
            }, new CommonDialog.OnLeftClickListener() {

                @Override
                public void onLeftClick() {
                    gpsRequesting = false;
                }
            });
        }
    }

    /**
     * Skipped in picture-in-picture and after a successful on-hook. Its confirm button pauses the
     * game, releases the stream and shows the force-download dialog.
     */
    @Override
    public void showNetUnavailableDialog() {
        if (!isInPipMode() && !hookSuccess) {
            CommonDialog.OnRightClickListener rightClick = new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    presenter.pauseGame();
                    if (videoView != null) {
                        videoView.release();
                    }
                    DialogManager.showForceDownloadDialog();
                }
            };
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                NetUnavailableDialog dialog = new NetUnavailableDialogWrapper(DialogManager.getCurrentActivity(), rightClick);
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        }
    }

    /**
     * A return from the web payment activity always sends result 10 for payH5, after one post to
     * the video view, and is skipped when no cloud id remains. Any other request code only logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(LogUtils.D, TAG, "onActivityResult-requestCode=" + requestCode + ", " +
                "resultCode=" + resultCode);
        if (requestCode == REQUEST_CODE_PAY) {
            if (TextUtils.isEmpty(HmcpManager.getInstance().getCloudId())) {
                return;
            }
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    EventReporter.reportEvent(2209, "{\"payInfo\":{\"m\":\"payH5\",\"result\":10}}");
                    sendPayResult("{\"payInfo\":{\"m\":\"payH5\",\"result\":10}}", true);
                }
            });
        }
    }

    /**
     * With another app's UI shown in the stream, back returns the stream to the game and hides the
     * back button. In web play (play model "2"), back walks the WebView history while it can.
     * Every other case opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (inOtherUi) {
            if (videoView != null) {
                videoView.backToGame();
            }
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            inOtherUi = false;
            return;
        }
        if (TextUtils.equals(UserInfoHolder.instance.getPlayModel(), "2") && webView.canGoBack()) {
            webView.goBack();
        } else {
            showExitDialog();
        }
    }

    /**
     * Marks the app as running once the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MicroApp.instance.appRunning = true;
    }

    /**
     * Clears the app's cid and releases the stream before calling super. It unregisters from the
     * bus, stops the latency timer and closes dialogs. Each service is unbound only if it
     * connected, and the promote service is also stopped. The loading helper drops its views and
     * stops its animator and timer, and the three posted tasks are removed.
     */
    @Override
    public void onDestroy() {
        LogUtils.log(LogUtils.D, TAG, "--activity onDestroy");
        MicroApp.instance.cid = "";
        if (videoView != null) {
            videoView.release();
            videoView.onDestroy();
        }
        super.onDestroy();
        BusUtils.unregister(this);
        VideoLatencyMonitor.INSTANCE.stopTimer();
        DialogManager.dismissAllDialogs();

        if (downloadService != null) {
            unbindService(downloadServiceConn);
        }

        if (promoteService != null) {
            unbindService(promoteServiceConn);
            promoteService.stopSelf();
            promoteService = null;
        }

        LoadingHelper helper = loadingHelper;
        if (helper != null) {
            helper.rootView = null;
            helper.messageView = null;
            helper.progressBar = null;
            ValueAnimator animator = helper.progressAnimator;
            if (animator != null) {
                animator.cancel();
            }
            Timer timer = helper.tipTimer;
            if (timer != null) {
                timer.cancel();
                helper.tipTimer = null;
            }
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(downloadRemindTask);
            uiHandler.removeCallbacks(refreshTimerTask);
            uiHandler.removeCallbacks(hidePromoteTask);
        }
    }

    /**
     * Bus handler for an on-hook duration choice, which clears hookSuccess first. The custom-time
     * entry opens a picker whose value goes straight to the presenter. Any other entry asks for
     * confirmation, then parses its minutes and reports them to the presenter with the current
     * cloud id.
     */
    @BusUtils.Bus(tag = InfoNewPopUtils.TAG_ON_HOOK, threadMode = BusUtils.ThreadMode.MAIN)
    public void onHookBus(final String message) {
        hookSuccess = false;
        if (TextUtils.equals(message, StringUtils.getString(R.string.custom_hook_time))) {
            EventReporter.reportEvent(2129, "2");
            CustomHookTimeDialog.HookTimeListener hookTimeListener = new CustomHookTimeDialog.HookTimeListener() {
                @Override
                public void onHookTimeSet(long millis) {
                    presenter.reportOnHookPlayTime(HmcpManager.getInstance().getCloudId(), millis);
                }
            };
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                CustomHookTimeDialog dialog = new CustomHookTimeDialog(DialogManager.getCurrentActivity());
                dialog.hookTimeListener = hookTimeListener;
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        } else {
            EventReporter.reportEvent(2129, "1");
            CommonDialog.OnRightClickListener listener = new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    String time = message.replace(StringUtils.getString(R.string.minute), "");
                    try {
                        // The entry is a number followed by the minute string. For example, "30"
                        // plus that string gives 30 × 60 × 1000 = 1800000 ms. A non-numeric entry
                        // lands in the catch, and nothing is sent.
                        long millis = Long.parseLong(time) * 60L * 1000L;
                        DialogManager.showLoadingDialog("");
                        EventReporter.reportEvent(2130, String.valueOf(millis));
                        presenter.reportOnHookPlayTime(HmcpManager.getInstance().getCloudId(), millis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
                builder.message = StringUtils.getString(R.string.dialog_content_confirm_hook, message);
                builder.rightText = StringUtils.getString(R.string.dialog_hook_confirm_btn);
                builder.title = StringUtils.getString(R.string.hook_function);
                builder.leftText = StringUtils.getString(R.string.cancel);
                builder.rightListener = listener;
                Dialog dialog = builder.create();
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        }
    }

    /**
     * The stream view pauses before super, and the presenter pauses the game after it.
     */
    @Override
    public void onPause() {
        LogUtils.log(LogUtils.D, TAG, "--activity onPause");
        if (videoView != null) {
            videoView.onPause();
        }
        super.onPause();
        presenter.pauseGame();
    }

    /**
     * Entering picture-in-picture clears pipState and hides every overlay, including the cid row
     * when shown. It also turns mute off so sound continues. Leaving it restores the stats bar if
     * it was showing and refreshes the buttons.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            pipState = 0;
            floatBallView.setVisibility(View.GONE);
            floatBallBadge.setVisibility(View.GONE);
            netStatsLayout.setVisibility(View.GONE);
            multiOpenButton.setVisibility(View.GONE);
            multiOpenPanel.setVisibility(View.GONE);
            if (cidLayout.getVisibility() == View.VISIBLE) {
                cidLayout.setVisibility(View.GONE);
            }
            if (videoView != null) {
                videoView.setAudioMute(false);
            }
        } else {
            if (wasNetVisible) {
                netStatsLayout.setVisibility(View.VISIBLE);
            }
            refreshHomeButtons();
            updateMultiOpenView();
            // Show what was deferred while in picture-in-picture mode
            switch (pipState) {
                case 1:
                    onPause2();
                    break;
                case 2:
                    showNoInputDialog();
                    break;
                case 3:
                    // A finished download goes to the install dialog, and anything else goes to
                    // the finish step, which shows the force-download dialog.
                    if (MicroApp.instance.isDownloadComplete()) {
                        showInstallDialog();
                    } else {
                        onFinish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request answers with no results: it is cancelled
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result decides. For the storage requests, that is the
        // WRITE_EXTERNAL_STORAGE entry, since it is listed first.
        boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (permissionGranted) {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onGranted--" + permissions[0]);
                    DialogManager.dismissAllDialogs();
                    EventReporter.reportEvent(2116, "0");
                    if (videoView != null) {
                        videoView.startRecord();
                    }
                } else {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onDenied permissionsDenied--" + permissions[0]);
                    EventReporter.reportEvent(2116, "1");
                }
                break;
            case REQUEST_CAMERA:
                if (permissionGranted) {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onGranted--" + permissions[0]);
                    EventReporter.reportEvent(2126, "0");
                    if (videoView != null) {
                        videoView.handlePermissionResult(Manifest.permission.CAMERA, true);
                    }
                } else {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onDenied permissionsDenied--" + permissions[0]);
                    EventReporter.reportEvent(2126, "1");
                    if (videoView != null) {
                        videoView.handlePermissionResult(Manifest.permission.CAMERA, false);
                    }
                }
                break;
            // The game starts whether storage was granted or not; the result is only logged.
            case REQUEST_STORAGE_GUIDE:
                if (permissionGranted) {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onGranted--" + permissions[0]);
                } else {
                    LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onDenied permissionsDenied--" + permissions[0]);
                }
                DialogManager.dismissAllDialogs();
                initGame();
                break;
            // Downloads the screenshot under the name saved by saveScreenCap before the request.
            case REQUEST_SAVE_SCREEN_CAP:
                if (permissionGranted) {
                    EventReporter.reportEvent(2105, "1");
                    CloudFile localFile = new CloudFile();
                    localFile.setName(pendingScreenshotName);
                    EventReporter.reportEvent(2106);
                    videoView.download(localFile);
                } else {
                    EventReporter.reportEvent(2105, "0");
                }
                break;
            case REQUEST_UPLOAD_PIC:
                if (permissionGranted) {
                    EventReporter.reportEvent(2105, "1");
                    DialogManager.showUploadNoticeDialog(new CommonDialog.OnRightClickListener() {

                        @Override
                        public void onRightClick() {
                            Intent intent = new Intent();
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            EventReporter.reportEvent(2107);
                            pickImageLauncher.launch(intent, null);
                        }
                    });
                } else {
                    EventReporter.reportEvent(2105, "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards onRestart(-1) to the stream before super. It clears a location request that may
     * have been left open while the settings page was showing. It also re-reports the camera
     * permission, since it may have changed there.
     */
    @Override
    public void onRestart() {
        LogUtils.log(LogUtils.D, TAG, "--activity onRestart");
        if (videoView != null) {
            videoView.onRestart(-1);
        }
        super.onRestart();
        gpsRequesting = false;
        boolean hasCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (videoView != null) {
            videoView.handlePermissionResult(Manifest.permission.CAMERA, hasCamera);
        }
    }

    /**
     * Hides the install badge once the full game is installed and not in picture-in-picture. The
     * multi-open panel always comes back collapsed and unselected.
     */
    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.onResume();
        }
        super.onResume();
        if (!isInPipMode() && floatBallBadge.getVisibility() == View.VISIBLE && MicroApp.instance.isFullGameInstalled()) {
            floatBallBadge.setVisibility(View.GONE);
        }
        multiOpenPanel.setVisibility(View.INVISIBLE);
        multiOpenButton.setSelected(false);
    }

    /**
     * The stream view starts before super. The foreground flag then enables latency-driven speed
     * control, and a start event is reported.
     */
    @Override
    public void onStart() {
        LogUtils.log(LogUtils.D, TAG, "--activity onStart");
        if (videoView != null) {
            videoView.onStart();
        }
        super.onStart();
        inForeground = true;
        EventReporter.reportEvent(3001);
    }

    /**
     * The stream view stops before super. The flag then makes the next latency event stop both
     * download services, and a stop event is reported.
     */
    @Override
    public void onStop() {
        LogUtils.log(LogUtils.D, TAG, "--activity onStop");
        if (videoView != null) {
            videoView.onStop();
        }
        super.onStop();
        inForeground = false;
        EventReporter.reportEvent(3002);
    }

    /**
     * Clears the loading state and offers to continue. Confirming shows the wait message again and
     * asks the presenter to check the game status.
     */
    @Override
    public void showContinueGameDialog() {
        onCancel();
        resetViews();
        CommonDialog.OnRightClickListener rightClickListener = new CommonDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                onSuccess(UserInfoHolder.instance.getWaitShowMsg());
                presenter.checkGameStatus();
            }
        };
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            ContinueGameDialog dialog = new ContinueGameConfirmDialog(DialogManager.getCurrentActivity(), rightClickListener);
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
    }

    /**
     * Bus handler for each latency sample. It hides stats in picture-in-picture. Otherwise it
     * updates the latency, fps, speed and packet-loss texts, and sets the bar's visibility from
     * preferences. It queues the sample for reporting while the download is unfinished, then tunes
     * the download services' speed.
     */
    @BusUtils.Bus(tag = "cloud_game_latency", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveZennoRioLatency(long networkDelay) {
        if (isInPipMode()) {
            netStatsLayout.setVisibility(View.GONE);
            return;
        }
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        boolean[] types;
        // Without user info or a check list, all four stats show. Otherwise only listed entries
        // show: entry n enables types[n-1], where 1 is latency, 2 packet loss, 3 speed and 4 fps,
        // as the calls below use them.
        if (userInfo == null) {
            types = new boolean[]{true, true, true, true};
        } else {
            List<Integer> networkStatusCheckList = userInfo.getNetworkStatusCheckList();
            if (networkStatusCheckList == null) {
                types = new boolean[]{true, true, true, true};
            } else {
                types = new boolean[]{false, false, false, false};
                for (int index : networkStatusCheckList) {
                    types[index - 1] = true;
                }
            }
        }
        // The template widths are set once per view; latency turns red at 80 ms or more.
        updateStatText(latencyText, StringUtils.getString(R.string.info_latency, "9999"),
                StringUtils.getString(R.string.info_latency, networkDelay),
                networkDelay >= 80L ? ColorUtils.getColor(R.color.color_ff2424) : ColorUtils.getColor(R.color.white), types[0]);
        VideoDelayInfo delayInfo = VideoLatencyMonitor.getVideoDelayInfo(videoView);
        if (delayInfo != null) {
            long videoFps = delayInfo.getVideoFps();

            // With the abnormal-frame-rate switch on and a numeric limit, the fps shown is capped.
            // For example, 60 fps with a limit of 30 shows 30. An unparsable limit falls back to
            // -1, which leaves fps as reported.
            boolean isSwitchOn = userInfo != null && TextUtils.equals(userInfo.getAbnormalFrameRateSwitch(), "1");
            int frameRateLimit = -1;
            if (isSwitchOn) {
                try {
                    frameRateLimit = Integer.parseInt(userInfo == null ? "" : userInfo.getFrameRateLimit());
                } catch (Exception e) {
                    e.printStackTrace();
                    frameRateLimit = -1;
                }
            }
            if (frameRateLimit != -1) {
                videoFps = videoFps < frameRateLimit ? videoFps : frameRateLimit;
            }
            updateStatText(fpsText, StringUtils.getString(R.string.info_fps, "000"), StringUtils.getString(R.string.info_fps, videoFps),
                    ColorUtils.getColor(R.color.white), types[3]);
            long downloadSpeed = delayInfo.getBitRate();
            String speedString;
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            // Bit rates of 10240 or more are divided by 1048576 and labelled MB/s; smaller ones
            // are divided by 1024 and labelled KB/s. For example, 20480 shows as 0.02 MB/s and
            // 5000 as 4.88 KB/s.
            if (downloadSpeed >= 10 * 1024) {
                speedString = df.format((double) downloadSpeed / (1024 * 1024)) + " MB/s";
            } else {
                speedString = df.format((double) downloadSpeed / 1024) + " KB/s";
            }
            updateStatText(speedText, StringUtils.getString(R.string.info_download_speed, "00.00MB/s"),
                    StringUtils.getString(R.string.info_download_speed, speedString), ColorUtils.getColor(R.color.white), types[2]);
            float packetsLost = Float.parseFloat(delayInfo.getPacketsLostRate());
            // A loss of exactly zero shows as "0%", and any other value shows with its float text.
            // For example, 2.5 shows "2.5%", in red since it is at least 2.
            String lostRate = packetsLost == 0.0F ? "0%" : packetsLost + "%";
            updateStatText(lostRateText, StringUtils.getString(R.string.info_lost_rate, "00.00%"),
                    StringUtils.getString(R.string.info_lost_rate, lostRate),
                    packetsLost >= 2.0F ? ColorUtils.getColor(R.color.color_ff2424) : ColorUtils.getColor(R.color.white), types[1]);
            // A stored -1 means the user never chose, so the server's button default applies.
            // Either way, the bar shows only if the network-status switch is also on.
            int isShowNetworkStatus = SPUtils.getInstance().getInt("sp_int_is_show_net_work", -1);
            boolean isNetworkStatusSwitchOn = UserInfoHolder.instance.isNetworkStatusSwitchOn();
            boolean visible = (isShowNetworkStatus == -1 ? UserInfoHolder.instance.isNetworkStatusButtonOn() : isShowNetworkStatus == 1)
                    & isNetworkStatusSwitchOn;

            netStatsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!MicroApp.instance.isDownloadComplete()) {
            NetworkMonitor reportModel = presenter.networkMonitor;
            // The sample is queued only while report logging is on, or when no user info exists.
            // The report listener is attached anew each time and then notified.
            if (userInfo == null || userInfo.getReportLogIsOpen() == 1) {
                reportModel.latencyMonitor.onClearListener = new LatencyReportListener(reportModel);
                ClearableList<Long> queue = reportModel.latencyMonitor;
                queue.items.add(networkDelay);
                ClearableList.OnClearListener listener = queue.onClearListener;
                if (listener != null) {
                    listener.onClear();
                }
            }
        }
        if (inForeground) {
            MCGDownloadService service = downloadService;
            if (service != null) {
                // A stopped presenter stops both download services instead of tuning them.
                if (presenter.isStopped) {
                    service.stop();
                    if (promoteService != null) {
                        promoteService.stop();
                    }
                } else {
                    DownloadSpeedLimiter limiter = DownloadSpeedLimiter.getInstance();
                    if ("2".equals(foregroundState)) {
                        if (service.downloadManager != null) {
                            LogUtils.log(LogUtils.D, "--MCGDownloadService", "setInitSpeed==");
                            long initSpeed = service.speed = limiter.getInitSpeed();
                            service.downloadManager.setSpeed(initSpeed);
                        }
                    } else {
                        if (!DownloadManager.getInstance().isPaused()) {
                            // Throttle the download while the game latency stays high
                            if (networkDelay > limiter.getLatencyThreshold() && service.lastLatency > limiter.getLatencyThreshold()) {
                                service.speed = limiter.slowDown(service.speed);
                            } else {
                                service.speed = limiter.speedUp(service.speed);
                            }
                            service.lastLatency = networkDelay;
                            if (service.downloadManager != null) {
                                LogUtils.log(LogUtils.D, "--MCGDownloadService", "real speed==" + ConvertUtils.byte2FitMemorySize(service.speed));
                                service.downloadManager.setSpeed(service.speed);
                                PromoteDownloadManager.Holder.INSTANCE.setSpeed(service.speed);
                            }
                        }
                    }
                    MCGPromoteService promote = promoteService;
                    if (promote != null) {
                        // The promote service keeps its own last latency and speed but uses the
                        // same two-sample rule.
                        if (networkDelay > limiter.getLatencyThreshold() && promote.lastLatency > limiter.getLatencyThreshold()) {
                            promote.speed = limiter.slowDown(promote.speed);
                        } else {
                            promote.speed = limiter.speedUp(promote.speed);
                        }
                        promote.lastLatency = networkDelay;
                        PromoteDownloadManager.Holder.INSTANCE.setSpeed(promote.speed);
                    }
                }
                // Set only when the download service is bound, so a foreground state stays at "2"
                // until a bound service takes the initial-speed step.
                foregroundState = "1";
            }
        } else {
            foregroundState = "2";
            if (downloadService != null) {
                downloadService.stop();
            }
            if (promoteService != null) {
                promoteService.stop();
            }
        }
    }

    /**
     * Acts only at 100%, when game-defend is off and not in picture-in-picture. Automatic download
     * installs at once and, if the game has stopped, shows the no-input dialog. Otherwise the
     * presenter is marked released and a non-cancelable install dialog is shown, whose buttons
     * exit the game or cancel the install.
     */
    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        if (progress == 100) {
            UserInfo userInfo = UserInfoHolder.instance.userInfo;
            if ((userInfo == null ? 0 : userInfo.getIsGameDefend()) != 1 && !isInPipMode()) {
                if (UserInfoHolder.instance.isAutomaticDownload()) {
                    EventReporter.reportEvent(1045);
                    installApk();
                    if (presenter.isStopped) {
                        showNoInputDialog();
                    }
                } else {
                    EventReporter.reportEvent(1018);
                    presenter.isReleased = true;
                    GameExitListener rightClick = new GameExitListener(this);
                    InstallCancelListener leftClick = new InstallCancelListener(this);
                    DialogManager.dismissAllDialogs();
                    LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
                    if (DialogManager.getCurrentActivity() != null) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
                        builder.title = StringUtils.getString(R.string.dialog_title_install);
                        builder.message = StringUtils.getString(R.string.dialog_msg_install_big);
                        builder.rightText = StringUtils.getString(R.string.confirm);
                        builder.leftText = StringUtils.getString(R.string.cancel);
                        builder.cancelable = false;
                        builder.rightListener = rightClick;
                        builder.leftListener = leftClick;
                        Dialog dialog = builder.create();
                        DialogManager.dismissAllDialogs();
                        dialog.show();
                        DialogManager.openDialogs.add(dialog);
                    }
                }
            }
        }
    }

    /**
     * Formats the reported speed as a readable size and queues it for the speed report, under the
     * same report-log condition as latency samples.
     */
    @BusUtils.Bus(tag = "download_speed", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadSpeed(long kiloBytesPerSecond) {
        String speed = ConvertUtils.byte2FitMemorySize(kiloBytesPerSecond);
        NetworkMonitor reportModel = presenter.networkMonitor;
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        if (userInfo == null || userInfo.getReportLogIsOpen() == 1) {
            reportModel.speedMonitor.onClearListener = new SpeedReportListener(reportModel);
            ClearableList<String> queue = reportModel.speedMonitor;
            queue.items.add(speed);
            ClearableList.OnClearListener listener = queue.onClearListener;
            if (listener != null) {
                listener.onClear();
            }
        }
    }

    /**
     * Bus handler for a pooled network state. It pauses the game, releases the stream, reports the
     * event, and goes to the finish step.
     */
    @BusUtils.Bus(tag = "net_state_pool", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveNetStatePool() {
        LogUtils.log(LogUtils.D, TAG, "--receiveNetStatePool");
        presenter.pauseGame();
        if (videoView != null) {
            videoView.release();
        }
        EventReporter.reportEvent(2005);
        onFinish();
    }

    /**
     * Opens the payload's "toUrl" in a browsable app as a new task. An empty URL, bad JSON, or no
     * matching app is caught and only printed.
     */
    @BusUtils.Bus(tag = "open_url", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveOpenUrl(String payload) {
        try {
            String toUrl = new JSONObject(payload).getString("toUrl");
            if (!TextUtils.isEmpty(toUrl)) {
                EventReporter.reportEvent(2144, toUrl);
                Uri uri = Uri.parse(toUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a payment request from the game by payInfo.m. "payAli" without an order, or "payH5"
     * without a url, is answered at once with result 13 and no refresh timer. A payload with no
     * payInfo, no m, or another m is ignored, and bad JSON reports an error event.
     */
    @BusUtils.Bus(tag = "receive_pay", threadMode = BusUtils.ThreadMode.MAIN)
    public void receivePay(String payload) {
        LogUtils.log(LogUtils.D, TAG, "--receivePay payload == " + payload);
        try {
            JSONObject data = new JSONObject(payload);
            if (data.has("payInfo")) {
                JSONObject payInfo = data.getJSONObject("payInfo");
                if (payInfo.has("m")) {
                    String m = payInfo.getString("m");
                    if ("payAli".equals(m)) {//支付宝
                        EventReporter.reportEvent(2202);
                        if (!payInfo.has("order")) {
                            EventReporter.reportEvent(2204);
                            payInfo.put("result", 13);
                            data.put("payInfo", payInfo);
                            sendPayResult(data.toString(), false);
                        } else {
                            // The refresh timer starts 25 seconds before it first fires, and keeps
                            // the session alive until a final result is delivered.
                            uiHandler.postDelayed(refreshTimerTask, 25 * 1000);
                            String order = payInfo.getString("order");
                            EventReporter.reportEvent(2203, order);
                            // payV2 blocks until the payment UI returns, so it runs on a new
                            // thread. Its result map is handed to uiHandler as message 4097.
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(ZennoRioActivity.this);
                                Map<String, String> result = alipay.payV2(order, true);

                                Message msg = new Message();
                                msg.what = 4097;
                                msg.obj = result;
                                uiHandler.sendMessage(msg);
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if ("payH5".equals(m)) {//h5支付
                        EventReporter.reportEvent(2206);
                        if (payInfo.has("url")) {
                            uiHandler.postDelayed(refreshTimerTask, 25 * 1000);
                            String url = payInfo.getString("url");
                            EventReporter.reportEvent(2207, url);
                            // The H5 payment page opens for a result, and onActivityResult answers
                            // the game when it returns.
                            Intent intent = new Intent(this, PayH5Activity.class);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, REQUEST_CODE_PAY);
                        } else {
                            EventReporter.reportEvent(2208);
                            payInfo.put("result", 13);
                            data.put("payInfo", payInfo);
                            sendPayResult(data.toString(), false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            EventReporter.reportEvent(2201);
            e.printStackTrace();
        }
    }

    /**
     * Bus handler for a screenshot. With write access, it downloads the named file from the
     * stream. Otherwise a guide dialog asks for storage access and keeps the name for
     * REQUEST_SAVE_SCREEN_CAP, or opens app settings after a permanent denial.
     */
    @BusUtils.Bus(tag = "screen_cap", threadMode = BusUtils.ThreadMode.MAIN)
    public void saveScreenCap(final String filename) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EventReporter.reportEvent(2105, "1");
            CloudFile localFile = new CloudFile();
            localFile.setName(filename);
            EventReporter.reportEvent(2106);
            if (videoView != null) {
                videoView.download(localFile);
            }
        } else {
            DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_read_permission), new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    if (SPUtils.getInstance().getBoolean("KEY_STORAGE_FIRST", true) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ZennoRioActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SPUtils.getInstance().put("KEY_STORAGE_FIRST", false);
                        pendingScreenshotName = filename;
                        ActivityCompat.requestPermissions(ZennoRioActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_SAVE_SCREEN_CAP);
                    } else {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }
            }, null);
        }
    }

    /**
     * Clears loading, releases the stream and shows a busy dialog whose only button exits. The
     * download is then paused in mode 3.
     */
    @BusUtils.Bus(tag = "server_busy", threadMode = BusUtils.ThreadMode.MAIN)
    public void serverBusy() {
        fadeOutSplash();
        resetViews();
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        if (videoView != null) {
            videoView.release();
        }
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
            builder.message = StringUtils.getString(R.string.server_busy);
            builder.rightText = StringUtils.getString(R.string.exit);
            builder.rightListener = new ServerBusyListener();
            Dialog dialog = builder.create();
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
        setDownloadPaused(true, 3);
    }

    /**
     * Deferred as pipState 3 in picture-in-picture. If the full game is installed, a dialog offers
     * to relaunch into it. Otherwise, with automatic download, the APK is installed.
     */
    @Override
    public void showInstallDialog() {
        if (isInPipMode()) {
            pipState = 3;
            return;
        }
        if (MicroApp.instance.isFullGameInstalled()) {
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
                builder.title = StringUtils.getString(R.string.dialog_title_note);
                builder.message = StringUtils.getString(R.string.dialog_confirm_in);
                builder.rightText = StringUtils.getString(R.string.confirm);
                builder.leftText = StringUtils.getString(R.string.cancel);
                builder.rightListener = new ConfirmRelaunchListener();
                builder.leftListener = new DialogCancelListener();
                Dialog dialog = builder.create();
                DialogManager.dismissAllDialogs();
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        } else if (UserInfoHolder.instance.isAutomaticDownload()) {
            EventReporter.reportEvent(1045);
            installApk();
        }
    }

    /**
     * Bus handler for a full disk. It always sets noDiskSpace, then returns in picture-in-picture.
     * Otherwise it stops the reminder, hides the badge and cancels notification 1 of the download
     * service, and toasts the message. The top promotion shows for five seconds when its
     * not-enough-space switch is "1" and it has a background image.
     */
    @BusUtils.Bus(tag = "no_disk_space", threadMode = BusUtils.ThreadMode.MAIN)
    public void showNoDiskSpaceDialog() {
        noDiskSpace = true;
        if (isInPipMode()) return;
        uiHandler.removeCallbacks(downloadRemindTask);
        PromotionMaterial material = UserInfoHolder.instance.getTopPromotionMaterial();
        UserInfoHolder userManager = UserInfoHolder.instance;
        PromotionMaterial topMaterial;
        boolean hasPromotion;
        if (userManager.userInfo != null && (topMaterial = userManager.getTopPromotionMaterial()) != null) {
            hasPromotion = TextUtils.equals(topMaterial.getNotEnoughSpaceSwitch(), "1");
        } else {
            hasPromotion = false;
        }
        if (hasPromotion && material != null && !TextUtils.isEmpty(material.getBackgroundUrl())) {
            promoteDismissed = false;
            Glide.with(this).load(material.getBackgroundUrl()).into(promoteBackground);
            promoteView.setVisibility(View.VISIBLE);
            uiHandler.removeCallbacks(hidePromoteTask);
            uiHandler.postDelayed(hidePromoteTask, 5000L);
        }
        floatBallBadge.setVisibility(View.GONE);
        NotificationHelper.cancelNotification(downloadService, 1);
        String msg = StringUtils.getString(R.string.toast_msg_no_disk_space);
        String text = msg == null ? "null" : msg;
        ToastUtils.showLong(text);
    }

    /**
     * Marks the session as exiting and releases the stream even in picture-in-picture. The dialog
     * is skipped there and is not replayed later.
     */
    @Override
    public void showNoNetDialog() {
        ((ZennoRioSession) presenter.model).exiting = true;
        if (videoView != null) {
            videoView.release();
        }
        resetViews();
        if (isInPipMode()) return;
        DialogManager.showNoNetDialog();
    }

    @Override
    public void showGameDefendDialog() {
        DialogManager.showGameDefendDialog();
    }

    /**
     * Bus handler for a failed APK check. While the stored retry count is within the allowed count
     * (1 without user info), it shows a retry dialog. After that limit, it records the final
     * failure once, hides download cues, and either shows the no-input dialog or rechecks play
     * time.
     */
    @BusUtils.Bus(tag = "verify_fail", threadMode = BusUtils.ThreadMode.MAIN)
    public void showVerifyFailDialog(final int flag) {
        if (isInPipMode()) return;
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        int maxRetryCount = userInfo == null ? 1 : userInfo.getDownloadUrlCheckFailRetryCount();
        if (SPUtils.getInstance().getInt("sp_downloaded_verify_fail_retry_count", 0) <= maxRetryCount) {
            verifyFailShowing = true;
            EventReporter.reportEvent(1052);
            onCancel();
            // Only a non-zero flag clears the views; flag 0 keeps the current overlays under the
            // dialog.
            if (flag != 0) {
                resetViews();
            }
            CommonDialog.OnRightClickListener rightClickListener = new CommonDialog.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    verifyFailShowing = false;
                    MCGDownloadService service = downloadService;
                    if (service != null) {
                        // Drops the download manager's HTTP client so the next attempt starts with
                        // a new one, and clears the app's download-reported flag.
                        DownloadManager downloadManager = service.downloadManager;
                        if (downloadManager != null && downloadManager.httpClient != null) {
                            downloadManager.httpClient = null;
                        }
                    }
                    MicroApp.instance.downloadReported = false;

                    // Flags 1, 2, 3 and 5 show the matching dialog and pause the download in that
                    // mode. Flag 4 opens the exit dialog, and 6 resumes loading and rechecks play
                    // time. Any other flag restarts the download with that flag as its mode.
                    switch (flag) {
                        case 1:
                            DialogManager.showNoNetDialog();
                            setDownloadPaused(true, 1);
                            break;
                        case 2:
                            DialogManager.showNoGameTimeDialog();
                            setDownloadPaused(true, 2);
                            break;
                        case 3:
                            DialogManager.showForceDownloadDialog();
                            setDownloadPaused(true, 3);
                            break;
                        case 4:
                            showExitDialog();
                            break;
                        case 5:
                            DialogManager.showQueueDialog(errorCode);
                            setDownloadPaused(true, 5);
                            break;
                        case 6:
                            onSuccess(UserInfoHolder.instance.getWaitShowMsg());
                            presenter.checkPlayRemain();
                            break;
                        default:
                            startDownloadTask(flag);
                            if (presenter.isStopped) {
                                showNoInputDialog();
                            }
                            break;
                    }
                }
            };
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                VerifyFailDialog dialog = new VerifyFailDialogWrapper(DialogManager.getCurrentActivity(), rightClickListener);
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        } else {
            if (!SPUtils.getInstance().getBoolean("sp_apk_is_final_verify", false)) {
                EventReporter.reportEvent(1053);
                SPUtils.getInstance().put("sp_apk_is_final_verify", true);
            }
            floatBallBadge.setVisibility(View.GONE);
            NotificationHelper.cancelNotification(downloadService, 1);
            if (presenter.isStopped) {
                showNoInputDialog();
            } else {
                presenter.checkPlayRemain();
            }
        }
    }

    /**
     * Bus handler that resumes the download with mode flag. Only flag 5 pauses it instead.
     */
    @BusUtils.Bus(tag = "start_download", threadMode = BusUtils.ThreadMode.MAIN)
    public void startDownloadTask(int flag) {
        setDownloadPaused(flag == 5, flag);
    }

    /**
     * Bus handler for a stream permission request. RECORD_AUDIO starts recording when already
     * granted. CAMERA reports the result to the stream either way, including false when the guide
     * dialog is declined. Any other permission is ignored.
     */
    @BusUtils.Bus(tag = "permission_request", threadMode = BusUtils.ThreadMode.MAIN)
    public void startPermissionRequest(String permission) {
        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            EventReporter.reportEvent(2115);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_recode_audio_permission), new CommonDialog.OnRightClickListener() {

                    @Override
                    public void onRightClick() {
                        if (SPUtils.getInstance().getBoolean("KEY_AUDIO_FIRST", true) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(ZennoRioActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            SPUtils.getInstance().put("KEY_AUDIO_FIRST", false);
                            ActivityCompat.requestPermissions(ZennoRioActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                        } else {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                }, null);
            } else {
                LogUtils.log(LogUtils.D, TAG, "--onRequestPermissionsResult onGranted--" + Manifest.permission.RECORD_AUDIO);
                DialogManager.dismissAllDialogs();
                EventReporter.reportEvent(2116, "0");
                if (videoView != null) {
                    videoView.startRecord();
                }
            }
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            EventReporter.reportEvent(2125);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_camera_permission), new CommonDialog.OnRightClickListener() {

                    @Override
                    public void onRightClick() {
                        if (SPUtils.getInstance().getBoolean("KEY_CAMERA_FIRST", true) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(ZennoRioActivity.this, Manifest.permission.CAMERA)) {
                            SPUtils.getInstance().put("KEY_CAMERA_FIRST", false);
                            ActivityCompat.requestPermissions(ZennoRioActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        } else {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                }, new CommonDialog.OnLeftClickListener() {

                    @Override
                    public void onLeftClick() {
                        if (videoView != null) {
                            videoView.handlePermissionResult(Manifest.permission.CAMERA, false);
                        }
                    }
                });
            } else {
                EventReporter.reportEvent(2126, "0");
                if (videoView != null) {
                    videoView.handlePermissionResult(Manifest.permission.CAMERA, true);
                }
            }
        }
    }

    /**
     * Bus handler that opens the system chooser to share the given text.
     */
    @BusUtils.Bus(tag = "system_share", threadMode = BusUtils.ThreadMode.MAIN)
    public void startShare(String content) {
        EventReporter.reportEvent(2114, content);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, StringUtils.getString(R.string.dialog_share_title)));
    }

    /**
     * Bus handler for an image upload. With read access, a notice dialog leads to the single-image
     * picker. Otherwise a guide dialog requests storage access with REQUEST_UPLOAD_PIC, or opens
     * app settings after a permanent denial.
     */
    @BusUtils.Bus(tag = "upload_pic", threadMode = BusUtils.ThreadMode.MAIN)
    public void uploadPic() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EventReporter.reportEvent(2105, "1");
            DialogManager.showUploadNoticeDialog(new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    EventReporter.reportEvent(2107);
                    pickImageLauncher.launch(intent, null);
                }
            });
        } else {
            DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_read_permission), new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    if (SPUtils.getInstance().getBoolean("KEY_STORAGE_FIRST", true) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(ZennoRioActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        SPUtils.getInstance().put("KEY_STORAGE_FIRST", false);
                        ActivityCompat.requestPermissions(ZennoRioActivity.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, REQUEST_UPLOAD_PIC);
                    } else {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }
            }, null);
        }
    }

    /**
     * Starts the game after the one-time storage guide. Either button stores the guide flag, and
     * approving continues in the REQUEST_STORAGE_GUIDE result. It then binds and starts the
     * download service, so the service outlives the binding, and starts the push agent when both
     * key constants are non-empty.
     */
    public final void checkPermissionGuide() {
        if (!SPUtils.getInstance().getBoolean("sp_permission_guide", false)) {
            DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.dialog_title_read_permission), new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    SPUtils.getInstance().put("sp_permission_guide", true);
                    ActivityCompat.requestPermissions(ZennoRioActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_STORAGE_GUIDE);
                }
            }, new CommonDialog.OnLeftClickListener() {

                @Override
                public void onLeftClick() {
                    SPUtils.getInstance().put("sp_permission_guide", true);
                    initGame();
                }
            });
        } else {
            initGame();
        }
        noDiskSpace = false;
        Intent intent = new Intent(this, MCGDownloadService.class);
        bindService(intent, downloadServiceConn, Context.BIND_AUTO_CREATE);
        startService(intent);

        // 友盟推送
        Context context = getApplicationContext();
        if (!TextUtils.isEmpty(UMENG_APP_KEY) && !TextUtils.isEmpty(UMENG_MESSAGE_SECRET)) {
            PushAgent.getInstance(context).onAppStart();
        } else {
            LogUtils.a("--UMPushHelper", "友盟推送 onAppStart APP_KEY is null");
        }
    }

    /**
     * Arms the download reminder only when game float and install-guide reminders are on and
     * remind model is "1". The download must also be paused and the full game neither downloaded
     * nor installed. The first reminder comes after one full interval.
     */
    public final void checkDownloadRemind() {
        if (!MicroApp.instance.isGameFloatEnabled()) {
            return;
        }
        if (!UserInfoHolder.instance.isInstallGuideRemind()) {
            return;
        }
        if (TextUtils.equals(UserInfoHolder.instance.getRemindModel(), "1")
                && DownloadManager.getInstance().isPaused()
                && !MicroApp.instance.isDownloadComplete() && !MicroApp.instance.isFullGameInstalled()) {
            cancelDownloadRemind();
            uiHandler.postDelayed(downloadRemindTask, UserInfoHolder.instance.getIntervalTimeMillis());
        }
    }

    /**
     * Shows a retry dialog for a failed update: "error" and "md5_fail" get their own text, and
     * anything else an empty message. Retry asks the presenter to download the update again.
     */
    @Override
    public void showMessage(String message) {
        CommonDialog.OnRightClickListener rightClick = new CommonDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                presenter.downloadUpdate();
            }
        };
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            String content = "error".equals(message) ? StringUtils.getString(R.string.update_error)
                    : "md5_fail".equals(message) ? StringUtils.getString(R.string.update_md5_fail) : "";
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
            builder.message = content;
            builder.rightText = StringUtils.getString(R.string.retry);
            builder.rightListener = new DelegatingConfirmListener(rightClick);
            Dialog dialog = builder.create();
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
    }

    /**
     * Clears loading and shows the update dialog with the given message.
     */
    @Override
    public void showErrorMessage(String message) {
        onCancel();
        resetViews();
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            Dialog dialog = new UpdateDialog(DialogManager.getCurrentActivity(), message);
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
    }

    /**
     * Ends the session view with the force-download dialog and pauses the download in mode 3. In
     * picture-in-picture, it is deferred as pipState 3.
     */
    @Override
    public void onFinish() {
        fadeOutSplash();
        resetViews();
        if (isInPipMode()) {
            pipState = 3;
            return;
        }
        DialogManager.showForceDownloadDialog();
        setDownloadPaused(true, 3);
    }

    /**
     * Clears views and, unless deferred as pipState 2, offers to restart play. It is skipped when
     * the presenter was released or the verify-fail dialog is open. Restarting shows the wait
     * message, starts the stream again, and deselects the multi-open button when its float switch
     * is on.
     */
    @Override
    public void showNoInputDialog() {
        resetViews();
        if (isInPipMode()) {
            pipState = 2;
            return;
        }
        if (!presenter.isReleased && !verifyFailShowing) {
            CommonDialog.OnRightClickListener rightClickListener = new CommonDialog.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    onSuccess(UserInfoHolder.instance.getWaitShowMsg());
                    videoView.startPlay();
                    if (SPUtils.getInstance().getBoolean("sp_multi_open_game_float_switch", false)) {
                        multiOpenButton.setSelected(false);
                    }
                }
            };
            DialogManager.dismissAllDialogs();
            LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
            if (DialogManager.getCurrentActivity() != null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
                builder.message = StringUtils.getString(R.string.dialog_long_time_no_input);
                builder.rightText = StringUtils.getString(R.string.begin_game);
                builder.rightListener = new DelegatingConfirmListener(rightClickListener);
                Dialog dialog = builder.create();
                dialog.show();
                DialogManager.openDialogs.add(dialog);
            }
        }
    }

    /**
     * Shows the no-game-time dialog and pauses the download in mode 2. In picture-in-picture, it
     * is deferred as pipState 1, after the overlays are cleared.
     */
    @Override
    public void onPause2() {
        fadeOutSplash();
        resetViews();
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        if (isInPipMode()) {
            pipState = 1;
            return;
        }
        DialogManager.showNoGameTimeDialog();
        setDownloadPaused(true, 2);
    }

    /**
     * Offers to retry a failed start: code 1001 requests game auth again, 1002 initialises the SDK
     * manager again, and other codes do nothing. The left button exits the app.
     */
    @Override
    public void showRetryDialog() {
        onCancel();
        resetViews();
        CommonDialog.OnRightClickListener rightClickListener = new CommonDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
                GamePresenter gamePresenter = presenter;
                int code = gamePresenter.errorCode;
                if (code == 1001) {
                    MicroApp app = MicroApp.instance;
                    gamePresenter.requestGameAuth(app, app.currentGameId);
                } else if (code == 1002) {
                    gamePresenter.initSaasManager(MicroApp.instance);
                }
            }
        };
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
            builder.message = StringUtils.getString(R.string.dialog_retry_title);
            builder.rightText = StringUtils.getString(R.string.retry);
            builder.title = "";
            builder.leftText = StringUtils.getString(R.string.exit);
            builder.leftListener = new AppCancelListener();
            builder.rightListener = rightClickListener;
            Dialog dialog = builder.create();
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
    }

    /**
     * Runs when the game stream comes back. It ends any on-hook cid, records the cloud id for the
     * account, rearms the reminder, and starts a pending image upload. Outside picture-in-picture,
     * it also closes dialogs unless the presenter was released, and refreshes the buttons.
     */
    @Override
    public void onGameReentered() {
        checkOnHookCid();
        MemoryUidCache.getInstance().uidToCid.put(UserInfoHolder.instance.getAccount(), HmcpManager.getInstance().getCloudId());
        checkDownloadRemind();
        synchronized (this) {
            if (pendingUpload != null) {
                LogUtils.log(LogUtils.D, "CloudOperation", "开始上传图片.....");
                EventReporter.reportEvent(2109);
                videoView.upload(pendingUpload);
                DialogManager.showLoadingDialog(StringUtils.getString(R.string.dialog_upload_msg));
                pendingUpload = null;
            }
        }
        if (isInPipMode()) return;
        if (!presenter.isReleased) {
            DialogManager.dismissAllDialogs();
        }
        refreshHomeButtons();
        updateMultiOpenView();
    }

    /**
     * Opens the activity for an account. uid and createNew are added as extras only when
     * non-empty, and a uid makes onShowGameFirstFrame schedule that account's renewal.
     */
    public static void start(Context context, String uid, String createNew) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(uid)) {
            bundle.putString("uid", uid);
        }
        if (!TextUtils.isEmpty(createNew)) {
            bundle.putString("createNew", createNew);
        }
        Intent intent = new Intent(context, ZennoRioActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Uses the same scale as the latency stats: 10240 bytes per second or more shows in MB/s, and
     * less in KB/s, with at most two decimals.
     */
    @Override
    public void showNetworkSpeed(int bytesPerSecond) {
        String speedStr;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        if (bytesPerSecond >= 10 * 1024) {
            speedStr = df.format((double) bytesPerSecond / (1024 * 1024)) + " MB/s";
        } else {
            speedStr = df.format((double) bytesPerSecond / 1024) + " KB/s";
        }
        speedText.setText(StringUtils.getString(R.string.info_download_speed, speedStr));
    }

    /**
     * Result of the location permission launcher. Any granted entry counts, and the request is
     * marked finished either way. A grant reads the best last fix and sends it to the stream.
     */
    public void onLocationPermissionResult(Map<String, Boolean> map) {
        boolean granted = false;
        for (String permission : map.keySet()) {
            granted |= map.get(permission);
        }
        gpsRequesting = false;
        if (granted) {
            lastLocation = getLastLocation();
            sendGpsData();
        }
    }

    /**
     * Any auth request clears the splash, whether or not the SDK was already initialised.
     */
    @Override
    public void onAuthRequested(boolean afterSdkInit) {
        fadeOutSplash();
    }

    /**
     * Confirms a started on-hook. It ends loading and reminders, then shows a dialog and fully
     * shuts down the stream view. The notice shows the end time: for example, a validTime of two
     * hours at 14:30 gives "16:30". hookSuccess is set, so network-unavailable dialogs stay hidden
     * afterwards.
     */
    @Override
    public void onHookSuccess(long validTime) {
        // The cloud id stays on hook; it is read before the stream is released below.
        hookCloudId = HmcpManager.getInstance().getCloudId();
        DialogManager.dismissLoadingDialog();
        resetViews();
        cancelDownloadRemind();
        String formattedTime = TimeUtils.millis2String(System.currentTimeMillis() + validTime, "HH:mm");
        DialogManager.dismissAllDialogs();
        LogUtils.a("--activity=" + DialogManager.getCurrentActivity());
        if (DialogManager.getCurrentActivity() != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(DialogManager.getCurrentActivity());
            builder.message = StringUtils.getString(R.string.dialog_content_hook_success);
            builder.rightText = StringUtils.getString(R.string.dialog_btn_hook_success);
            builder.title = StringUtils.getString(R.string.hook_function);
            Dialog dialog = builder.create();
            dialog.show();
            DialogManager.openDialogs.add(dialog);
        }
        if (videoView != null) {
            videoView.release();
        }
        videoView.onPause();
        videoView.onStop();
        videoView.onDestroy();

        hookSuccess = true;
        setHookingNotice(true, formattedTime);
    }

    /**
     * Sets up a WebView for web play, including pop-up windows, which get the same setup on
     * creation. It hides loading when a page finishes. Non-web links go to other apps, and one
     * payment host gets a Referer header. JS alerts become toasts, and downloads open in the
     * browser.
     */
    public final void attachWebView(final WebView targetView) {
        WebSettings settings = targetView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        targetView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onCancel();
                targetView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.a("--WebViewActivity url == " + url);
                try {
                    // Non-web schemes are handed to the matching app
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        EventReporter.reportEvent(1110, url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    EventReporter.reportEvent(1111, url);
                    if (url.startsWith("alipay")) {
                        ToastUtils.showShort("\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d");
                    } else if (url.startsWith("weixin")) {
                        ToastUtils.showShort("\u672a\u5b89\u88c5\u5fae\u4fe1");
                    }
                    return true;
                }
                // This payment host gets a Referer header set to the game's HTTPS web URL; every
                // other web URL loads as is.
                if (url.contains("https://wx.tenpay.com")) {
                    HashMap<String, String> headers = new HashMap<>(1);
                    headers.put("Referer", UserInfoHolder.instance.getWebUrlAsHttps());
                    view.loadUrl(url, headers);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        targetView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                WebView mainView = webView;
                if (mainView != null) {
                    mainView.removeView(window);
                }
            }

            // An anchor link loads in the same view. Other pop-ups get a new full-size WebView,
            // which is handed back through the transport message and set up like the first. It is
            // added on top and removed again in onCloseWindow.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    view.loadUrl(hitTestResult.getExtra());
                } else {
                    WebView newView = new WebView(view.getContext());
                    newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
                    resultMsg.sendToTarget();
                    attachWebView(newView);
                    view.addView(newView);
                }
                return true;
            }

            // A non-empty alert text shows as a toast. The alert is then cancelled, so the page
            // continues without a dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShort(message);
                }
                result.cancel();
                return true;
            }
        });
        targetView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openBrowser(ZennoRioActivity.this, url);
            }
        });
    }

    /**
     * Hides the loading helper and the loading image.
     */
    @Override
    public void onCancel() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the on-hook notice; the message is the end time formatted by onHookSuccess.
     */
    public final void setHookingNotice(boolean show, String message) {
        View notice = findViewById(R.id.hooking_notice);
        if (show) {
            notice.setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.tv_hook_notice);
            textView.setText(StringUtils.getString(R.string.hooking_notice, message));
        } else {
            notice.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the download service is connected. The mode records why the download was
     * paused or resumed: for example, 1 for no network, 2 for no game time, 3 for finish and 5 for
     * the queue.
     */
    public void setDownloadPaused(boolean paused, int mode) {
        MCGDownloadService service = downloadService;
        if (service != null) {
            service.setPaused(paused);
            service.downloadMode = mode;
        }
    }

    /**
     * Shows the loading overlay unless the activity is finishing. A single message replaces the
     * tip text. Several tips rotate through the tip timer, which is created only once, so a later
     * multi-tip message keeps the first list. The progress animation starts if it is not running.
     */
    @Override
    public void onSuccess(String loadingMsg) {
        if (!isFinishing()) {
            resetViews();
            LoadingHelper helper = loadingHelper;
            if (helper != null) {
                if (helper.rootView.getVisibility() == View.GONE) {
                    helper.rootView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(loadingMsg)) {
                    // Several tips separated by "|" are shown in turn
                    if (loadingMsg.contains("|")) {
                        // Splits on a literal bar; for example, "a|b|c" gives three tips, starting
                        // at once and changing every 3000 ms.
                        String[] tips = loadingMsg.split("\\|");
                        if (helper.tipTimer == null) {
                            helper.tipTimer = new Timer(true);
                            helper.tipTimer.schedule(new TipTimerTask(helper, tips), 0L, 3000L);
                        }
                    } else {
                        TextView tipText = helper.messageView;
                        if (tipText != null) {
                            tipText.setText(loadingMsg);
                        }
                    }
                }
                if (!helper.getProgressAnimator().isRunning()) {
                    helper.getProgressAnimator().start();
                }
            }
        }
    }

    /**
     * Stores the queue code for a later verify-fail flag 5 before showing the queue dialog.
     */
    @Override
    public void showQueueMessage(int errorCode) {
        resetViews();
        this.errorCode = errorCode;
        DialogManager.showQueueDialog(errorCode);
    }

    /**
     * Shows or hides one stats text. The first time it is shown, its width is fixed to the width
     * of the widest sample text (for example, latency uses "9999"), and the tag marks the width as
     * set. Later calls change only colour and text.
     */
    public final void updateStatText(TextView view, String widestText, String text, int color, boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
            // Fix the width once so the text does not jump around
            if (view.getTag() == null) {
                float desiredWidth = Layout.getDesiredWidth(widestText, view.getPaint());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) desiredWidth;
                view.setLayoutParams(layoutParams);
                view.setTag(true);
            }
            view.setTextColor(color);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a payment result to the game through the stream, and skips it when no cloud id exists.
     * A failed send is retried with the same listener, so the counter is shared. With the limit at
     * 3, the message goes out at most four times. A delivered final result stops the refresh
     * timer.
     */
    public final void sendPayResult(final String result, final boolean isFinish) {
        if (TextUtils.isEmpty(HmcpManager.getInstance().getCloudId())) {
            return;
        }
        videoView.sendMessage(result, MessageType.PAY_TYPE, new OnSendMessageListener() {
            int resends;

            @Override
            public void result(boolean success, String s) {
                if (!success) {
                    // A result the game does not take is sent again, at most PAY_RESEND_LIMIT times
                    if (++resends > PAY_RESEND_LIMIT) {
                        return;
                    }
                    videoView.sendMessage(result, MessageType.PAY_TYPE, this);
                } else if (isFinish) {
                    uiHandler.removeCallbacks(refreshTimerTask);
                }
            }
        });
    }

    /**
     * Opens WebViewActivity with the URL and the requested screen orientation as extras.
     */
    public static void openWebView(ZennoRioActivity activity, String url, String orientation) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("screen_orientation", orientation);
        activity.startActivity(intent);
    }

    /**
     * Opens the URL in a browsable app as a new task; onDownloadStart uses it for WebView
     * downloads.
     */
    public static void openBrowser(ZennoRioActivity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
