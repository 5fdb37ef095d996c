package app.share;

/**
 * What the session keeps of a share request from the game (ZennoRioSession.sceneInfo) until the
 * picture it shares has been saved.
 */
public interface QualityInfo {
}
