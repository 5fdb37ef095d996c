/*
 * Reports to its implementer that cloud play stopped, with a status.
 */
package app.callback;

/**
 * 云游戏播放停止回调
 */
public interface PlayCallback {
    void onPlayStop(int status);
}
