/*
 * Builds the in-game function popup from a fresh layout on every click and shows it on the
 * activity's window, unless the shared popup is already showing. The PopupWindow lives in the
 * InfoNewPopUtils singleton, so it and its popType, resolutionMap and downloadProgress fields
 * persist across clicks. onClick decides tab by tab (picture-in-picture, base settings, hooking,
 * multi-open) what is visible, reading flags from UserInfoHolder, SPUtils preferences, MicroApp
 * and the download classes. It then fills promotion text and images chosen by advertising-place
 * code and orientation, the CID label and a remaining-time row. Last it sizes and places the
 * window by requested orientation.
 */
package app.zennorio.listener;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;

import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils.PopType;
import com.netease.wdsky.gmc.R;

import app.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.userinfo.UserInfoHolder;
import app.download.promote.DownloadManager;
import download.support.DownloadSpeedLimiter;
import app.zennorio.ui.MemoryUidCache;
import dialog.adapter.MultiOpenListAdapter;
import infopop.InfoPopBaseClickListener;
import infopop.PictureInPictureClickListener;
import infopop.HookingClickListener;
import infopop.MultiOpenClickListener;
import infopop.NetworkInfoSwitchListener;
import infopop.ResolutionClickListener;
import infopop.DownloadClickListener;
import infopop.ModelSwitchClickListener;
import infopop.AutoUpdateSwitchListener;
import infopop.PushSwitchClickListener;
import infopop.FloatSwitchClickListener;
import infopop.CloseGameClickListener;
import infopop.MultiOpenGuideClickListener;
import infopop.MultiOpenPanel;
import infopop.MultiOpenToggleListener;
import infopop.PopupDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击功能盘事件
 **/
public class FunctionPanelClickListener implements View.OnClickListener {

    /**
     * Source of the float ball, video view, disk-space flag, game start time, requested
     * orientation and the decor view that anchors the popup.
     */
    public final ZennoRioActivity activity;

