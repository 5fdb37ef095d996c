/*
 * Wraps one shared, replaceable UserInfo record and turns its raw fields into typed switches,
 * strings and numbers, each getter returning a fixed default when the record, or its
 * download-install guide section, is absent. The record is assigned through setUserInfo, which
 * also logs it, and instance, INSTANCE and getInstance all reach the same object. Every
 * download-guide getter first passes through hasDownloadInstallGuide before touching the nested
 * section. getDownloadUrl prefers cachedDownloadUrl over the record's own URLs. No member here is
 * synchronized, so readers see whichever record was last assigned.
 */
package app.userinfo;

import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.zennorio.ui.DeviceInfo;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHolder {

    public static final UserInfoHolder instance = new UserInfoHolder();
    /**
     * Alias of instance; this name, instance and getInstance() all refer to the same object.
     */
    public static final UserInfoHolder INSTANCE = instance;

    /**
     * Public and replaceable at any time; every getter reads this field at call time, so assigning
     * a new record changes all later answers.
     */
    public UserInfo userInfo;

    /**
     * When non-empty, this overrides every URL the record carries in getDownloadUrl.
     */
    public String cachedDownloadUrl;

    public boolean isAutomaticDownload() {
        // A missing guide section means true; otherwise only the exact string "1" enables it, so
        // "0", null or " 1" all give false.
        if (!hasDownloadInstallGuide()) {
            //取默认值1
            return true;
        }
        //1.自动下载
        return "1".equals(userInfo.getDownloadInstallGuide().getAutomaticDownload());
    }

    public boolean isAutomaticInstall() {
        if (userInfo == null) {
            return false;
        }

        // Only the value 1 enables this; a missing record gives false, unlike the network-status
        // and picture-quality switches, which default to on.
        return userInfo.getAutomaticInstall() == 1;
    }

    /**
     * A missing record or an unset position both count as position 2, so only an explicit value
     * other than 2 yields false.
     */
    public boolean isCidPositionTwo() {
        if (userInfo == null) {
            return true;
        }
        if (userInfo.getCidPosition() == null) {
            return true;
        }
        return userInfo.getCidPosition() == 2;
    }

    /**
     * This defaults to on, both without a record and when the switch is unset.
     */
    public boolean isNetworkStatusSwitchOn() {
        if (userInfo == null) {
            return true;
        }
        if (userInfo.getNetworkStatusSwitch() == null) {
            return true;
        }
        //0.不显示 1.显示
        return userInfo.getNetworkStatusSwitch() == 1;
    }


    public boolean isPictureInPictureOn() {
        if (userInfo == null) {
            return false;
        }
        if (userInfo.getPictureInPictureSwitch() == null) {
            //取默认值0
            return false;
        }
        //0:关闭 1:开启
        return userInfo.getPictureInPictureSwitch() == 1;
    }


    public boolean isPictureQualitySwitchOn() {
        if (userInfo == null) {
            return true;
        }
        if (userInfo.getPictureQualitySwitch() == null) {
            return true;
        }
        //0.关闭 1.开启
        return userInfo.getPictureQualitySwitch() == 1;
    }


    public static UserInfoHolder getInstance() {
        return instance;
    }


    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // The record's toString() is passed through JsonUtils.formatJson for the log, and a
        // cleared (null) record logs an empty string.
        LogUtils.a("--setUserInfo=" + (this.userInfo == null ? "" : JsonUtils.formatJson(this.userInfo.toString())));
    }

    /**
     * Falls back to the device uid when userInfo is null or the account is empty (StringUtils.isEmpty).
     */
    public String getAccount() {
        if (userInfo == null || StringUtils.isEmpty(userInfo.getAccount())) {
            return DeviceInfo.getUid();
        }
        return userInfo.getAccount();
    }

    public long getAppSize() {
        if (userInfo == null) return 0L;
        return userInfo.getAppSize();
    }

    public String getBid() {
        if (userInfo == null) return "";
        return userInfo.getBid();
    }


    public String getParserPkgName() {
        // The same fallback package name is returned when the record is missing and when its own
        // value is null or empty.
        if (userInfo == null)  return  "com.netease.sky";
        String parserPkgName = userInfo.getParserPkgName();
        if (parserPkgName != null && !TextUtils.isEmpty(parserPkgName)) {
            return parserPkgName;
        }
        return "com.netease.sky";
    }

    public String getThemeStyle() {
        // The default style "1" applies only without a record; a present record's value is
        // returned as it is.
        if (userInfo == null) return "1";
        return userInfo.getThemeStyle();
    }


    /**
     * This is the gate used by the guide getters below, so they can dereference
     * getDownloadInstallGuide() without a null check of their own.
     */
    public boolean hasDownloadInstallGuide() {
        if (userInfo == null) return false;
        return userInfo.getDownloadInstallGuide() != null;
    }

    public boolean isInstallGuideRemind() {
        if (!hasDownloadInstallGuide()) {
            return false;
        }
        //1 是  0 为否
        return "1".equals(userInfo.getDownloadInstallGuide().getIsRemind());
    }

    public String getRemindModel() {
        // Without a guide section the prompt mode defaults to "1"; with one, the record's value is
        // returned unchanged.
        if (!hasDownloadInstallGuide()) {
            //默认值
            return "1";
        }
        //下载安装提示框模式
        return userInfo.getDownloadInstallGuide().getRemindModel();
    }

    public String getDownloadGuideMsg() {
        if (!hasDownloadInstallGuide()) {
            return "";
        }
        return userInfo.getDownloadInstallGuide().getDownloadGuideMsg();
    }

    /**
     * Order: cachedDownloadUrl unless it is empty, then the info's downloadUrl, then
     * downloadUrl1; "" when userInfo is null.
     */
    public String getDownloadUrl() {
        if (StringUtils.isEmpty(cachedDownloadUrl)) {
            if (userInfo == null) return "";
            //接口未返回地址时，使用 downloadUrl1
            LogUtils.a("--getDownloadUrl:"+userInfo.getDownloadUrl());
            // The log line runs before the fallback, so it records the primary URL even when it is
            // empty and downloadUrl1 is what gets returned.
            return StringUtils.isEmpty(userInfo.getDownloadUrl()) ? getDownloadUrl1() : userInfo.getDownloadUrl();
        } else {
            return cachedDownloadUrl;
        }
    }

    public String getDownloadUrl1() {
        if (userInfo == null) return "";
        return userInfo.getDownloadUrl1();
    }

    public String getDownloadUrl2() {
        if (userInfo == null) return "";
        return userInfo.getDownloadUrl2();
    }

    /**
     * 获取广告位类型为2的推广素材
     */
    public List<PromotionMaterial> getPromotionMaterials() {
        // A new list is built on every call, so callers may change it without touching the
        // record's list; matching entries keep the record's order.
        List<PromotionMaterial> promotionMaterials = new ArrayList<>();
        if (userInfo == null) return promotionMaterials;
        List<PromotionMaterial> promotionList = userInfo.getPromotionList();
        if (promotionList != null && !promotionList.isEmpty()) {
            for (PromotionMaterial promotionMaterial : promotionList) {
                // TextUtils.equals accepts a null place type, and such an entry simply does not
                // match.
                if (TextUtils.equals(promotionMaterial.getAdvertisingPlaceType(), "2")) {
                    promotionMaterials.add(promotionMaterial);
                }
            }
        }
        return promotionMaterials;
    }


    public String getWaitShowMsg() {
        if(userInfo==null)return "";
        return userInfo.getWaitShowMsg();
    }


    /**
     * 获取广告位类型为1的推广素材, 按 ScreenUtils.isLandscape() 选择广告位 111 或 121
     */
    public PromotionMaterial getTopPromotionMaterial() {
        // Only type "1" entries are checked, and the first whose place matches the orientation branch
        // wins, so list order matters.
        if (userInfo == null) return null;
        List<PromotionMaterial> promotionList = userInfo.getPromotionList();
        if (promotionList != null && !promotionList.isEmpty()) {
            for (PromotionMaterial promotionMaterial : promotionList) {
                if (!TextUtils.equals(promotionMaterial.getAdvertisingPlaceType(), "1")) {
                    continue;
                }
                // ScreenUtils.isLandscape() is read again for each entry: in landscape only place
                // "111" can match, in portrait only "121". For example, in portrait with entries
                // [type 1/place 111, type 1/place 121], the second entry is returned.
                if (ScreenUtils.isLandscape() && TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "111")) {
                    return promotionMaterial;
                }
                if (!ScreenUtils.isLandscape() && TextUtils.equals(promotionMaterial.getAdvertisingPlace(), "121")) {
                    return promotionMaterial;
                }
            }
        }
        return null;
    }

    public long getPlayRemainTime() {
        // The field is read once into a local, so the null check and the read use the same record
        // even if setUserInfo runs in between.
        UserInfo userInfo1 = userInfo;
        if (userInfo1 == null) return 0L;
        return userInfo1.getPlayRemainTime();
    }

    public String getToken() {
        UserInfo info = userInfo;
        if (info == null) return "";
        return info.getToken();
    }

    public String getPlayModel() {
        if (userInfo == null) return "";
        return userInfo.getPlayModel();
    }

    public long getIntervalTimeMillis() {
        if (!hasDownloadInstallGuide()) {
            return 0L;
        }
        // The interval is in minutes, and the long literals widen the product to long. For
        // example, 5 becomes 5 * 60 * 1000 = 300000 ms.
        return userInfo.getDownloadInstallGuide().getIntervalTime() * 60L * 1000L;
    }

    public boolean isInstallGuideSwitchOn() {
        if (!hasDownloadInstallGuide()) {
            return false;
        }
        //0.关闭，1.开启
        return "1".equals(userInfo.getDownloadInstallGuide().getInstallGuideSwitch());
    }

    public String getInstallGuideMsg() {
        if (!hasDownloadInstallGuide()) {
            return "";
        }
        return userInfo.getDownloadInstallGuide().getInstallGuideMsg();
    }

    public boolean isPauseDownloadSwitchOn() {
        if (!hasDownloadInstallGuide()) {
            return false;
        }
        //0.关闭，1.开启
        return "1".equals(userInfo.getDownloadInstallGuide().getPauseDownloadSwitch());
    }

    public boolean isOnHookOn() {
        if (userInfo == null) return false;
        // The on-hook switch is a string, and only "1" enables it.
        return "1".equals(userInfo.getOnHookSwitch());
    }

    public long getUserOnHookPerDayRemainTime() {
        // Without a record the result is the sentinel -1 rather than 0.
        if (userInfo == null) return -1L;
        return userInfo.getUserOnHookPerDayRemainTime();
    }

    public boolean isDownloadAction() {
        if (userInfo == null) {
            return false;
        }

        //1 下载
        return userInfo.getDownloadAction() == 1;
    }


    public boolean isNetworkStatusButtonOn() {
        // A missing record gives false, but a record with no button setting gives true; otherwise
        // only the string "1" enables it.
        if (userInfo == null) {
            return false;
        }
        //0.关闭 1.开启
        if (userInfo.getNetworkStatusButtonSwitch() == null){
            return true;
        }
        return TextUtils.equals(userInfo.getNetworkStatusButtonSwitch(), "1");
    }

    public int getMultiOpenCount(){
        if (userInfo == null){
            // Without a record the multi-open limit defaults to 3.
            return 3;
        }
        return userInfo.getMultiOpenCount();
    }

    public String getWebUrlAsHttps() {
        if (userInfo == null) return "";
        if (!userInfo.getWebUrl().startsWith("https")) {
            return userInfo.getWebUrl().replaceFirst("^http:", "https:");
        }
        return userInfo.getWebUrl();
    }

    public int getIsUnLimitedPlayTime() {
        // Returns 0 without a record.
        return userInfo == null ? 0 : userInfo.getIsUnLimitedPlayTime();
    }

    /**
     * Both version getters return "" unless userInfo exists and ObjectUtils.isNotEmpty accepts its version update.
     */
    public String getVersionMd5() {
        if (userInfo != null && ObjectUtils.isNotEmpty(userInfo.getVersionUpdate())) {
            return userInfo.getVersionUpdate().getMd5();
        }
        return "";
    }

    public String getVersionUrl() {
        if (userInfo != null && ObjectUtils.isNotEmpty(userInfo.getVersionUpdate())) {
            return userInfo.getVersionUpdate().getUrl();
        }
        return "";
    }

}
