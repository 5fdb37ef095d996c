/*
 * Reports one of three outcomes: a result string, a failure reason, or a cancellation.
 */
package app.net.base;

public interface ResultListener{
    public void onSuccess(String result);
    public void onFailure(String reason);
    public void onCancel();
}
