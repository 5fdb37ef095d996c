/*
 * Lets the user drag two children, found by id after inflation, around a FrameLayout using
 * ViewDragHelper, and snaps each one to a side when it is released. onInterceptTouchEvent and
 * onTouchEvent feed touch events to the helper. The helper's callback captures a child only while
 * it is visible, clamps its path, records where it goes and starts a settle on release, which
 * computeScroll then drives frame by frame. The recorded positions and the moved flags make
 * onLayout keep dragged children in place until the size changes. Touches, settles and, when a
 * preference is on, idle passes are reported to dragListener, which must be a FloatViewListener.
 */
package com.valtetor.cloud.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import com.netease.wdsky.gmc.R;

import app.zennorio.listener.FloatViewListener;

public class TouchMoveLayout extends FrameLayout {

    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent.
     */
    public float downX;
    public View floatView;
    public View multiOpenView;

    public OnDragViewTouchedListener dragListener;

    /**
     * Half the layout width, set in onSizeChanged. A released child snaps to the side its centre
     * is on.
     */
    public int centerX;
    /**
     * Last known position of floatView. It is written while the view moves and on release, and
     * onLayout reapplies it once floatMoved is set.
     */
    public int floatLeft;
    public int floatTop;
    /**
     * The same for multiOpenView, paired with multiOpenMoved.
     */
    public int multiOpenLeft;
    public int multiOpenTop;
    /**
     * Set once a child has been dragged: layout passes then keep it where it was left.
     */
    public boolean floatMoved;
    public boolean multiOpenMoved;

    public ViewDragHelper dragHelper;

