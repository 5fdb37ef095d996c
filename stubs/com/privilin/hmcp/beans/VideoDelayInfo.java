// Stand-in for the cloud-game SDK (com.privilin.hmcp): stream figures of the running session
// (frames per second, bytes per second, lost percent), measured by HmcpVideoView.
package com.privilin.hmcp.beans;

public class VideoDelayInfo {
    private final long videoFps;
    private final long bitRate;
    private final String packetsLostRate;

    public VideoDelayInfo(long videoFps, long bitRate, String packetsLostRate) {
        this.videoFps = videoFps;
        this.bitRate = bitRate;
        this.packetsLostRate = packetsLostRate;
    }

    public long getVideoFps() {
        return videoFps;
    }

    public long getBitRate() {
        return bitRate;
    }

    public String getPacketsLostRate() {
        return packetsLostRate;
    }
}
