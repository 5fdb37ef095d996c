/*
 * A single static instance holding a mutable list of channel game entries, shared process-wide.
 */
package app.userinfo;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import java.util.List;

/**
 * 游戏列表
 */
public class GameListHolder {

    public static final GameListHolder instance = new GameListHolder();

    public List<UserInfo.ChannelGameListBean> channelGameList;

}
