/*
 * Holds the views of a loading panel and drives a timed progress display. getProgressAnimator
 * lazily builds one animator that counts from 0 to 99 over 4.1 seconds, writing each value to the
 * bar and as a percent label. hide cancels the animator and the tip timer, sets the bar to 100 and
 * hides the panel.
 */
package download.support;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

import java.util.Timer;

public class LoadingHelper {

    public View rootView;
    public ProgressBar progressBar;
    public TextView messageView;
    public TextView progressText;
    public ValueAnimator progressAnimator;
    /**
     * Assigned by callers. TipTimerTask uses messageView and tipIndex to rotate the text.
     */
    public Timer tipTimer;
    /**
     * Advanced by TipTimerTask and taken modulo the tip count, so it can grow without bound.
     */
    public int tipIndex = 0;

    public LoadingHelper(View rootView) {
        this.rootView = rootView;
        progressBar = rootView.findViewById(R.id.pb_loading);
        messageView = rootView.findViewById(R.id.tv_msg);
        progressText = rootView.findViewById(R.id.tv_progress);
    }


    public void hide() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            // Clearing the field makes the next getProgressAnimator call build a fresh animator.
            progressAnimator = null;
        }
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public final ValueAnimator getProgressAnimator() {
        if (progressAnimator != null) {
            return progressAnimator;
        }
        // The animation ends at 99; only hide sets the bar to 100.
        progressAnimator = ValueAnimator.ofInt(0, 99);
        progressAnimator.setDuration(4100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar != null && progressText != null) {
                    int progress = (int) animation.getAnimatedValue();
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                }
            }
        });
        return progressAnimator;
    }

}
