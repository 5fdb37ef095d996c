/*
 * Builds the single cloud-game screen on top of an abstract activity base class. onCreate makes
 * the window fullscreen and immersive, installs a custom view factory and finishes any duplicate
 * instance brought to the front. It then wires a GamePresenter to its model and helper objects and
 * binds every view and listener of ZennoRioActivity. Because of that, any subclass must be
 * ZennoRioActivity. The presenter reports back through the ResultListener methods, which show a
 * loading dialog, dismiss it or toast a failure. Immersive mode is re-applied whenever the system
 * bars return, and the font scale is pinned to 1.0 as it is in the Application.
 */
package com.valtetor.cloud.game.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.LayoutInflaterCompat;

import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.LoadingDialog;
import com.valtetor.cloud.game.widget.SlideView;
import com.valtetor.cloud.game.widget.TouchMoveLayout;
import com.netease.wdsky.gmc.R;

import app.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import app.net.base.CallbackHolder;
import app.net.base.ResultListener;
import app.zennorio.model.ZennoRioModel;
import app.zennorio.model.ZennoRioSession;
import app.zennorio.model.CloudTransferListener;
import app.zennorio.model.ChannelIdProvider;
import app.zennorio.model.NetworkMonitor;
import app.zennorio.model.GameHistory;
import app.zennorio.init.GamePresenter;
import app.zennorio.init.VideoPlayCallback;
import download.support.LoadingHelper;
import app.zennorio.listener.ImagePickResultListener;
import app.zennorio.listener.ProtocolAgreeDialog;
import app.zennorio.listener.SlideListener;
import app.zennorio.listener.FunctionPanelClickListener;
import app.cloud.game.client.listener.PromoteCloseListener;
import app.cloud.game.client.listener.PromoteClickListener;
import app.cloud.game.client.listener.BackClickListener;
import app.cloud.game.client.listener.MultiOpenClickListener;
import app.cloud.game.client.listener.DragViewTouchListener;
import app.cloud.game.client.inflate.InflaterCallback;

import java.util.Timer;

/**
 * P is bounded by CallbackHolder so that onDestroy can clear the presenter's callback without
 * knowing its concrete type.
 */
public abstract class BaseActivity<P extends CallbackHolder> extends AppCompatActivity implements ResultListener {

    /**
     * Created lazily by onSuccess and dismissed by onCancel, which onDestroy also calls.
     */
    public LoadingDialog loadingDialog;
    /**
     * Filled in onCreate by an unchecked cast of a GamePresenter, so P must be a type that
     * GamePresenter satisfies, or the first typed use throws ClassCastException.
     */
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isFullScreen = true; // Make fullscreen permanently.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The factory must be set before super.onCreate. AppCompat installs its own factory only
        // when none is present, and LayoutInflater throws IllegalStateException if a second
        // factory is set, so moving this later would break inflation.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new InflaterCallback());
        applyImmersiveMode();

