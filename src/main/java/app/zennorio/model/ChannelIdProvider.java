/*
 * Resolves the channel id string: the CP_CHANNEL_ID application meta-data value when present,
 * otherwise the channel code of the list entry flagged as default, otherwise "1". Once loaded, the
 * list is kept in GameListHolder.instance. The first load reads it from the sp_channel_info
 * preferences or, when nothing is stored there, from the bundled channelinfo.json asset, which is
 * then saved back. Every return reports event 4003 with a source tag ("1", "2" or "3") plus the id
 * returned.
 */
package app.zennorio.model;

import com.alibaba.fastjson.JSON;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import app.net.api.EventReporter;
import app.net.base.BaseModel;
import app.userinfo.GameListHolder;
import app.util.AppUtils;

import java.util.List;

public class ChannelIdProvider implements BaseModel {
    public String getChannelId() {
        UserInfo.ChannelGameListBean defaultBean = null;
        String sdkChannelId = AppUtils.getMetaData("CP_CHANNEL_ID");
        // Returned when there is no meta-data value and the list is null, empty or has no entry
        // with isDefault equal to 1.
        String channelId = "1";
        if (!StringUtils.isEmpty(sdkChannelId)) {
            LogUtils.log(LogUtils.D, "--CpModel", "getChannelIdFromSdk=" + sdkChannelId);
            EventReporter.reportEvent(4003, "1", sdkChannelId);
            return sdkChannelId;
        }
        String metaChannelId = AppUtils.getMetaData("CP_CHANNEL_ID");
        if (!StringUtils.isEmpty(AppUtils.getMetaData("CP_CHANNEL_ID"))) {
            LogUtils.log(LogUtils.D, "--CpModel", "getChannelIdFromMeta=" + sdkChannelId);
            EventReporter.reportEvent(4003, "2", metaChannelId);
            return metaChannelId;
        }

        // Fall back to the cached channel list, or the bundled one when nothing is cached
        GameListHolder holder = GameListHolder.instance;
        // Loading happens only while the holder has no list; once set, later calls reuse it
        // without reading preferences or assets again.
        if (holder.channelGameList == null) {
            LogUtils.log(LogUtils.D, "--ChannelPrefs", "--channelList is null ");
            String channelJson = SPUtils.getInstance("sp_channel_info").getString("channel_list");
            if (StringUtils.isEmpty(channelJson)) {
                channelJson = ResourceUtils.readAssets2String("channelinfo.json");
                SPUtils.getInstance("sp_channel_info").put("channel_list", channelJson);
            }
            LogUtils.log(LogUtils.D, "--ChannelPrefs", "--getChannelList=" + channelJson);
            holder.channelGameList = JSON.parseArray(channelJson, UserInfo.ChannelGameListBean.class);
        }
        List<UserInfo.ChannelGameListBean> channelList = holder.channelGameList;
        if (channelList != null && !channelList.isEmpty()) {
            // The loop does not stop at a match, so with several default-flagged entries the last
            // one wins.
            for (UserInfo.ChannelGameListBean bean : channelList) {
                if (bean.getIsDefault() == 1) {
                    defaultBean = bean;
                }
            }
            LogUtils.log(LogUtils.D, "--ChannelPrefs", "--default channel=" + defaultBean);
        } else {
            LogUtils.log(LogUtils.D, "--ChannelPrefs", "--channelList is null");
        }
        if (defaultBean != null) {
            channelId = defaultBean.getChannelCode();
            LogUtils.log(LogUtils.D, "--ChannelPrefs", "--local getChannelId=" + channelId);
        }
        LogUtils.log(LogUtils.D, "--CpModel", "getChannelIdFromLocal=" + channelId);
        EventReporter.reportEvent(4003, "3", channelId);
        return channelId;
    }
}
