package app.net.base;

/**
 * Marker for the models a CallbackHolder holds.
 */
public interface BaseModel {
}
