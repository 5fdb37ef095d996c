/*
 * Holds one user's session and configuration data as a plain mutable record. It covers account
 * credentials, play quotas, channel and game identifiers, download sources and speed parameters,
 * and a long set of feature switches and messages. Every field is public and also has a matching
 * getter and setter, so values can be read or written either way; both paths touch the same
 * storage with no validation, conversion or defaulting. Nested ChannelGameListBean entries carry
 * their own per-channel copy of many of the same download and game fields, and this class never
 * merges an entry into the top-level fields. toString renders only part of the state.
 */
package com.valtetor.cloud.game.mvp.model.entity;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a fresh instance starts with every int and
 * long at 0 and every String, Integer, List and nested object at null. Readers must treat 0 and
 * null as "not provided" unless a setter or a direct field write has run first.
 */
public class UserInfo {

    /**
     * Credentials are kept as raw Strings; toString includes the token verbatim, along with
     * bidKey, whenever an instance is printed.
     */
    public String account;
    public String token;
    /**
     * Stored as a long while the counters below are ints. Nothing here ties playRemainTime to
     * those counters or keeps any of them non-negative, and the separate isUnLimitedPlayTime flag
     * does not alter this value.
     */
    public long playRemainTime;
    /**
     * playSuccessCount, playRemainCount and playTotalCount are independent ints. The class never
     * checks that success plus remaining equals total, so a consumer deriving one from the others
     * has to cope with inconsistent values.
     */
    public int playSuccessCount;
    public int playRemainCount;

    /**
     * An int used as an on/off flag rather than a boolean, so callers compare it against a number.
     * reportLogInterval beside it has no unit recorded in this class.
     */
    public int reportLogIsOpen;
    public int reportLogInterval;
    /**
     * channelId is an int here while appChannelId is a String, and ChannelGameListBean has its own
     * int channelId plus a String channelCode. These are distinct fields and nothing converts
     * between them.
     */
    public int channelId;
    /**
     * customerId, bid and bidKey also appear in each ChannelGameListBean. The top-level copies are
     * not updated when an entry changes.
     */
    public String customerId;
    public String appChannelId;
    public String bid;
    public String bidKey;
    /**
     * An int with 0 as the unset default, matching the type of gameId in ChannelGameListBean.
     */
    public int gameId;

    /**
     * downloadUrl has no counterpart in ChannelGameListBean, which only carries downloadUrl1,
     * downloadUrl2 and officialUrl.
     */
    public String downloadUrl;

    /**
     * Both alternative addresses are held side by side without any ordering or fallback logic
     * between them in this class.
     */
    public String downloadUrl1;
    public String downloadUrl2;
    public String officialUrl;

    /**
     * waitShowMsg is plain display text; downloadShowInterval is an int with no unit recorded
     * here.
     */
    public String waitShowMsg;
    public int downloadShowInterval;

    /**
     * A long, so sizes above Integer.MAX_VALUE (2147483647 bytes, if bytes are used) still fit
     * without overflow.
     */
    public long    appSize;
    /**
     * Kept as a String with no length or letter-case check, so any comparison against a computed
     * digest has to normalise the format itself.
     */
    public String  appMd5;
    /**
     * The five speed parameters are independent longs that all start at 0. No setter enforces min
     * <= init <= max or non-negative step sizes, so whatever consumes them must validate or clamp
     * the values itself.
     */
    public long    downloadMinSpeed;
    public long    downloadMaxSpeed;
    public long    downloadInitSpeed;
    public long    downloadAddSpeed;
    public long    downloadSubSpeed;
    /**
     * An int while the neighbouring intervals are longs, so assigning a long interval here
     * requires an explicit narrowing cast.
     */
    public int     downloadDelay;
    public int     playTotalCount;
    /**
     * Like delayPushDownloadDoneInterval below, this is a long with no unit recorded in this
     * class.
     */
    public long    notEnterCloudPlayInterval;
    /*
     * 推送下载完成提示的延长时间
     */
    public long    delayPushDownloadDoneInterval;
    /*
     * 版本更新信息
     */
    public VersionUpdate versionUpdate;

    // 单机二次保护
    public int isGameDefend;
    // 单机二次保护提示
    public String gameDefendDesc;
    // 加速倍速
    public String magnification;

    //是否无限制时间
    public int isUnLimitedPlayTime;