    /**
     * Keeps the activity for every later click; nothing is read from it until onClick runs.
     */
    public FunctionPanelClickListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs top to bottom in one pass: hide the float ball, get or create the shared popup, inflate
     * a new content view, set tab visibility and pick popType, fill promotions and info rows, then
     * configure and show the window. The order matters because setupPopView and applyPopupLayout
     * read popType only after all tab checks have moved it.
     */
    @Override
    public void onClick(View v) {
        // The float ball is hidden before the isShowing check, so it is hidden even when this
        // click returns early.
        activity.floatBallView.setVisibility(View.INVISIBLE);
        InfoNewPopUtils infoPopUtils = InfoNewPopUtils.Holder.INSTANCE;
        boolean noDiskSpace = activity.noDiskSpace;
        // Read once up front; a null or empty list later hides the quality grid instead of
        // failing.
        List<ResolutionInfo> resolutionList = activity.videoView.getResolutionList();
        long gameStartTime = activity.gameStartTime;
        // One handler per click, passed to every listener below that takes one, so all of them in
        // this popup share it.
        PromotionHandler promotionHandler = new PromotionHandler(activity);
        // The PopupWindow is created lazily, and the singleton is registered with BusUtils in the
        // same step, so the registration happens only on the first click that finds no window.
        if (infoPopUtils.popupWindow == null) {
            BusUtils.register(infoPopUtils);
            infoPopUtils.popupWindow = new PopupWindow(activity);
        }
        //如果已经显示，不做任何事
        if (infoPopUtils.popupWindow.isShowing()) {
            return;
        }
        // A fresh inflate each time means grids, lists and promote rows start from their layout
        // defaults and are never stacked on views from an earlier click.
        View popView = View.inflate(activity, R.layout.pop_slide_fun, null);
        infoPopUtils.popupWindow.setContentView(popView);
        View scvBase = popView.findViewById(R.id.scv_base);
        View scvPip = popView.findViewById(R.id.scv_pip);
        View scvHooking = popView.findViewById(R.id.scv_hooking);
        View scvMultiOpen = popView.findViewById(R.id.scv_multi_open);
        LinearLayout llFunTextPromote = popView.findViewById(R.id.ll_fun_text_promote);
        ImageView ivCategoryImage = popView.findViewById(R.id.iv_category_image_promote);
        View flFunPromote = popView.findViewById(R.id.fl_fun_promote);
        TextView tvCid = popView.findViewById(R.id.tv_cid);
        View llTimeRemind = popView.findViewById(R.id.ll_remind_time);
        // Each tab header gets its own listener built on the shared singleton; the base and
        // hooking listeners also get popView so they can switch the visible content.
        scvBase.setOnClickListener(new InfoPopBaseClickListener(infoPopUtils, popView));
        scvPip.setOnClickListener(new PictureInPictureClickListener(infoPopUtils, promotionHandler));
        scvHooking.setOnClickListener(new HookingClickListener(infoPopUtils, popView));
        scvMultiOpen.setOnClickListener(new MultiOpenClickListener(infoPopUtils, popView));
        // Default tab. It moves on below as tabs are hidden, and the final value drives
        // setupPopView.
        infoPopUtils.popType = InfoNewPopUtils.PopType.BASE;
        // The picture-in-picture tab needs both the user's flag and device support; if either is
        // false the tab is GONE.
        if (UserInfoHolder.INSTANCE.isPictureInPictureOn() && AppUtils.supportsPictureInPicture(activity)) {
            scvPip.setVisibility(View.VISIBLE);
        } else {
            scvPip.setVisibility(View.GONE);
        }
        UserInfoHolder userInfoHolder = UserInfoHolder.INSTANCE;
        boolean isNetworkStatusSwitchOn = userInfoHolder.isNetworkStatusSwitchOn();
        boolean isPictureQualitySwitchOn = userInfoHolder.isPictureQualitySwitchOn();
        boolean gameFloatEnabled = MicroApp.instance.isGameFloatEnabled();

        // The base tab is hidden only when network status, picture quality and game float are all
        // off. Its content is then never filled, and the next candidate tab becomes the default.
        if (!isNetworkStatusSwitchOn && !isPictureQualitySwitchOn && !gameFloatEnabled) {
            scvBase.setVisibility(View.GONE);
            infoPopUtils.popType = InfoNewPopUtils.PopType.HOOKING;
        } else {
            View funBase = popView.findViewById(R.id.fun_base);
            View flNetworkState = funBase.findViewById(R.id.fl_network_state);
            if (!isNetworkStatusSwitchOn) {
                flNetworkState.setVisibility(View.GONE);
            } else {
                View ivToggleNetworkState = funBase.findViewById(R.id.iv_toggle_network_state);
                // -1 is the default returned when the key was never written. In that case the
                // server-side button flag decides; 1 selects the toggle and any other stored value
                // clears it.
                int networkStateSetting = SPUtils.getInstance().getInt("sp_int_is_show_net_work", -1);
                if (networkStateSetting == -1) {
                    //默认值，没设置过走接口
                    boolean isShowNetWork = UserInfoHolder.instance.isNetworkStatusButtonOn();
                    ivToggleNetworkState.setSelected(isShowNetWork);
                } else if (networkStateSetting == 1) {
                    ivToggleNetworkState.setSelected(true);
                } else {
                    ivToggleNetworkState.setSelected(false);
                }

                // The listener is attached only when the network-state row stays visible.
                ivToggleNetworkState.setOnClickListener(new NetworkInfoSwitchListener(infoPopUtils, promotionHandler));
            }
            View clQuality = funBase.findViewById(R.id.cl_quality);
            // The quality grid appears only when isPictureQualitySwitchOn() returns true and at
            // least one resolution exists; a null or empty list hides it.
            if (!isPictureQualitySwitchOn || resolutionList == null || resolutionList.isEmpty()) {
                clQuality.setVisibility(View.GONE);
            } else {
                GridLayout gl = funBase.findViewById(R.id.gl_quality);
                // Tablets use 3 columns and phones use 2. This count also sets where the second
                // row starts (see the top-margin check below).
                gl.setColumnCount(DeviceUtils.isTablet() ? 3 : 2);
                // The account id keys resolutionMap, so a resolution chosen earlier is remembered
                // per account across popup openings.
                String uid = UserInfoHolder.instance.getAccount();
                for (int i = 0; i < resolutionList.size(); i++) {
                    ResolutionInfo resolutionInfo = resolutionList.get(i);
                    boolean isDefault;
                    // With no stored choice for this account, the item whose defaultChoice is "1"
                    // is preselected. Otherwise the item whose id equals the stored id is
                    // preselected. For example, stored "720" selects only the item with id "720",
                    // whatever its defaultChoice.
                    if (TextUtils.isEmpty(infoPopUtils.resolutionMap.get(uid))) {
                        isDefault = "1".equals(
                                resolutionInfo.defaultChoice);
                    } else {
                        isDefault = infoPopUtils.resolutionMap.get(uid).equals(
                                resolutionInfo.id);
                    }

                    Context context = funBase.getContext();
                    String resolutionName = resolutionInfo.name;
                    // Each entry is its own TextView inflated without a parent. Its width comes
                    // from the grid, and its height is fixed at 28dp with a 6dp right margin.
                    final TextView view = (TextView) View.inflate(context,
                            R.layout.item_text_view,
                            null);
                    view.setText(resolutionName);
                    GridLayout.LayoutParams itemParams = new GridLayout.LayoutParams();
                    itemParams.height = SizeUtils.dp2px(28.0f);
                    itemParams.rightMargin = SizeUtils.dp2px(6.0f);
                    view.setLayoutParams(itemParams);
                    view.setSelected(isDefault);
                    // The resolution id is stored as the tag, so the views in the grid can be
                    // matched to resolutions by id.
                    view.setTag(resolutionInfo.id);

                    view.setOnClickListener(new ResolutionClickListener(infoPopUtils, promotionHandler, resolutionInfo));
                    // Index i is 0-based, so with 2 columns items 2, 3, … (second row onward) get
                    // a 13dp top margin; with 3 columns items from index 3 get 6dp. The cast holds
                    // because itemParams was set on this view just above.
                    if (i >= gl.getColumnCount()) {
                        GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
                        params.topMargin = SizeUtils.dp2px(DeviceUtils.isTablet() ? 6.0f : 13.0f);
                        view.setLayoutParams(params);
                    }

                    gl.addView(view);
                    // Called for every item judged default, in list order, so the singleton learns
                    // the preselected id while the grid is built.
                    if (isDefault) {
                        infoPopUtils.setSelectedResolution(resolutionInfo.id);
                    }
                }
            }

            View clDownloadConfig = funBase.findViewById(R.id.cl_download_config);
            // Game float off and no disk space both hide the whole download section; the download
            // rows and their listeners below are only set up when neither applies.
            if (!gameFloatEnabled) {
                clDownloadConfig.setVisibility(View.GONE);
            } else if (noDiskSpace) {
                clDownloadConfig.setVisibility(View.GONE);
            } else {
                View flDownloadToggle = funBase.findViewById(R.id.fl_download_toggle);
                View ivToggleDownload = funBase.findViewById(R.id.iv_toggle_download);
                View flUpSpeed = funBase.findViewById(R.id.fl_up_speed);
                View ivToggleSpeed = funBase.findViewById(R.id.iv_toggle_speed);
                View flDownloadComplete = funBase.findViewById(R.id.fl_download_complete);
                TextView tvGuideNotice = funBase.findViewById(R.id.tv_guide_notice);
                View clDownloading = funBase.findViewById(R.id.cl_downloading);
                TextView tvHasInstall = funBase.findViewById(R.id.tv_has_install);
                // The listeners are attached before the state checks, so they are in place even on
                // rows that end up hidden.
                flDownloadComplete.setOnClickListener(new DownloadClickListener(infoPopUtils));
                // The download toggle listener receives the speed toggle, because the speed
                // toggle's enabled state depends on the download mode.
                ivToggleDownload.setOnClickListener(new ModelSwitchClickListener(infoPopUtils, ivToggleSpeed, promotionHandler));
                ivToggleSpeed.setOnClickListener(new AutoUpdateSwitchListener(infoPopUtils));
                // Order matters: an installed full game hides everything except the installed
                // notice, even if a download has completed.
                if (MicroApp.instance.isFullGameInstalled()) {
                    flDownloadToggle.setVisibility(View.GONE);
                    flUpSpeed.setVisibility(View.GONE);
                    clDownloading.setVisibility(View.GONE);
                    tvGuideNotice.setVisibility(View.GONE);
                    flDownloadComplete.setVisibility(View.GONE);
                    tvHasInstall.setVisibility(View.VISIBLE);
                } else if (MicroApp.instance.isDownloadComplete()) {
                    flDownloadToggle.setVisibility(View.GONE);
                    flUpSpeed.setVisibility(View.GONE);
                    clDownloading.setVisibility(View.GONE);

                    if (UserInfoHolder.INSTANCE.isInstallGuideSwitchOn() && !TextUtils.isEmpty(
                            UserInfoHolder.INSTANCE.getInstallGuideMsg())) {
                        tvGuideNotice.setText(UserInfoHolder.INSTANCE.getInstallGuideMsg());
                        tvGuideNotice.setVisibility(View.VISIBLE);
                    } else {
                        tvGuideNotice.setVisibility(View.GONE);
                    }
                    flDownloadComplete.setVisibility(View.VISIBLE);
                } else {
                    // && short-circuits, so getDownloadInstallGuide() is only called after
                    // hasDownloadInstallGuide() returns true; the guide text needs switch "1" and
                    // a non-empty message.
                    boolean downloadGuideShow = userInfoHolder.hasDownloadInstallGuide()
                            && "1".equals(userInfoHolder.userInfo.getDownloadInstallGuide().getDownloadGuideSwitch());
                    if (downloadGuideShow && !TextUtils.isEmpty(UserInfoHolder.INSTANCE.getDownloadGuideMsg())) {
                        tvGuideNotice.setText(UserInfoHolder.INSTANCE.getDownloadGuideMsg());
                        tvGuideNotice.setVisibility(View.VISIBLE);
                    } else {
                        tvGuideNotice.setVisibility(View.GONE);
                    }
                    // Without the pause-download switch the toggle row is removed. Otherwise the
                    // toggle shows selected when DownloadManager does not need confirmation.
                    if (!UserInfoHolder.INSTANCE.isPauseDownloadSwitchOn()) {
                        flDownloadToggle.setVisibility(View.GONE);
                    } else {
                        ivToggleDownload.setSelected(!DownloadManager.getInstance().needsConfirm());
                    }
                    boolean upSpeedShow = userInfoHolder.hasDownloadInstallGuide()
                            && "1".equals(userInfoHolder.userInfo.getDownloadInstallGuide().getSpeedUpSwitch());
                    // While confirmation is needed, the speed toggle stays visible but is disabled
                    // and drawn at half opacity; otherwise it is enabled at full opacity.
                    if (upSpeedShow) {
                        ivToggleSpeed.setSelected(DownloadSpeedLimiter.getInstance().installGuideEnabled);
                        ivToggleSpeed.setEnabled(!DownloadManager.getInstance().needsConfirm());
                        ivToggleSpeed.setAlpha(DownloadManager.getInstance().needsConfirm() ? 0.5f : 1f);
                    } else {
                        flUpSpeed.setVisibility(View.GONE);
                    }
                    // A zero progress is recomputed from the partial file on disk. The appSize > 0
                    // test keeps the division defined, and currentSize * 100 is long arithmetic
                    // before the cast. Example: 50,000,000 bytes written of 200,000,000 gives 25.
                    if (infoPopUtils.downloadProgress == 0) {
                        long appSize = UserInfoHolder.INSTANCE.getAppSize();
                        if (appSize > 0) {
                            String apkFilePath = AppUtils.getDownloadFilePath(
                                    UserInfoHolder.INSTANCE.getDownloadUrl());
                            long currentSize = FileUtils.getFileLength(apkFilePath);
                            infoPopUtils.downloadProgress = (int) (currentSize * 100 / appSize);
                        }
                    }
                    // Runs with either the stored or the freshly computed value, so the progress
                    // display is refreshed on every opening while downloading.
                    infoPopUtils.updateDownloadProgress(infoPopUtils.downloadProgress);
                }
            }

            View flPushSwitch = funBase.findViewById(R.id.fl_push_switch);
            View ivTogglePush = funBase.findViewById(R.id.iv_toggle_push);
            boolean showPushSwitch = false;
            UserInfo pushUserInfo = UserInfoHolder.INSTANCE.userInfo;
            // A null userInfo leaves showPushSwitch false, so the push row is hidden.
            if (pushUserInfo != null) {
                showPushSwitch = TextUtils.equals(
                        pushUserInfo.getMessagePushShowSwitch(),
                        "1");
            }
            if (showPushSwitch) {
                flPushSwitch.setVisibility(View.VISIBLE);
                // The push toggle defaults to selected when the preference was never written.
                ivTogglePush.setSelected(SPUtils.getInstance().getBoolean("sp_push_switch", true));
            } else {
                flPushSwitch.setVisibility(View.GONE);
            }
            // Attached even when the push row is hidden.
            ivTogglePush.setOnClickListener(new PushSwitchClickListener(infoPopUtils));
        }

        // Read once here and reused below, so the hooking tab and the hook-time row agree.
        final boolean isMultiOpenSwitchOn = SPUtils.getInstance().getBoolean("sp_multi_open_switch", false);

        // The hooking tab is shown only when multi-open is off in preferences and the on-hook
        // feature is on. If hooking was the default because base was hidden, the default moves on
        // to multi-open.
        if (!isMultiOpenSwitchOn && UserInfoHolder.INSTANCE.isOnHookOn()) {
            infoPopUtils.showHookingTab(popView);
        } else {
            scvHooking.setVisibility(View.GONE);
            if (infoPopUtils.popType == PopType.HOOKING) {
                infoPopUtils.popType = PopType.MULTI_OPEN;
            }
        }

        // Starts true so that a null userInfo hides the multi-open tab; only a switch value of
        // exactly "1" shows it.
        boolean hideMultiOpen = true;
        UserInfo multiOpenUserInfo = UserInfoHolder.INSTANCE.userInfo;
        if (multiOpenUserInfo != null) {
            hideMultiOpen = !TextUtils.equals(
                    multiOpenUserInfo.getMultiOpenSwitch(),
                    "1");
        }
        if (hideMultiOpen) {
            scvMultiOpen.setVisibility(View.GONE);
            // All tabs are hidden, so popType becomes null and applyPopupLayout is skipped below.
            if (infoPopUtils.popType == PopType.MULTI_OPEN) {
                infoPopUtils.popType = null;
            }
        } else {
            View funMultiOpen = popView.findViewById(R.id.fun_multi_open);
            View ivToggleMultiOpen = funMultiOpen.findViewById(R.id.iv_toggle_multi_open);
            View ivMultiOpenDesc = funMultiOpen.findViewById(R.id.iv_multi_open_desc);
            RecyclerView rvMultiOpenGame = funMultiOpen.findViewById(
                    R.id.rv_multi_open_game);
            View flShowInGame = funMultiOpen.findViewById(R.id.fl_show_in_game);
            View ivToggleShowInGame = funMultiOpen.findViewById(R.id.iv_toggle_show_in_game);
            View tvCreateNew = funMultiOpen.findViewById(R.id.tv_create_new);
            // Same preference key as isMultiOpenSwitchOn, read again here for the toggle state and
            // the create-new check.
            boolean multiOpen = SPUtils.getInstance().getBoolean("sp_multi_open_switch", false);
            // The cached uid list drives three things below: the create-new button, the
            // show-in-game row and the numbered game list.
            List<String> cachedUids = MemoryUidCache.getInstance().uids;
            GridLayoutManager layoutManager = new GridLayoutManager(
                    activity,
                    3,
                    GridLayoutManager.VERTICAL,
                    false);
            rvMultiOpenGame.setLayoutManager(layoutManager);
            // The adapter gets the panel object through its panelListener field, so clicks on list
            // items reach MultiOpenPanel, which also holds funMultiOpen and the handler.
            MultiOpenListAdapter adapter = new MultiOpenListAdapter(
                    activity);
            rvMultiOpenGame.setAdapter(adapter);
            MultiOpenPanel panelListener = new MultiOpenPanel(infoPopUtils, activity, funMultiOpen,
                    adapter, promotionHandler);
            adapter.panelListener = panelListener;
            ivToggleMultiOpen.setSelected(multiOpen);
            // The toggle listener receives popView, the create-new view and the multi-open
            // content, so it can update them when the switch flips.
            ivToggleMultiOpen.setOnClickListener(
                    new MultiOpenToggleListener(infoPopUtils, popView, tvCreateNew, activity, funMultiOpen, promotionHandler));
            boolean multiOpenGuideShow = false;
            UserInfo guideUserInfo = UserInfoHolder.INSTANCE.userInfo;
            if (guideUserInfo != null) {
                multiOpenGuideShow = TextUtils.equals(
                        guideUserInfo.getMultiOpenGuideSwitch(),
                        "1");
            }
            // The description icon and its guide listener appear only when the guide switch is
            // "1".
            if (multiOpenGuideShow) {
                ivMultiOpenDesc.setVisibility(View.VISIBLE);
                ivMultiOpenDesc.setOnClickListener(new MultiOpenGuideClickListener(infoPopUtils));
            } else {
                ivMultiOpenDesc.setVisibility(View.GONE);
            }
            // Create-new is offered only while multi-open is on and there is room for another uid.
            // Example: 2 cached uids with a limit of 3 shows it; 3 of 3 hides it.
            if (multiOpen && cachedUids.size() < UserInfoHolder.INSTANCE.getMultiOpenCount()) {
                tvCreateNew.setVisibility(View.VISIBLE);
            } else {
                tvCreateNew.setVisibility(View.GONE);
            }

            // The create-new button uses CloseGameClickListener, wired to the singleton and the
            // activity.
            tvCreateNew.setOnClickListener(new CloseGameClickListener(infoPopUtils, activity));

            // Only made visible for two or more uids; otherwise the row keeps the visibility from
            // the layout.
            if (cachedUids.size() > 1) {
                flShowInGame.setVisibility(View.VISIBLE);
            }
            // A separate preference from the game-float flag in MicroApp, defaulting to false.
            boolean isGameFloatEnabled = SPUtils.getInstance().getBoolean(
                    "sp_multi_open_game_float_switch",
                    false);
            ivToggleShowInGame.setSelected(isGameFloatEnabled);
            ivToggleShowInGame.setOnClickListener(new FloatSwitchClickListener(infoPopUtils, promotionHandler));

            // Exactly one uid hides the list. Any other count shows it with labels numbered from
            // 1, so 3 uids give "1", "2", "3", and 0 uids give an empty list.
            if (cachedUids.size() == 1) {
                rvMultiOpenGame.setVisibility(View.GONE);
            } else {
                rvMultiOpenGame.setVisibility(View.VISIBLE);
                ArrayList<String> labels = new ArrayList<>();
                for (int nIdx = 0; nIdx < cachedUids.size(); nIdx++) {
                    labels.add(String.valueOf(nIdx + 1));
                }

                adapter.items = labels;
                adapter.notifyDataSetChanged();
            }
        }
        // setupPopView is called even when popType is null. applyPopupLayout runs only when some
        // tab is still selected.
        infoPopUtils.setupPopView(popView, infoPopUtils.popType);
        if (infoPopUtils.popType != null) {
            infoPopUtils.applyPopupLayout(popView);
        }
        // removeViews keeps only the container's last child, and each material's text view is
        // appended after it. If afterwards no more than that one child remains, the row is hidden.
        if (UserInfoHolder.INSTANCE.getPromotionMaterials().size() > 0) {
            llFunTextPromote.setVisibility(View.VISIBLE);
            llFunTextPromote.removeViews(0, llFunTextPromote.getChildCount() - 1);
            for (PromotionMaterial material : UserInfoHolder.INSTANCE.getPromotionMaterials()) {
                TextView tvTextPromote = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.layout_text_promote, llFunTextPromote, false);
                tvTextPromote.setText(material.getFirstLevelMenuName());
                // The text view is bound to its material and the shared handler.
                infoPopUtils.bindPromoteView(tvTextPromote, material, promotionHandler);
                llFunTextPromote.addView(tvTextPromote);
            }
            if (llFunTextPromote.getChildCount() <= 1) {
                llFunTextPromote.setVisibility(View.GONE);
            }
        } else {
            llFunTextPromote.setVisibility(View.GONE);
        }
        // The category image uses the first material with place type "1" whose place is "114" in
        // landscape or "122" in portrait; the break stops at the first match.
        PromotionMaterial categoryImageMaterial = null;
        UserInfo categoryUserInfo = UserInfoHolder.INSTANCE.userInfo;
        if (categoryUserInfo != null) {
            final List<PromotionMaterial> promotionList = categoryUserInfo.getPromotionList();
            if (promotionList != null && !promotionList.isEmpty()) {
                for (PromotionMaterial promotionMaterial : promotionList) {
                    if (TextUtils.equals(promotionMaterial.getAdvertisingPlaceType(), "1")
                            && (ScreenUtils.isLandscape() && TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "114")
                            || !ScreenUtils.isLandscape() && TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "122"))) {
                        categoryImageMaterial = promotionMaterial;
                        break;
                    }
                }
            }
        }
        // A match is shown only if isMaterialAvailable accepts it; its background URL is loaded
        // and the view is bound for clicks.
        if (categoryImageMaterial != null && infoPopUtils.isMaterialAvailable(
                categoryImageMaterial)) {
            ivCategoryImage.setVisibility(View.VISIBLE);
            infoPopUtils.loadPromoteImage(activity, ivCategoryImage,
                                          categoryImageMaterial.getBackgroundUrl());
            infoPopUtils.bindPromoteView(ivCategoryImage, categoryImageMaterial, promotionHandler);
        } else {
            ivCategoryImage.setVisibility(View.GONE);
        }
        // Collects the candidates for the large promote area: places "111", "112" and "113" in
        // landscape, "121" and "123" otherwise, each with place type "1". Collection uses
        // ScreenUtils.isLandscape(), while the layout choice below uses the activity's requested
        // orientation.
        List<PromotionMaterial> promotionMaterials = new ArrayList<>();
        UserInfo promotionUserInfo = userInfoHolder.userInfo;
        if (promotionUserInfo != null) {
            final List<PromotionMaterial> promotionList = promotionUserInfo.getPromotionList();
            if (promotionList != null && !promotionList.isEmpty()) {
                if (ScreenUtils.isLandscape()) {
                    for (PromotionMaterial promotionMaterial : promotionList) {
                        if (TextUtils.equals(promotionMaterial.getAdvertisingPlaceType(), "1") &&
                                (TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "111") ||
                                        TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "112") ||
                                        TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "113"))) {
                            promotionMaterials.add(promotionMaterial);
                        }
                    }
                } else {
                    for (PromotionMaterial promotionMaterial : promotionList) {
                        if (TextUtils.equals(promotionMaterial.getAdvertisingPlaceType(), "1") &&
                                (TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "121") ||
                                        TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "123"))) {
                            promotionMaterials.add(promotionMaterial);
                        }
                    }
                }
            }
        }
        if (promotionMaterials.size() > 0) {
            // The requested orientation picks between the landscape single/double containers and
            // the portrait pair of images.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                landscapePromote:
                if (!promotionMaterials.isEmpty()) {
                    View clSingleContainer = flFunPromote.findViewById(R.id.cl_single_container);
                    View clDoubleContainer = flFunPromote.findViewById(R.id.cl_double_container);
                    clSingleContainer.setVisibility(View.GONE);
                    clDoubleContainer.setVisibility(View.GONE);
                    boolean hasImages = false;
                    // The single container is used only when exactly one material was collected
                    // and its place is "111". Any other mix goes to the double container, where
                    // only "112" and "113" are drawn. Example: ["111", "112"] uses the double
                    // layout and shows just the "112" image.
                    if (promotionMaterials.size() == 1 && TextUtils.equals(promotionMaterials.get(0).getAdvertisingPlace(), "111")) {
                        PromotionMaterial material = promotionMaterials.get(0);
                        if (infoPopUtils.isMaterialAvailable(material)) {
                            clSingleContainer.setVisibility(View.VISIBLE);
                            hasImages = true;
                            ImageView ivSinglePromote = flFunPromote.findViewById(R.id.iv_single_promote);
                            infoPopUtils.loadPromoteImage(activity, ivSinglePromote, material.getBackgroundUrl());
                            infoPopUtils.bindPromoteView(ivSinglePromote, material, promotionHandler);
                        } else {
                            // Exiting the labeled block skips the hasImages check below.
                            clSingleContainer.setVisibility(View.GONE);
                            // the promote container keeps its current visibility
                            break landscapePromote;
                        }
                    } else {
                        ImageView ivDoublePromote1 = flFunPromote.findViewById(R.id.iv_double_promote1);
                        ImageView ivDoublePromote2 = flFunPromote.findViewById(R.id.iv_double_promote2);
                        // The double container is made visible before its images are checked;
                        // flFunPromote is hidden afterwards if none loaded.
                        clDoubleContainer.setVisibility(View.VISIBLE);
                        for (PromotionMaterial material : promotionMaterials) {
                            if (TextUtils.equals(material.getAdvertisingPlace(), "112")) {
                                if (infoPopUtils.isMaterialAvailable(material)) {
                                    hasImages = true;
                                    ivDoublePromote1.setVisibility(View.VISIBLE);
                                    infoPopUtils.loadPromoteImage(activity, ivDoublePromote1, material.getBackgroundUrl());
                                    infoPopUtils.bindPromoteView(ivDoublePromote1, material, promotionHandler);
                                } else {
                                    // INVISIBLE rather than GONE keeps the empty slot's space, so
                                    // the other image stays in its position.
                                    ivDoublePromote1.setVisibility(View.INVISIBLE);
                                }
                            } else if (TextUtils.equals(material.getAdvertisingPlace(), "113")) {
                                if (infoPopUtils.isMaterialAvailable(material)) {
                                    hasImages = true;
                                    ivDoublePromote2.setVisibility(View.VISIBLE);
                                    infoPopUtils.loadPromoteImage(activity, ivDoublePromote2, material.getBackgroundUrl());
                                    infoPopUtils.bindPromoteView(ivDoublePromote2, material, promotionHandler);
                                } else {
                                    ivDoublePromote2.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                    // The whole promote area shows only if at least one image was available and
                    // loaded.
                    if (hasImages) {
                        flFunPromote.setVisibility(View.VISIBLE);
                    } else {
                        flFunPromote.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!promotionMaterials.isEmpty()) {
                    ImageView ivPromote1 = flFunPromote.findViewById(R.id.iv_promote1);
                    ImageView ivPromote2 = flFunPromote.findViewById(R.id.iv_promote2);
                    // Both portrait slots start GONE and are shown one by one as their materials
                    // pass isMaterialAvailable; other places are ignored.
                    ivPromote1.setVisibility(View.GONE);
                    ivPromote2.setVisibility(View.GONE);
                    boolean hasImages = false;
                    for (PromotionMaterial material : promotionMaterials) {
                        if (TextUtils.equals(material.getAdvertisingPlace(), "121")) {
                            if (infoPopUtils.isMaterialAvailable(material)) {
                                hasImages = true;
                                ivPromote1.setVisibility(View.VISIBLE);
                                infoPopUtils.loadPromoteImage(activity, ivPromote1, material.getBackgroundUrl());
                                infoPopUtils.bindPromoteView(ivPromote1, material, promotionHandler);
                            } else {
                                ivPromote1.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals(material.getAdvertisingPlace(), "123")) {
                            if (infoPopUtils.isMaterialAvailable(material)) {
                                hasImages = true;
                                ivPromote2.setVisibility(View.VISIBLE);
                                infoPopUtils.loadPromoteImage(activity, ivPromote2, material.getBackgroundUrl());
                                infoPopUtils.bindPromoteView(ivPromote2, material, promotionHandler);
                            } else {
                                ivPromote2.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (hasImages) {
                        flFunPromote.setVisibility(View.VISIBLE);
                    } else {
                        flFunPromote.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // With no collected material the promote area is hidden in both orientations.
            flFunPromote.setVisibility(View.GONE);
        }
        // The cloud id from HmcpManager is shown faded at 40% opacity. INVISIBLE keeps its space
        // when hidden.
        if (UserInfoHolder.INSTANCE.isCidPositionTwo()) {
            tvCid.setVisibility(View.VISIBLE);
            tvCid.setText(
                    String.format("CID: %s", HmcpManager.getInstance().getCloudId()));
            tvCid.setAlpha(0.4f);
        } else {
            tvCid.setVisibility(View.INVISIBLE);
        }
        //剩余时长显示
        llTimeRemind.setVisibility(View.GONE);
        // When this value is 0 the remaining play time is shown; otherwise the row may show the
        // daily hook time instead.
        int isUnLimitedPlayTime = UserInfoHolder.INSTANCE.getIsUnLimitedPlayTime();
        TextView tvRemindTitle = llTimeRemind.findViewById(R.id.tv_remind_time_title);
        TextView tvRemindTime = llTimeRemind.findViewById(R.id.tv_remind_time);
        if (isUnLimitedPlayTime == 0) {
            long remindTime = UserInfoHolder.INSTANCE.getPlayRemainTime();
            // Time since the game started is subtracted from the stored remaining time, so the
            // value shrinks with each opening. A negative result leaves the row hidden.
            long useTime = System.currentTimeMillis() - gameStartTime;
            remindTime -= useTime;
            if (remindTime >= 0) {
                String remindTimeStr = null;
                tvRemindTitle.setText(StringUtils.getString(R.string.remind_play_time));
                Map<String, Long> onHookTimeMap = null;
                // The 1000L factor makes the year constant long arithmetic; the day, hour and
                // minute constants fit in int. Example: 90,061,000 ms gives 0 years, 1 day, 1
                // hour, 1 minute and 1 second.
                long years = remindTime / (365 * 24 * 60 * 60 * 1000L); // 一年365天
                long remainder = remindTime % (365 * 24 * 60 * 60 * 1000L);
                long days = remainder / (24 * 60 * 60 * 1000); // 一天 24小时
                remainder %= (24 * 60 * 60 * 1000);
                //计算小时数
                long hours = remainder / (60 * 60 * 1000); //  1小时
                remainder %= (60 * 60 * 1000);
                //计算分钟数
                long minutes = remainder / (60 * 1000);
                //计算秒数
                long seconds = (remainder % (60 * 1000)) / (1000);
                // The parts go into a map and are read back as unboxed longs; seconds are stored
                // but not displayed.
                onHookTimeMap = new HashMap<>();
                onHookTimeMap.put("years", years);
                onHookTimeMap.put("days", days);
                onHookTimeMap.put("hours", hours);
                onHookTimeMap.put("minutes", minutes);
                onHookTimeMap.put("seconds", seconds);
                //显示剩余时长
                if (onHookTimeMap != null && !onHookTimeMap.isEmpty()) {
                    long years1 = onHookTimeMap.get("years");
                    long days1 = onHookTimeMap.get("days");
                    long hours1 = onHookTimeMap.get("hours");
                    long minutes1 = onHookTimeMap.get("minutes");
                    // The largest non-zero unit picks the format, and smaller units follow as two
                    // digits. The example above prints "01天01小时01分钟", and anything under one
                    // minute prints "0分钟".
                    if (years1 > 0) {
                        remindTimeStr = String.format(
                                "%02d年%02d天%02d小时%02d分钟",
                                years1,
                                days1,
                                hours1, minutes1);
                    } else if (days1 > 0) {
                        remindTimeStr = String.format("%02d天%02d小时%02d分钟",
                                                      days1,
                                                      hours1, minutes1);
                    } else if (hours1 > 0) {
                        remindTimeStr = String.format("%02d小时%02d分钟",
                                                      hours1, minutes1);
                    } else if (minutes1 > 0) {
                        remindTimeStr = String.format("%02d分钟", minutes1);
                    } else {
                        remindTimeStr = "0分钟";
                    }
                }
                tvRemindTime.setText(remindTimeStr);
                llTimeRemind.setVisibility(View.VISIBLE);
            }
        } else if (!isMultiOpenSwitchOn && UserInfoHolder.INSTANCE.isOnHookOn()) {
            tvRemindTitle.setText(StringUtils.getString(R.string.remind_hook_time));
            tvRemindTime.setText(String.format(activity.getString(R.string.hook_remind_time),
                                                 UserInfoHolder.INSTANCE.getUserOnHookPerDayRemainTime() / 60000L));
            llTimeRemind.setVisibility(View.VISIBLE);
        }
        // Outside touches may dismiss the popup, and the background is dimmed to 0.3 while it
        // shows.
        infoPopUtils.popupWindow.setOutsideTouchable(true);
        infoPopUtils.dimBackground(activity, 0.3f);
        // The dismiss listener gets the activity and the shared handler, so the activity can be
        // updated when the popup closes.
        infoPopUtils.popupWindow.setOnDismissListener(
                new PopupDismissListener(infoPopUtils, activity, promotionHandler));
        // An empty BitmapDrawable gives the window a non-null background, which the PopupWindow
        // uses for outside-touch handling.
        infoPopUtils.popupWindow.setBackgroundDrawable(
                new BitmapDrawable(activity.getResources()));
        // Landscape shows a 480dp-wide, full-height panel at the left, vertically centred. Other
        // orientations show a full-width, 480dp-tall panel at the bottom.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            infoPopUtils.popupWindow.setWidth(SizeUtils.dp2px(480.0f));
            infoPopUtils.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            infoPopUtils.popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                                                    Gravity.START | Gravity.CENTER_VERTICAL,
                                                    0, 0);
        } else {
            infoPopUtils.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            infoPopUtils.popupWindow.setHeight(SizeUtils.dp2px(480.0f));
            infoPopUtils.popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                                                    Gravity.BOTTOM,
                                                    0, 0);
        }
    }
}
