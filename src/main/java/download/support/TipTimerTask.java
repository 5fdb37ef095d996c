/*
 * Rotates loading tips. Each timer run posts to the message view, shows the tip at tipIndex modulo
 * the tip count, and then advances the shared index in LoadingHelper.
 */
package download.support;

import java.util.TimerTask;

public class TipTimerTask extends TimerTask {
    public final LoadingHelper loading;
    public final String[] tips;

    public TipTimerTask(LoadingHelper loading, String[] tips) {
        this.loading = loading;
        this.tips = tips;
    }

    @Override
    public void run() {
        if (loading.messageView == null) {
            return;
        }
        // The timer runs off the UI thread, so the text is set in a posted task, which checks the
        // view again when it runs.
        loading.messageView.post(new Runnable() {
            @Override
            public void run() {
                if (loading.messageView == null) {
                    return;
                }
                loading.messageView.setText(tips[loading.tipIndex % tips.length]);
                loading.tipIndex++;
            }
        });
    }
}