        // Each time the system shows the bars again, for example after a swipe, the visibility
        // change re-applies the immersive flags.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                BaseActivity.this.applyImmersiveMode();
            }
        });
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT while the app is already running,
        // this instance finishes before setContentView. Its views and presenter then stay null,
        // which is why onDestroy checks for null.
        int broughtToFront = intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        if (broughtToFront != 0 && MicroApp.instance.appRunning) {
            LogUtils.log(LogUtils.D, "BaseActivity", "--重复调用onCreate");
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Setting the presenter's callback to this activity routes its results to onSuccess,
        // onCancel and onFailure. onDestroy clears this link. The cast a few lines below requires
        // the runtime class to be ZennoRioActivity.
        GamePresenter gamePresenter = new GamePresenter();
        presenter = (P) gamePresenter;
        gamePresenter.callback = this;
        gamePresenter.gameHistory = new GameHistory();
        gamePresenter.networkMonitor = new NetworkMonitor();
        gamePresenter.channelProvider = new ChannelIdProvider();
        gamePresenter.model = new ZennoRioSession();

        // Set up the views and listeners of the cloud game screen
        ZennoRioActivity activity = (ZennoRioActivity) this;
        LogUtils.log(LogUtils.D, "--ZennoRioActivity", "--activity onCreate");
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BusUtils.register(activity);
        activity.videoView = activity.findViewById(R.id.ijkVideoView);
        activity.splashView = activity.findViewById(R.id.iv_splash);
        activity.loadingImage = activity.findViewById(R.id.iv_bg);
        activity.netStatsLayout = activity.findViewById(R.id.ll_debug_info);
        activity.fpsText = activity.findViewById(R.id.tv_fps);
        activity.speedText = activity.findViewById(R.id.tv_download_speed);
        activity.latencyText = activity.findViewById(R.id.tv_latency);
        activity.lostRateText = activity.findViewById(R.id.tv_lost_rate);
        HmcpVideoView videoView = activity.videoView;
        ZennoRioSession session = (ZennoRioSession) gamePresenter.model;
        VideoPlayCallback playCallback = new VideoPlayCallback(gamePresenter, videoView);
        // The player listener and the cloud operation listener both receive the presenter's
        // session, so both act on the same session object.
        videoView.setHmcpPlayerListener(new ZennoRioModel(session, videoView, playCallback));
        videoView.setCloudOperationListener(new CloudTransferListener(session));
        activity.cidLayout = activity.findViewById(R.id.ll_cid_info);
        activity.cidText = activity.findViewById(R.id.tv_cid);
        ((SlideView) activity.findViewById(R.id.sv_lock)).setOnUnlockListener(new SlideListener(activity));
        activity.floatBallView = activity.findViewById(R.id.cl_float);
        activity.floatBallBadge = activity.findViewById(R.id.view_notice);
        TouchMoveLayout touchMoveLayout = activity.findViewById(R.id.touch_view);
        activity.floatBallView.setOnClickListener(new FunctionPanelClickListener(activity));
        activity.multiOpenButton = activity.findViewById(R.id.multi_open);
        activity.multiOpenPanel = activity.findViewById(R.id.mirror_container);
        activity.multiOpenAnchor = activity.findViewById(R.id.mirror_view);
        activity.multiOpenPanel.setTag(true);
        activity.multiOpenButton.setOnClickListener(new MultiOpenClickListener(activity));
        touchMoveLayout.setOnDragViewTouchedListener(new DragViewTouchListener(activity));
        activity.promoteView = activity.findViewById(R.id.promote);
        activity.promoteBackground = activity.findViewById(R.id.iv_promote);
        activity.findViewById(R.id.iv_promote_close).setOnClickListener(new PromoteCloseListener(activity));
        activity.promoteBackground.setOnClickListener(new PromoteClickListener(activity));
        View loadingView = activity.findViewById(R.id.loading);
        activity.loadingHelper = new LoadingHelper(loadingView);
        activity.webView = activity.findViewById(R.id.web_view_model);
        activity.backButton = activity.findViewById(R.id.iv_back);
        activity.backButton.setOnClickListener(new BackClickListener(activity));
        // Once the protocol is agreed the activity goes straight to the permission guide;
        // otherwise the agreement dialog is created only if absent and then shown.
        if (AppUtils.isProtocolAgreed()) {
            activity.checkPermissionGuide();
        } else {
            if (activity.protocolDialog == null) {
                activity.protocolDialog = new ProtocolAgreeDialog(activity, activity);
            }
            activity.protocolDialog.show();
        }
        // Both launchers are registered inside onCreate because activity-result registration must
        // happen before the activity reaches STARTED. Registering them later throws
        // IllegalStateException.
        activity.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> activity.onLocationPermissionResult(result));
        activity.pickImageLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickResultListener(activity));
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getWindow();

        // Soft navigation keys count as present when a direct child of the decor view has the
        // resource entry name navigationBarBackground and is visible.
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        int childCount = rootView.getChildCount();
        boolean hasSoftNavKeys = false;
        for (int idx = 0; idx < childCount; idx++) {
            final View child = rootView.getChildAt(idx);
            final int id = child.getId();
            if (id != View.NO_ID) {
                String entryName = "";
                // An id with no resource entry throws here; entryName then stays empty and that
                // child is treated as not the navigation bar.
                try {
                    entryName = Utils.getApp().getResources().getResourceEntryName(id);
                } catch (Exception e) {

                }

                boolean isNavigationBarBackground = "navigationBarBackground".equals(entryName);
                boolean isVisible = child.getVisibility() == View.VISIBLE;
                if (isNavigationBarBackground && isVisible) {
                    hasSoftNavKeys = true;
                    break;
                }
            }
        }

        // Immersive mode is re-applied only when soft keys are visible and the hide-navigation bit
        // is clear. For example, a visible bar with that bit unset gives mask 0, so the flags are
        // set again.
        int mask = rootView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        boolean needSetImmersiveMode = hasSoftNavKeys && mask == 0;
        if (needSetImmersiveMode) {
            applyImmersiveMode();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still showing is dismissed so its window does not outlive the activity.
        // Clearing the callback stops later presenter results from reaching this destroyed
        // instance.
        onCancel();
        if (presenter != null) {
            presenter.callback = null;
            presenter = null;
        }
    }

    public final void applyImmersiveMode() {
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly and then hides them again. The
        // LAYOUT flags lay content out as if the bars were hidden, so the game view is not resized
        // when they appear.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * ResultListener
     **/
    @Override
    public void onSuccess(String loadingMsg) {
        // Despite its name, this shows the loading dialog, which is created once and reused across
        // calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BaseActivity.this);
        }
        if (!StringUtils.isEmpty(loadingMsg)) {
            LoadingDialog dialog = loadingDialog;
            // The message is stored even when messageView is not yet set, and the dialog is still
            // shown below.
            dialog.loadingText = loadingMsg;
            if (dialog.messageView != null) {
                LogUtils.a("--loadingMsg:" + dialog.loadingText);
                if (!StringUtils.isEmpty(dialog.loadingText)) {
                    // Several messages separated by "|" are handed to the timer task
                    if (dialog.loadingText.contains("|")) {
                        // For example, "Connecting|Loading" becomes two messages. The daemon timer
                        // is created only once and runs messageTask at once and then every 3000
                        // ms. Later pipe-separated text only replaces the array, and the null
                        // check keeps the same TimerTask from being scheduled twice, which Timer
                        // would reject.
                        dialog.messages = dialog.loadingText.split("\\|");
                        if (dialog.textTimer == null) {
                            dialog.textTimer = new Timer(true);
                            dialog.textTimer.schedule(dialog.messageTask, 0L, 3000L);
                        }
                    } else {
                        // A message without a pipe is shown directly in place of the previous
                        // text.
                        dialog.messageView.setText(dialog.loadingText);
                    }
                }
            }
        }
        // When loadingMsg is empty, the previous text stays and the dialog is still shown.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCancel() {
        // A dialog that is null or not showing is skipped, so onDestroy can call this even for a
        // duplicate instance that never created one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String result) {
        // An empty result shows no toast.
        if (StringUtils.isEmpty(result)) {
            return;
        }

        // A non-empty failure text is shown as a short toast.
        ToastUtils.showShort(result);
    }



    @Override
    public Resources getResources() {
        // The same font-scale pinning as in the Application, applied to this activity's Resources
        // so layouts inflated here also use fontScale 1.0.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration = new Configuration();
            configuration.setToDefaults();

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