    //  获取下载地址失败重试次数
    public int downloadUrlCheckFailRetryCount;
    //  Ping下载地址网络是否畅通，失败重新获取下载地址的retry次数
    public int downloadUrlPingFailRetryCount;
    //  Ping下载地址网络是否畅通，失败重新获取下载地址的时间间隔
    public int downloadUrlPingFailRetryInterval;

    // 新用户标注  后端不传字段默认为0
    public int isNewUser;

    //本地登录开关
    public int localLoginSwitch;

    /**
     * Like automaticInstall, downloadAction and compatibleScreen below, this is an int flag
     * defaulting to 0. The picture-quality and network-status switches are boxed Integers instead,
     * which default to null.
     */
    public int inGamePaymentSwitch;
    // 是否自动安装
    public int automaticInstall;
    // 下载时按钮是否可触发下载
    public int downloadAction;
    // 兼容性屏幕
    public int compatibleScreen;
    // 画质调节开关
    public Integer pictureQualitySwitch;
    // 网络状态显示开关
    public Integer networkStatusSwitch;
    /**
     * A boxed Integer, so it can be null. Unboxing a null value into an int, for example in an int
     * comparison, throws NullPointerException; the same holds for pictureQualitySwitch,
     * networkStatusSwitch and pictureInPictureSwitch.
     */
    public Integer cidPosition;
    /**
     * Null until set. getChannelGameList hands back this same list object, so any changes made
     * through it are visible here.
     */
    public List<ChannelGameListBean> channelGameList;


/*
    * 挂机开关
 */
    public String onHookSwitch;

    /**
     * isUserOnHook and onHookSwitch are Strings, unlike the int switches elsewhere in this class.
     * Checks against them must use String equality such as equals, not ==.
     */
    public String isUserOnHook;

    /**
     * A long numeric identifier separate from the String account field; nothing here keeps the two
     * consistent.
     */
    public long userId;
    /*
    * 挂机云手机编号
     */
    public String userOnHookCid;
    /**
     * 最小挂机时长
     */
    public long onHookPerMinPlayTime;
    /**
     * 最大挂机时长
     */
    public long onHookPerMaxPlayTime;
    /**
     * 账号每天的挂机时长
     */
    public long onHookPerDayPlayTime;
    /**
     * themeStyle, webScreen and parserPkgName are free-form Strings stored and returned untouched.
     */
    public String themeStyle;
    /**
     * 网页屏幕方向
     */
    public String webScreen;
    /**
     * PackageParser类所在的包名
     */
    public String parserPkgName;

    /**
     * Stored exactly as given, with no format check.
     */
    public String webUrl;
    /*
    * 秒挂时长规则列表
     */
    public List<Long> fastOnHookPlayTimeList;

    /**
     * These switches are Strings, so null and an empty string are distinct states a caller may
     * need to handle separately.
     */
    public String onHookGuideSwitch;
    public String messagePushShowSwitch;

    /**
     * Like the other on-hook fields, this message is left out of toString and never appears in
     * printed instances.
     */
    public String onHookGuideMsg;

    /**
     * 账号每天的挂机剩余时长
     */
    public long userOnHookPerDayRemainTime;

    /*
    * 推广素材
     */
    public PromotionMaterial promotionMaterial;

    /*
    * 推广素材集合
     */
    public List<PromotionMaterial> promotionList;

    /*
    * 画中画开关
     */
    public Integer pictureInPictureSwitch;

    //  异常帧率上报开关
    public String abnormalFrameRateSwitch;

    //  自动开启单机二次防护开关
    public String autoDefOnHookSwitch;

    //  帧率限制
    public String frameRateLimit;

    //  多开开关
    public String multiOpenSwitch;

    //  多开引导弹窗开关
    public String multiOpenGuideSwitch;

    //  多开引导弹窗内容
    public String multiOpenGuideMsg;

    //  多开时间间隔
    public long multiOpenTime;

    //  多开个数
    public int multiOpenCount;

    //  APP包下载安装引导
    public DownloadInstallGuide downloadInstallGuide;

    /*
    * 网络状态按钮显示设置
     */
    public String networkStatusButtonSwitch;

    /*
     * 网络状态检测列表
     */
    public List<Integer> networkStatusCheckList;

    /**
     * The last field declared. Like every field declared after channelGameList, it is not rendered
     * by toString.
     */
    public String playModel;


