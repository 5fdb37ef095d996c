package com.valtetor.cloud.game.widget.info_pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.userinfo.UserInfoHolder;
import infopop.GameActionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The function panel opened from the floating ball, one for the app: its popup, the tab it shows,
 * the quality chosen for each account, the download progress and the times of the hooking tab.
 * FunctionPanelClickListener fills the popup each time it opens; the infopop listeners act on it.
 */
public class InfoNewPopUtils {

    /**
     * The tab the panel opens on.
     */
    public enum PopType {
        BASE, HOOKING, MULTI_OPEN
    }

    /**
     * The page switchPage shows, one per tab.
     */
    public enum PageType {
        BASE, HOOKING, MULTI_OPEN
    }

    public static final class Holder {
        public static final InfoNewPopUtils INSTANCE = new InfoNewPopUtils();
    }

    /**
     * The bus tag the hooking tab posts the chosen time to (ZennoRioActivity.onHookBus).
     */
    public static final String TAG_ON_HOOK = "on_hook";

    public PopupWindow popupWindow;
    public PopType popType;
    /**
     * The quality chosen for each account: uid to resolution id.
     */
    public final Map<String, String> resolutionMap = new HashMap<>();
    /**
     * The highlighted quality item of the panel.
     */
    public WeakReference<View> selectedQualityView;
    /**
     * Set when a quality switch goes to the SDK, cleared by its answer.
     */
    public boolean isSwitchingResolution;
    public int downloadProgress;
    /**
     * The labels of the hooking tab: the preset times, then the custom time.
     */
    public final List<String> items = new ArrayList<>();

    /**
     * Marks the tab and shows its page, hiding the others.
     */
    public static void switchPage(InfoNewPopUtils utils, PageType type, View popView) {
        utils.popType = PopType.valueOf(type.name());
        popView.findViewById(R.id.scv_base).setSelected(type == PageType.BASE);
        popView.findViewById(R.id.scv_hooking).setSelected(type == PageType.HOOKING);
        popView.findViewById(R.id.scv_multi_open).setSelected(type == PageType.MULTI_OPEN);
        popView.findViewById(R.id.fun_base).setVisibility(type == PageType.BASE ? View.VISIBLE : View.GONE);
        popView.findViewById(R.id.fun_hooking).setVisibility(type == PageType.HOOKING ? View.VISIBLE : View.GONE);
        popView.findViewById(R.id.fun_multi_open).setVisibility(type == PageType.MULTI_OPEN ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the page of the tab the panel opens on; with no tab, no page.
     */
    public void setupPopView(View popView, PopType type) {
        if (type == null) {
            popView.findViewById(R.id.fun_base).setVisibility(View.GONE);
            popView.findViewById(R.id.fun_hooking).setVisibility(View.GONE);
            popView.findViewById(R.id.fun_multi_open).setVisibility(View.GONE);
            return;
        }
        switchPage(this, PageType.valueOf(type.name()), popView);
    }

    /**
     * With a tab shown the panel takes the focus, so the back key closes it before it reaches the
     * game.
     */
    public void applyPopupLayout(View popView) {
        popupWindow.setFocusable(true);
    }

    /**
     * The hooking tab is offered: it is shown and filled.
     */
    public void showHookingTab(View popView) {
        popView.findViewById(R.id.scv_hooking).setVisibility(View.VISIBLE);
        refreshHooking(popView);
    }

    /**
     * Fills the hooking tab: the guide when it is on, one item per preset time ("30分钟") and the
     * custom item. A tap closes the panel and posts the item's text to onHookBus.
     */
    public void refreshHooking(View popView) {
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        TextView guide = popView.findViewById(R.id.tv_hook_guide);
        if (userInfo != null && TextUtils.equals(userInfo.getOnHookGuideSwitch(), "1")
                && !TextUtils.isEmpty(userInfo.getOnHookGuideMsg())) {
            guide.setText(userInfo.getOnHookGuideMsg());
            guide.setVisibility(View.VISIBLE);
        } else {
            guide.setVisibility(View.GONE);
        }
        items.clear();
        List<Long> times = userInfo == null ? null : userInfo.getFastOnHookPlayTimeList();
        if (times != null) {
            for (Long time : times) {
                items.add(time / 60000L + StringUtils.getString(R.string.minute));
            }
        }
        items.add(StringUtils.getString(R.string.custom_hook_time));
        GridLayout grid = popView.findViewById(R.id.gl_hook_time);
        grid.removeAllViews();
        for (final String item : items) {
            TextView view = (TextView) View.inflate(popView.getContext(), R.layout.item_text_view, null);
            view.setText(item);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = SizeUtils.dp2px(28.0f);
            params.rightMargin = SizeUtils.dp2px(6.0f);
            params.topMargin = SizeUtils.dp2px(6.0f);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    BusUtils.post(TAG_ON_HOOK, item);
                }
            });
            grid.addView(view);
        }
    }

    /**
     * The preselected quality of the open panel: it is remembered for the account and its item
     * (tagged with the id) becomes the selected one.
     */
    public void setSelectedResolution(String resolutionId) {
        resolutionMap.put(UserInfoHolder.instance.getAccount(), resolutionId);
        View view = popupWindow.getContentView().findViewWithTag(resolutionId);
        if (view != null) {
            selectedQualityView = new WeakReference<>(view);
        }
    }

    /**
     * The SDK switched to the quality: it is remembered for the account, the highlight moves to its
     * item and a new switch may start.
     */
    public void setCurrentQuality(String curId) {
        isSwitchingResolution = false;
        resolutionMap.put(UserInfoHolder.instance.getAccount(), curId);
        View popView = popupWindow == null ? null : popupWindow.getContentView();
        View view = popView == null ? null : popView.findViewWithTag(curId);
        if (view == null) {
            return;
        }
        View oldView = selectedQualityView == null ? null : selectedQualityView.get();
        if (oldView != null) {
            oldView.setSelected(false);
        }
        view.setSelected(true);
        selectedQualityView = new WeakReference<>(view);
    }

    /**
     * The progress of the full-game download, kept for the next opening and shown in the panel.
     */
    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void updateDownloadProgress(int progress) {
        downloadProgress = progress;
        View popView = popupWindow == null ? null : popupWindow.getContentView();
        if (popView == null) {
            return;
        }
        ProgressBar bar = popView.findViewById(R.id.pb_download);
        TextView text = popView.findViewById(R.id.tv_download_progress);
        if (bar != null && text != null) {
            bar.setProgress(progress);
            text.setText(progress + "%");
        }
    }

    /**
     * A material is shown only with an image to show.
     */
    public boolean isMaterialAvailable(PromotionMaterial material) {
        return material != null && !TextUtils.isEmpty(material.getBackgroundUrl());
    }

    public void loadPromoteImage(Activity activity, ImageView imageView, String url) {
        Glide.with(activity).load(url).into(imageView);
    }

    /**
     * A tap on a promotion closes the panel and runs the promotion.
     */
    public void bindPromoteView(View view, final PromotionMaterial material, final GameActionCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                callback.handlePromotion(material);
            }
        });
    }

    /**
     * Dims the game behind the panel (alpha below 1) or restores it (1).
     */
    public void dimBackground(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
