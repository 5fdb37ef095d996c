/*
 * Draws a rounded slide-to-unlock bar with a lock icon that the user drags from the left end to
 * the right end. Releasing the icon at the right end hides the hooking notice and closes the hook
 * through the listener's activity. onSizeChanged builds the rectangles that onDraw, onTouchEvent
 * and the animator all use, so it must run before any drawing or touching. Dragging moves
 * thumbBounds and stretches sliderRect's right edge to follow it. Every release or cancel of an
 * accepted press animates both back to the start.
 */
package com.valtetor.cloud.game.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.netease.wdsky.gmc.R;

import app.zennorio.listener.SlideListener;

@SuppressLint("ClickableViewAccessibility")
public class SlideView extends View {

    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint textPaint;

    public Paint sliderPaint;
    public Drawable lockIcon;

    public RectF backgroundRect;
    public RectF sliderRect;

    /**
     * Where the lock icon sits. onTouchEvent hit-tests and moves it, and its right edge drives
     * sliderRect.right.
     */
    public Rect thumbBounds;

    /**
     * Created lazily by getAnimator and reused for every snap-back.
     */
    public ValueAnimator animator;

    /**
     * X of the previous touch event. Each ACTION_MOVE moves the thumb by the difference and then
     * stores the new X.
     */
    public float lastTouchX;

