/*
 * Immutable holder of a share channel name, which ShareScanListener reads to choose where an image
 * goes.
 */
package app.share;

public class ShareTarget implements QualityInfo {

    public final String channel;

    public ShareTarget(String channel) {
        this.channel = channel;
    }

}
