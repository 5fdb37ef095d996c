/*
 * Pairs a model with an optional ResultListener; hasNoCallback is true while no listener is set.
 */
package app.net.base;

public abstract class CallbackHolder {
    public BaseModel model;
    public ResultListener callback;

    public boolean hasNoCallback() {
        return callback == null;
    }
}