    public OnUnlockListener unlockListener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#CC1A1A22"));
        backgroundPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#33FFFFFF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(SizeUtils.dp2px(1f));
        borderPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#66FFFFFF"));
        // Converts 14sp to pixels with the system scaled density and rounds to the nearest pixel.
        // At scaledDensity 3, 14 × 3 + 0.5 = 42.5, which truncates to 42.
        int textSizePx = (int) (14 * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
        textPaint.setTextSize(textSizePx);
        textPaint.setAntiAlias(true);
        sliderPaint = new Paint();
        sliderPaint.setColor(Color.parseColor("#1A1A22"));
        sliderPaint.setAntiAlias(true);
        // Its intrinsic size fixes the thumb size in onSizeChanged and in every move. The size is
        // read without a null check, so the resource must resolve to a drawable.
        lockIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_slide_lock, null);
    }

    /**
     * Builds the 500 ms animator on first use. Each frame sets the thumb's left edge to the
     * animated int, keeps the icon's width and pulls sliderRect's right edge along, so callers
     * only set the start and end values and start it.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The cast to Integer holds because the only caller feeds the animator through
                    // setIntValues.
                    thumbBounds.left = (Integer) animation.getAnimatedValue();
                    thumbBounds.right = thumbBounds.left + lockIcon.getIntrinsicWidth();
                    lockIcon.setBounds(thumbBounds);
                    sliderRect.right = thumbBounds.right;
                    invalidate();
                }
            });
        }
        return animator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f), backgroundPaint);
        canvas.drawRoundRect(backgroundRect, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f), borderPaint);

        String text = getResources().getText(R.string.slide_close_hook).toString();
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting their mean puts the text's
        // vertical middle on the bar's middle. For a height of 142, an ascent of -40 and a descent
        // of 10, the offset is -15 and the baseline lands at 71 + 15 = 86.
        float textOffset = (metrics.ascent + metrics.descent) / 2;
        float textTop = backgroundRect.height() * 0.5f - textOffset;
        // Centers the text in the space to the right of the SizeUtils.dp2px(44f) strip kept for the icon.
        float textLeft = (backgroundRect.width() - textWidth - SizeUtils.dp2px(44f)) / 2 + SizeUtils.dp2px(44f);
        canvas.drawText(text, textLeft, textTop, textPaint);
        // Drawn after the label so the stretched dark slider covers the text it has passed, and
        // before the icon so the icon stays on top.
        canvas.drawRoundRect(sliderRect, SizeUtils.dp2px(24f), SizeUtils.dp2px(24f), sliderPaint);

        lockIcon.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is fixed at 188dp by 48dp whatever the parent's specs say; at density 3 that is
        // 564 by 144 px.
        setMeasuredDimension(SizeUtils.dp2px(188f), SizeUtils.dp2px(48f));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insets by SizeUtils.dp2px(1f) so the centered border stroke is not clipped at the view edges.
        backgroundRect = new RectF(SizeUtils.dp2px(1f), SizeUtils.dp2px(1f), w - SizeUtils.dp2px(1f), h - SizeUtils.dp2px(1f));

        // The thumb starts SizeUtils.dp2px(3f) in from the top-left corner and takes the icon's
        // intrinsic size.
        thumbBounds = new Rect(SizeUtils.dp2px(3f), SizeUtils.dp2px(3f), SizeUtils.dp2px(3f) + lockIcon.getIntrinsicWidth(), SizeUtils.dp2px(3f) + lockIcon.getIntrinsicHeight());
        lockIcon.setBounds(thumbBounds);

        // sliderRect starts out matching the thumb. Only its right edge changes later, so its left
        // edge stays at the start.
        sliderRect = new RectF(SizeUtils.dp2px(3f), SizeUtils.dp2px(3f), SizeUtils.dp2px(3f) + lockIcon.getIntrinsicWidth(), SizeUtils.dp2px(3f) + lockIcon.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // only start when the lock icon is pressed
                if (thumbBounds.contains((int) x, (int) y)) {
                    lastTouchX = x;
                    return true;
                }
                // Returning false for a press outside the thumb means the later events of this
                // gesture are not delivered to this view.
                return false;
            case MotionEvent.ACTION_MOVE:
                // drag the icon
                if (Math.abs(x - lastTouchX) > 0) {
                    float delta = x - lastTouchX;
                    // Clamps the thumb so its right edge stays SizeUtils.dp2px(2f) inside the background width
                    // and its left edge never goes below SizeUtils.dp2px(3f).
                    if (thumbBounds.left + delta + lockIcon.getIntrinsicWidth() > backgroundRect.width() - SizeUtils.dp2px(2f)) {
                        // With a 558 px background (564 minus the 1dp insets at density 3), a 6 px
                        // margin and a 126 px icon, the left edge stops at 426.
                        thumbBounds.left = (int) (backgroundRect.width() - SizeUtils.dp2px(2f) - lockIcon.getIntrinsicWidth());
                    } else if (thumbBounds.left + delta < SizeUtils.dp2px(3f)) {
                        thumbBounds.left = SizeUtils.dp2px(3f);
                    } else {
                        // The compound assignment truncates the float sum to an int.
                        thumbBounds.left += delta;
                    }
                    thumbBounds.right = thumbBounds.left + lockIcon.getIntrinsicWidth();
                    lockIcon.setBounds(thumbBounds);
                    sliderRect.right = thumbBounds.right;
                    // Stored only after a move is applied, so the next delta is measured from this
                    // event.
                    lastTouchX = x;
                    invalidate();
                }

                return true;
            case MotionEvent.ACTION_UP:
                // unlock
                if (thumbBounds.left >= backgroundRect.width() - SizeUtils.dp2px(2f) - lockIcon.getIntrinsicWidth()
                        && unlockListener != null) {
                    // The listener must be a SlideListener. Its activity clears the hooking notice
                    // and then closes the hook for that activity's hookCloudId.
                    SlideListener slideListener = (SlideListener) unlockListener;
                    slideListener.activity.setHookingNotice(false, "");
                    ZennoRioActivity activity = slideListener.activity;
                    activity.hookHelper.closeHook(activity, activity.hookCloudId);
                }
            // ACTION_UP has no return of its own, so it falls through to this case and the thumb
            // is animated back whether or not it unlocked.
            case MotionEvent.ACTION_CANCEL:
                // reset position
                getAnimator().setIntValues(thumbBounds.left, SizeUtils.dp2px(3f));
                getAnimator().start();
                return true;
            default:
                break;
        }
        return true;
    }

    public void setOnUnlockListener(OnUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * Declares no methods; onTouchEvent casts the stored listener to SlideListener instead.
     */
    public interface OnUnlockListener {
    }

}