    /**
     * Each accessor is a direct pass-through: the getter returns the field as is and the setter
     * overwrites it with no check. Writing the public field directly therefore has exactly the
     * same effect as calling the setter.
     */
    public String getAbnormalFrameRateSwitch() {
        return abnormalFrameRateSwitch;
    }

    public void setAbnormalFrameRateSwitch(String abnormalFrameRateSwitch) {
        this.abnormalFrameRateSwitch = abnormalFrameRateSwitch;
    }

    public String getAutoDefOnHookSwitch() {
        return autoDefOnHookSwitch;
    }

    public void setAutoDefOnHookSwitch(String autoDefOnHookSwitch) {
        this.autoDefOnHookSwitch = autoDefOnHookSwitch;
    }

    public String getFrameRateLimit() {
        return frameRateLimit;
    }

    public void setFrameRateLimit(String frameRateLimit) {
        this.frameRateLimit = frameRateLimit;
    }

    /**
     * May return null because the backing field is a boxed Integer.
     */
    public Integer getCidPosition() {
        return cidPosition;
    }

    public void setCidPosition(Integer cidPosition) {
        this.cidPosition = cidPosition;
    }

    public long getOnHookPerMinPlayTime() {
        return onHookPerMinPlayTime;
    }

    public void setOnHookPerMinPlayTime(long onHookPerMinPlayTime) {
        this.onHookPerMinPlayTime = onHookPerMinPlayTime;
    }

    public long getOnHookPerMaxPlayTime() {
        return onHookPerMaxPlayTime;
    }

    public void setOnHookPerMaxPlayTime(long onHookPerMaxPlayTime) {
        this.onHookPerMaxPlayTime = onHookPerMaxPlayTime;
    }

    public long getOnHookPerDayPlayTime() {
        return onHookPerDayPlayTime;
    }

    public void setOnHookPerDayPlayTime(long onHookPerDayPlayTime) {
        this.onHookPerDayPlayTime = onHookPerDayPlayTime;
    }

    public String getOnHookGuideMsg() {
        return onHookGuideMsg;
    }

    public void setOnHookGuideMsg(String onHookGuideMsg) {
        this.onHookGuideMsg = onHookGuideMsg;
    }

    public String getMessagePushShowSwitch() {
        return messagePushShowSwitch;
    }

    public void setMessagePushShowSwitch(String messagePushShowSwitch) {
        this.messagePushShowSwitch = messagePushShowSwitch;
    }

    public String getOnHookGuideSwitch() {
        return onHookGuideSwitch;
    }