    public TouchMoveLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public TouchMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public TouchMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    /**
     * Called once from each constructor. Every other method here uses dragHelper, so it must exist
     * before any touch or draw.
     */
    public final void initDragHelper() {
        ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the two known children can be captured, and only while visible; the
                // listener is told which child was grabbed.
                if (child == multiOpenView && child.getVisibility() == VISIBLE) {
                    if (dragListener != null) {
                        ((FloatViewListener) dragListener).onViewTouched(child);
                    }
                    return true;
                }
                if (child == floatView && child.getVisibility() == VISIBLE) {
                    if (dragListener != null) {
                        ((FloatViewListener) dragListener).onViewTouched(child);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The child may pass SizeUtils.dp2px(8f) beyond the top padding, and more at the bottom. With
                // padding 0, SizeUtils.dp2px(8f) = 24, a 100-high child and a 1000-high layout, top ranges
                // from -24 to 948.
                final int topBound = getPaddingTop() - SizeUtils.dp2px(8f);
                final int bottomBound = getHeight() - child.getHeight() - topBound + SizeUtils.dp2px(8f);

                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                final int leftBound = getPaddingLeft() - SizeUtils.dp2px(8f);
                // The horizontal clamp mirrors the vertical one. With padding p and
                // SizeUtils.dp2px(8f) = 24, left runs from p - 24 to width - child width - p + 48.
                final int rightBound = getWidth() - child.getWidth() - leftBound + SizeUtils.dp2px(8f);

                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public void onViewReleased(View child, float xVel, float yVel) {
                // snappedLeft is true only when the view snaps to the left side.
                boolean snappedLeft = false;
                if (child == floatView) {
                    // The side is chosen by the child's centre. A 200-wide child at left 300 in a
                    // 1080-wide layout has its centre at 400, which is below 540, so it snaps
                    // left.
                    int childCenterX = child.getLeft() + child.getMeasuredWidth() / 2;
                    if (childCenterX < centerX) {
                        // Left snapping leaves floatView SizeUtils.dp2px(8f) past the left edge, and right
                        // snapping leaves it SizeUtils.dp2px(8f) past the right edge. Its current top is kept.
                        floatLeft = -SizeUtils.dp2px(8f);
                        snappedLeft = true;
                    } else {
                        floatLeft = getMeasuredWidth() - child.getMeasuredWidth() + SizeUtils.dp2px(8f);
                    }
                    floatTop = floatView.getTop();
                    // settleCapturedViewAt only starts the motion; computeScroll, triggered by the
                    // invalidate below, advances it.
                    dragHelper.settleCapturedViewAt(floatLeft, floatTop);
                    if (dragListener != null) {
                        ((FloatViewListener) dragListener).onViewSettled(child, snappedLeft);
                    }
                    invalidate();
                } else if (child == multiOpenView) {
                    int childCenterX = child.getLeft() + child.getMeasuredWidth() / 2;
                    if (childCenterX < centerX) {
                        // Unlike floatView, multiOpenView snaps SizeUtils.dp2px(20f) inside either
                        // edge rather than past it.
                        multiOpenLeft = SizeUtils.dp2px(20f);
                        snappedLeft = true;
                    } else {
                        multiOpenLeft = getMeasuredWidth() - child.getMeasuredWidth() - SizeUtils.dp2px(20f);
                    }
                    // check y
                    int verticalMargin = (SizeUtils.dp2px(220f) - multiOpenView.getMeasuredHeight()) / 2;
                    multiOpenTop = Math.min(Math.max(verticalMargin, multiOpenView.getTop()), getMeasuredHeight() - verticalMargin - multiOpenView.getMeasuredHeight());
                    dragHelper.settleCapturedViewAt(multiOpenLeft, multiOpenTop);

                    if (dragListener != null) {
                        ((FloatViewListener) dragListener).onViewSettled(child, snappedLeft);
                    }
                    invalidate();

                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Keeps the recorded position in step with every drag and settle step. It also
                // marks the child as moved so the next layout pass does not return it to its
                // layout params.
                if (changedView == floatView) {
                    floatTop = floatView.getTop();
                    floatLeft = floatView.getLeft();
                    floatMoved = true;
                } else if (changedView == multiOpenView) {
                    multiOpenTop = multiOpenView.getTop();
                    multiOpenLeft = multiOpenView.getLeft();
                    multiOpenMoved = true;
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets ViewDragHelper capture a child from onInterceptTouchEvent
                // even when that child handles clicks itself.
                return 1;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 1;
            }
        };
        dragHelper = ViewDragHelper.create(this, callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        // Measured before downX is updated, so the value is not used on ACTION_DOWN.
        float dX = Math.abs(ev.getX() - downX);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any horizontal move of more than 1 px from the press takes the gesture from the
                // children, wherever it started.
                if (dX > 1.0f) {
                    shouldIntercept = true;
                }
                break;
            default:
                break;
        }
        return shouldIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claims the event if FrameLayout does or a captured child is under the pointer, so the
        // drag keeps receiving the event stream.
        return super.onTouchEvent(event) | dragHelper.isCapturedViewUnder((int) event.getX(), (int) event.getY());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on each size change, so snapping follows the current width.
        centerX = w / 2;
        // A new size (rotation, picture-in-picture) puts the children back in their places.
        floatMoved = false;
        multiOpenMoved = false;
    }

    /**
     * A layout pass puts the children where their layout params say; a dragged child goes back to
     * where it was left.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after FrameLayout's own placement, so the recorded position overrides the layout
        // params.
        if (floatMoved) {
            floatView.layout(floatLeft, floatTop, floatLeft + floatView.getMeasuredWidth(), floatTop + floatView.getMeasuredHeight());
        }
        if (multiOpenMoved) {
            multiOpenView.layout(multiOpenLeft, multiOpenTop, multiOpenLeft + multiOpenView.getMeasuredWidth(),
                    multiOpenTop + multiOpenView.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the captured child one step and returns true while a settle
        // is in progress; invalidate schedules the next step.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        } else {
            // refresh the top and left values.
            int top = floatView.getTop();
            int left = floatView.getLeft();
            floatView.layout(left, top, left + floatView.getWidth(), top + floatView.getHeight());

            int multiTop = multiOpenView.getTop();
            int multiLeft = multiOpenView.getLeft();
            multiOpenView.layout(multiLeft, multiTop, multiLeft + multiOpenView.getWidth(), multiTop + multiOpenView.getHeight());

            // While this preference is true, every idle pass reports the side multiOpenView is on,
            // compared with half of ScreenUtils.getScreenWidth(). dragListener must already be set.
            if (SPUtils.getInstance().getBoolean("sp_multi_open_game_float_switch", false)) {
                // Compares against the screen width, not this layout's centerX.
                if (multiLeft < ScreenUtils.getScreenWidth() / 2) {
                    ((FloatViewListener) dragListener).onViewSettled(null, true);
                } else {
                    ((FloatViewListener) dragListener).onViewSettled(null, false);
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must be present among the inflated children, because the drag callbacks compare
        // against these references.
        floatView = findViewById(R.id.cl_float);
        multiOpenView = findViewById(R.id.multi_open);
    }

    public void setOnDragViewTouchedListener(OnDragViewTouchedListener l) {
        this.dragListener = l;
    }

    public interface OnDragViewTouchedListener {
    }

}
