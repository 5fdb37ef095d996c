package app.share;

/**
 * A WeChat share request ("weixin_share"): the scene is the WeChat screen to share to.
 */
public class WxShareTarget extends ShareTarget {

    public WxShareTarget(String channel) {
        super(channel);
    }
}