    public void setOnHookGuideSwitch(String onHookGuideSwitch) {
        this.onHookGuideSwitch = onHookGuideSwitch;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding or removing elements through
     * the result changes this object. Returns null when never set.
     */
    public List<Long> getFastOnHookPlayTimeList() {
        return fastOnHookPlayTimeList;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are seen
     * through this object.
     */
    public void setFastOnHookPlayTimeList(List<Long> fastOnHookPlayTimeList) {
        this.fastOnHookPlayTimeList = fastOnHookPlayTimeList;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getParserPkgName() {
        return parserPkgName;
    }

    public void setParserPkgName(String parserPkgName) {
        this.parserPkgName = parserPkgName;
    }

    public String getWebScreen() {
        return webScreen;
    }

    public void setWebScreen(String webScreen) {
        this.webScreen = webScreen;
    }

    public String getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(String themeStyle) {
        this.themeStyle = themeStyle;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserOnHookCid() {
        return userOnHookCid;
    }

    public void setUserOnHookCid(String userOnHookCid) {
        this.userOnHookCid = userOnHookCid;
    }

    public String getIsUserOnHook() {
        return isUserOnHook;
    }

    public void setIsUserOnHook(String isUserOnHook) {
        this.isUserOnHook = isUserOnHook;
    }

    public String getOnHookSwitch() {
        return onHookSwitch;
    }

    public void setOnHookSwitch(String onHookSwitch) {
        this.onHookSwitch = onHookSwitch;
    }

    /**
     * Because the field is an int, an unset value reads as 0 rather than null.
     */
    public int getLocalLoginSwitch() {
        return localLoginSwitch;
    }

    public void setLocalLoginSwitch(int localLoginSwitch) {
        this.localLoginSwitch = localLoginSwitch;
    }

    /**
     * Both retry settings are ints whose unset default is 0. A consumer cannot tell "zero retries
     * configured" apart from "value never provided".
     */
    public int getDownloadUrlPingFailRetryCount() {
        return downloadUrlPingFailRetryCount;
    }

    public void setDownloadUrlPingFailRetryCount(int downloadUrlPingFailRetryCount) {
        this.downloadUrlPingFailRetryCount = downloadUrlPingFailRetryCount;
    }

    public int getDownloadUrlPingFailRetryInterval() {
        return downloadUrlPingFailRetryInterval;
    }

    public void setDownloadUrlPingFailRetryInterval(int downloadUrlPingFailRetryInterval) {
        this.downloadUrlPingFailRetryInterval = downloadUrlPingFailRetryInterval;
    }


    public int getInGamePaymentSwitch() {
        return inGamePaymentSwitch;
    }

    public void setInGamePaymentSwitch(int inGamePaymentSwitch) {
        this.inGamePaymentSwitch = inGamePaymentSwitch;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * promotionMaterial and promotionList are separate fields; setting one neither fills nor
     * clears the other.
     */
    public PromotionMaterial getPromotionMaterial() {
        return promotionMaterial;
    }

    public void setPromotionMaterial(PromotionMaterial promotionMaterial) {
        this.promotionMaterial = promotionMaterial;
    }

    public List<PromotionMaterial> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionMaterial> promotionList) {
        this.promotionList = promotionList;
    }

    public long getUserOnHookPerDayRemainTime() {
        return userOnHookPerDayRemainTime;
    }

    public void setUserOnHookPerDayRemainTime(long userOnHookPerDayRemainTime) {
        this.userOnHookPerDayRemainTime = userOnHookPerDayRemainTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the stored token unchanged; the same String also appears in toString output.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPlayRemainTime() {
        return playRemainTime;
    }

    public void setPlayRemainTime(long playRemainTime) {
        this.playRemainTime = playRemainTime;
    }

    public int getPlaySuccessCount() {
        return playSuccessCount;
    }

    public void setPlaySuccessCount(int playSuccessCount) {
        this.playSuccessCount = playSuccessCount;
    }

    public int getPlayRemainCount() {
        return playRemainCount;
    }

    public void setPlayRemainCount(int playRemainCount) {
        this.playRemainCount = playRemainCount;
    }

    public int getReportLogIsOpen() {
        return reportLogIsOpen;
    }

    public void setReportLogIsOpen(int reportLogIsOpen) {
        this.reportLogIsOpen = reportLogIsOpen;
    }

    public int getReportLogInterval() {
        return reportLogInterval;
    }

    public void setReportLogInterval(int reportLogInterval) {
        this.reportLogInterval = reportLogInterval;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public void setAppChannelId(String appChannelId) {
        this.appChannelId = appChannelId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBidKey() {
        return bidKey;
    }

    public void setBidKey(String bidKey) {
        this.bidKey = bidKey;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl1() {
        return downloadUrl1;
    }

    public void setDownloadUrl1(String downloadUrl1) {
        this.downloadUrl1 = downloadUrl1;
    }

    public String getDownloadUrl2() {
        return downloadUrl2;
    }

    public void setDownloadUrl2(String downloadUrl2) {
        this.downloadUrl2 = downloadUrl2;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getWaitShowMsg() {
        return waitShowMsg;
    }

    public void setWaitShowMsg(String waitShowMsg) {
        this.waitShowMsg = waitShowMsg;
    }

    public int getDownloadShowInterval() {
        return downloadShowInterval;
    }

    public void setDownloadShowInterval(int downloadShowInterval) {
        this.downloadShowInterval = downloadShowInterval;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public long getDownloadMinSpeed() {
        return downloadMinSpeed;
    }

    public void setDownloadMinSpeed(long downloadMinSpeed) {
        this.downloadMinSpeed = downloadMinSpeed;
    }

    public long getDownloadMaxSpeed() {
        return downloadMaxSpeed;
    }

    public void setDownloadMaxSpeed(long downloadMaxSpeed) {
        this.downloadMaxSpeed = downloadMaxSpeed;
    }

    public long getDownloadInitSpeed() {
        return downloadInitSpeed;
    }

    public void setDownloadInitSpeed(long downloadInitSpeed) {
        this.downloadInitSpeed = downloadInitSpeed;
    }

    public long getDownloadAddSpeed() {
        return downloadAddSpeed;
    }

    public void setDownloadAddSpeed(long downloadAddSpeed) {
        this.downloadAddSpeed = downloadAddSpeed;
    }

    public long getDownloadSubSpeed() {
        return downloadSubSpeed;
    }

    public void setDownloadSubSpeed(long downloadSubSpeed) {
        this.downloadSubSpeed = downloadSubSpeed;
    }

    public int getDownloadDelay() {
        return downloadDelay;
    }

    public void setDownloadDelay(int downloadDelay) {
        this.downloadDelay = downloadDelay;
    }

    public int getPlayTotalCount() {
        return playTotalCount;
    }

    public void setPlayTotalCount(int playTotalCount) {
        this.playTotalCount = playTotalCount;
    }

    public long getNotEnterCloudPlayInterval() {
        return notEnterCloudPlayInterval;
    }

    public void setNotEnterCloudPlayInterval(long notEnterCloudPlayInterval) {
        this.notEnterCloudPlayInterval = notEnterCloudPlayInterval;
    }

    public long getDelayPushDownloadDoneInterval() {
        return delayPushDownloadDoneInterval;
    }

    public void setDelayPushDownloadDoneInterval(long delayPushDownloadDoneInterval) {
        this.delayPushDownloadDoneInterval = delayPushDownloadDoneInterval;
    }

    public VersionUpdate getVersionUpdate() {
        return versionUpdate;
    }

    public void setVersionUpdate(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    public int getIsGameDefend() {
        return isGameDefend;
    }

    public void setIsGameDefend(int isGameDefend) {
        this.isGameDefend = isGameDefend;
    }

    public String getGameDefendDesc() {
        return gameDefendDesc;
    }

    public void setGameDefendDesc(String gameDefendDesc) {
        this.gameDefendDesc = gameDefendDesc;
    }

    public String getMagnification() {
        return magnification;
    }

    public void setMagnification(String magnification) {
        this.magnification = magnification;
    }

    public int getIsUnLimitedPlayTime() {
        return isUnLimitedPlayTime;
    }

    public void setIsUnLimitedPlayTime(int isUnLimitedPlayTime) {
        this.isUnLimitedPlayTime = isUnLimitedPlayTime;
    }

    /**
     * Like the ping retry settings, 0 here is both a possible configured count and the default
     * when nothing was set.
     */
    public int getDownloadUrlCheckFailRetryCount() {
        return downloadUrlCheckFailRetryCount;
    }

    public void setDownloadUrlCheckFailRetryCount(int downloadUrlCheckFailRetryCount) {
        this.downloadUrlCheckFailRetryCount = downloadUrlCheckFailRetryCount;
    }

    public int getAutomaticInstall() {
        return automaticInstall;
    }

    public void setAutomaticInstall(int automaticInstall) {
        this.automaticInstall = automaticInstall;
    }

    public int getDownloadAction() {
        return downloadAction;
    }

    public void setDownloadAction(int downloadAction) {
        this.downloadAction = downloadAction;
    }

    public int getCompatibleScreen() {
        return compatibleScreen;
    }

    public void setCompatibleScreen(int compatibleScreen) {
        this.compatibleScreen = compatibleScreen;
    }

    /**
     * Returns the boxed value, which is null when the switch was never set. Callers comparing it
     * to an int should null-check first.
     */
    public Integer getPictureQualitySwitch() {
        return pictureQualitySwitch;
    }

    public void setPictureQualitySwitch(Integer pictureQualitySwitch) {
        this.pictureQualitySwitch = pictureQualitySwitch;
    }

    public Integer getNetworkStatusSwitch() {
        return networkStatusSwitch;
    }

    public void setNetworkStatusSwitch(Integer networkStatusSwitch) {
        this.networkStatusSwitch = networkStatusSwitch;
    }

    /**
     * Returns the live list. Its elements are ChannelGameListBean objects, so setters called on
     * them mutate entries shared with this instance.
     */
    public List<ChannelGameListBean> getChannelGameList() {
        return channelGameList;
    }

    public void setChannelGameList(List<ChannelGameListBean> channelGameList) {
        this.channelGameList = channelGameList;
    }

    public int getMultiOpenCount() {
        return multiOpenCount;
    }

    public void setMultiOpenCount(int multiOpenCount) {
        this.multiOpenCount = multiOpenCount;
    }

    public long getMultiOpenTime() {
        return multiOpenTime;
    }

    public void setMultiOpenTime(long multiOpenTime) {
        this.multiOpenTime = multiOpenTime;
    }

    public String getMultiOpenGuideMsg() {
        return multiOpenGuideMsg;
    }

    public void setMultiOpenGuideMsg(String multiOpenGuideMsg) {
        this.multiOpenGuideMsg = multiOpenGuideMsg;
    }

    public String getMultiOpenGuideSwitch() {
        return multiOpenGuideSwitch;
    }

    public void setMultiOpenGuideSwitch(String multiOpenGuideSwitch) {
        this.multiOpenGuideSwitch = multiOpenGuideSwitch;
    }

    public String getMultiOpenSwitch() {
        return multiOpenSwitch;
    }

    public void setMultiOpenSwitch(String multiOpenSwitch) {
        this.multiOpenSwitch = multiOpenSwitch;
    }

    public Integer getPictureInPictureSwitch() {
        return pictureInPictureSwitch;
    }

    public void setPictureInPictureSwitch(Integer pictureInPictureSwitch) {
        this.pictureInPictureSwitch = pictureInPictureSwitch;
    }

    public String getNetworkStatusButtonSwitch() {
        return networkStatusButtonSwitch;
    }

    public void setNetworkStatusButtonSwitch(String networkStatusButtonSwitch) {
        this.networkStatusButtonSwitch = networkStatusButtonSwitch;
    }

    /**
     * Like the other list getters, this returns the stored reference, or null when unset.
     */
    public List<Integer> getNetworkStatusCheckList() {
        return networkStatusCheckList;
    }

    public void setNetworkStatusCheckList(List<Integer> networkStatusCheckList) {
        this.networkStatusCheckList = networkStatusCheckList;
    }

    /**
     * The guide object is held by reference, as is versionUpdate. The getter returns that same
     * instance, so changes made to it affect this object.
     */
    public DownloadInstallGuide getDownloadInstallGuide() {
        return downloadInstallGuide;
    }

    public void setDownloadInstallGuide(DownloadInstallGuide downloadInstallGuide) {
        this.downloadInstallGuide = downloadInstallGuide;
    }

    public String getPlayModel() {
        return playModel;
    }

    public void setPlayModel(String playModel) {
        this.playModel = playModel;
    }

    /**
     * Covers only fields declared up to and including channelGameList. Later fields, such as
     * userId and the on-hook, promotion, multi-open and network-status-button settings, never
     * appear in the output.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null String prints as 'null', which
        // looks the same as the literal text null. versionUpdate and channelGameList print through
        // their own toString; with standard List implementations, each entry appears as
        // ChannelGameListBean{...}.
        return "UserInfo{" +
                "account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", playRemainTime=" + playRemainTime +
                ", playSuccessCount=" + playSuccessCount +
                ", playRemainCount=" + playRemainCount +
                ", reportLogIsOpen=" + reportLogIsOpen +
                ", reportLogInterval=" + reportLogInterval +
                ", channelId=" + channelId +
                ", customerId='" + customerId + '\'' +
                ", appChannelId='" + appChannelId + '\'' +
                ", bid='" + bid + '\'' +
                ", bidKey='" + bidKey + '\'' +
                ", gameId=" + gameId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadUrl1='" + downloadUrl1 + '\'' +
                ", downloadUrl2='" + downloadUrl2 + '\'' +
                ", officialUrl='" + officialUrl + '\'' +
                ", waitShowMsg='" + waitShowMsg + '\'' +
                ", downloadShowInterval=" + downloadShowInterval +
                ", appSize=" + appSize +
                ", appMd5='" + appMd5 + '\'' +
                ", downloadMinSpeed=" + downloadMinSpeed +
                ", downloadMaxSpeed=" + downloadMaxSpeed +
                ", downloadInitSpeed=" + downloadInitSpeed +
                ", downloadAddSpeed=" + downloadAddSpeed +
                ", downloadSubSpeed=" + downloadSubSpeed +
                ", downloadDelay=" + downloadDelay +
                ", playTotalCount=" + playTotalCount +
                ", notEnterCloudPlayInterval=" + notEnterCloudPlayInterval +
                ", delayPushDownloadDoneInterval=" + delayPushDownloadDoneInterval +
                ", versionUpdate=" + versionUpdate +
                ", isGameDefend=" + isGameDefend +
                ", gameDefendDesc='" + gameDefendDesc + '\'' +
                ", magnification='" + magnification + '\'' +
                ", isUnLimitedPlayTime=" + isUnLimitedPlayTime +
                ", downloadUrlCheckFailRetryCount=" + downloadUrlCheckFailRetryCount +
                ", downloadUrlPingFailRetryCount=" + downloadUrlPingFailRetryCount +
                ", downloadUrlPingFailRetryInterval=" + downloadUrlPingFailRetryInterval +
                ", isNewUser=" + isNewUser +
                ", localLoginSwitch=" + localLoginSwitch +
                ", inGamePaymentSwitch=" + inGamePaymentSwitch +
                ", automaticInstall=" + automaticInstall +
                ", downloadAction=" + downloadAction +
                ", compatibleScreen=" + compatibleScreen +
                ", pictureQualitySwitch=" + pictureQualitySwitch +
                ", networkStatusSwitch=" + networkStatusSwitch +
                ", cidPosition=" + cidPosition +
                ", channelGameList=" + channelGameList +
                '}';
    }

    /**
     * A static nested class, so entries can be created without an enclosing UserInfo. Each entry
     * holds one channel's identifiers (isDefault, channelId, channelCode, pkgName) and its own
     * copy of speed, size, digest, URL and game-defend fields. Those fields share names and types
     * with top-level UserInfo fields. An entry keeps no reference back to UserInfo, and UserInfo
     * neither selects an entry nor copies its values upward.
     */
    public static class ChannelGameListBean {

        /**
         * An int flag. Nothing keeps at most one entry in a list marked as default, so code
         * searching for it must decide what to do with zero or several matches.
         */
        public int isDefault;
        public int channelId;
        /**
         * A String kept alongside the int channelId; neither value is derived from the other.
         */
        public String channelCode;
        public String bid;
        public String bidKey;
        public String customerId;
        /**
         * Exists only on entries; UserInfo has no top-level field of this name.
         */
        public String pkgName;
        public int gameId;
        public int downloadShowInterval;
        /**
         * As in UserInfo, the five speed values are independent longs with no ordering enforced
         * between them.
         */
        public long downloadMinSpeed;
        public long downloadMaxSpeed;
        public long downloadInitSpeed;
        public long downloadAddSpeed;
        public long downloadSubSpeed;
        public int downloadDelay;
        public int playTotalCount;
        public long notEnterCloudPlayInterval;
        public long delayPushDownloadDoneInterval;
        public long appSize;
        public String appMd5;
        public String waitShowMsg;
        public String officialUrl;
        public String downloadUrl1;
        public String downloadUrl2;
        /**
         * These three fields are stored here but left out of this class's toString.
         */
        public int isGameDefend;
        public String gameDefendDesc;
        public String magnification;

        /**
         * The accessors below are plain pass-throughs to the public fields and behave the same as
         * direct field access.
         */
        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getBidKey() {
            return bidKey;
        }

        public void setBidKey(String bidKey) {
            this.bidKey = bidKey;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public int getDownloadShowInterval() {
            return downloadShowInterval;
        }

        public void setDownloadShowInterval(int downloadShowInterval) {
            this.downloadShowInterval = downloadShowInterval;
        }

        public long getDownloadMinSpeed() {
            return downloadMinSpeed;
        }

        public void setDownloadMinSpeed(long downloadMinSpeed) {
            this.downloadMinSpeed = downloadMinSpeed;
        }

        public long getDownloadMaxSpeed() {
            return downloadMaxSpeed;
        }

        public void setDownloadMaxSpeed(long downloadMaxSpeed) {
            this.downloadMaxSpeed = downloadMaxSpeed;
        }

        public long getDownloadInitSpeed() {
            return downloadInitSpeed;
        }

        public void setDownloadInitSpeed(long downloadInitSpeed) {
            this.downloadInitSpeed = downloadInitSpeed;
        }

        public long getDownloadAddSpeed() {
            return downloadAddSpeed;
        }

        public void setDownloadAddSpeed(long downloadAddSpeed) {
            this.downloadAddSpeed = downloadAddSpeed;
        }

        public long getDownloadSubSpeed() {
            return downloadSubSpeed;
        }

        public void setDownloadSubSpeed(long downloadSubSpeed) {
            this.downloadSubSpeed = downloadSubSpeed;
        }

        public int getDownloadDelay() {
            return downloadDelay;
        }

        public void setDownloadDelay(int downloadDelay) {
            this.downloadDelay = downloadDelay;
        }

        public int getPlayTotalCount() {
            return playTotalCount;
        }

        public void setPlayTotalCount(int playTotalCount) {
            this.playTotalCount = playTotalCount;
        }

        public long getNotEnterCloudPlayInterval() {
            return notEnterCloudPlayInterval;
        }

        public void setNotEnterCloudPlayInterval(long notEnterCloudPlayInterval) {
            this.notEnterCloudPlayInterval = notEnterCloudPlayInterval;
        }

        public long getDelayPushDownloadDoneInterval() {
            return delayPushDownloadDoneInterval;
        }

        public void setDelayPushDownloadDoneInterval(long delayPushDownloadDoneInterval) {
            this.delayPushDownloadDoneInterval = delayPushDownloadDoneInterval;
        }

        public long getAppSize() {
            return appSize;
        }

        public void setAppSize(long appSize) {
            this.appSize = appSize;
        }

        public String getAppMd5() {
            return appMd5;
        }

        public void setAppMd5(String appMd5) {
            this.appMd5 = appMd5;
        }

        public String getWaitShowMsg() {
            return waitShowMsg;
        }

        public void setWaitShowMsg(String waitShowMsg) {
            this.waitShowMsg = waitShowMsg;
        }

        public String getOfficialUrl() {
            return officialUrl;
        }

        public void setOfficialUrl(String officialUrl) {
            this.officialUrl = officialUrl;
        }

        public String getDownloadUrl1() {
            return downloadUrl1;
        }

        public void setDownloadUrl1(String downloadUrl1) {
            this.downloadUrl1 = downloadUrl1;
        }

        public String getDownloadUrl2() {
            return downloadUrl2;
        }

        public void setDownloadUrl2(String downloadUrl2) {
            this.downloadUrl2 = downloadUrl2;
        }

        public int getIsGameDefend() {
            return isGameDefend;
        }

        public void setIsGameDefend(int isGameDefend) {
            this.isGameDefend = isGameDefend;
        }

        public String getGameDefendDesc() {
            return gameDefendDesc;
        }

        public void setGameDefendDesc(String gameDefendDesc) {
            this.gameDefendDesc = gameDefendDesc;
        }

        public String getMagnification() {
            return magnification;
        }

        public void setMagnification(String magnification) {
            this.magnification = magnification;
        }

        /**
         * Prints fields in a different order from their declarations. customerId comes before bid,
         * and the download URLs, officialUrl and waitShowMsg come before the speed values. It
         * omits isGameDefend, gameDefendDesc and magnification, and prints bidKey verbatim.
         */
        @Override
        public String toString() {
            // Uses the same quoting as the outer toString: Strings appear in single quotes, and a
            // null String prints as 'null'.
            return "ChannelGameListBean{" +
                    "isDefault=" + isDefault +
                    ", channelId=" + channelId +
                    ", channelCode='" + channelCode + '\'' +
                    ", customerId='" + customerId + '\'' +
                    ", bid='" + bid + '\'' +
                    ", bidKey='" + bidKey + '\'' +
                    ", gameId=" + gameId +
                    ", pkgName='" + pkgName + '\'' +
                    ", downloadUrl1='" + downloadUrl1 + '\'' +
                    ", downloadUrl2='" + downloadUrl2 + '\'' +
                    ", officialUrl='" + officialUrl + '\'' +
                    ", waitShowMsg='" + waitShowMsg + '\'' +
                    ", downloadShowInterval=" + downloadShowInterval +
                    ", appSize=" + appSize +
                    ", appMd5='" + appMd5 + '\'' +
                    ", downloadMinSpeed=" + downloadMinSpeed +
                    ", downloadMaxSpeed=" + downloadMaxSpeed +
                    ", downloadInitSpeed=" + downloadInitSpeed +
                    ", downloadAddSpeed=" + downloadAddSpeed +
                    ", downloadSubSpeed=" + downloadSubSpeed +
                    ", downloadDelay=" + downloadDelay +
                    ", playTotalCount=" + playTotalCount +
                    ", notEnterCloudPlayInterval=" + notEnterCloudPlayInterval +
                    ", delayPushDownloadDoneInterval=" + delayPushDownloadDoneInterval +
                    '}';
        }
    }
}
