/*
 * A draggable image button that follows the finger inside its parent, then slides to the nearer
 * left or right edge when released. onDraw records the view and parent sizes that the drag limits
 * and the edge target rely on. A touch that barely moves counts as a click. A handler fades the
 * button to 30% opacity when it gets message 1, and a new touch cancels any pending fade.
 */
package com.belrarel.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 悬浮按钮
 */
class FloatBarView extends AppCompatImageView {
    //父布局的宽高
    private int parentWidth = 1024;
    /**
     * These defaults only apply until the first onDraw; before then viewWidth and viewHeight are
     * still 0.
     */
    private int parentHeight = 600;
    //View自身的宽高
    private int viewWidth;
    private int viewHeight;

    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    /**
     * 位移偏移量
     */
    int offsetX = 0;
    int offsetY = 0;

    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 starts the 110 ms fade from full to 0.3 alpha; other messages are
            // ignored.
            if (msg.what == 1) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(FloatBarView.this, "alpha", 1.0F, 0.3F);
                animator.setDuration(110);
                animator.start();
            }
        }
    };

    public FloatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The cast requires the parent to be a ViewGroup; sizes are read on every draw, so later
        // layout changes are picked up.
        ViewGroup parent = (ViewGroup) getParent();
        parentHeight = parent.getHeight();
        parentWidth = parent.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(1.0F);
                clearAnimation();
                hideHandler.removeMessages(1);
                // Where the finger landed inside the view; moves subtract it so the grabbed point
                // stays under the finger.
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP: {
                // Compares the view centre with the parent middle, e.g. parent 1000, view 100 at
                // x=420: centre 470 < 500, so it snaps left.
                if (getX() + viewWidth / 2.0f > parentWidth / 2) {
                    snapToEdge(false);
                }else {
                    snapToEdge(true);
                }

                downX = 0;
                downY = 0;
                //移动距离很小时视为点击
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float dX = upRawX - downRawX;
                float dY = upRawY - downRawY;
                // A release within 18 pixels of the down point on both axes is a click; every
                // release is consumed either way.
                if (Math.abs(dX) < 18 && Math.abs(dY) < 18) {
                    performClick();
                    return true;
                } else {
                    return true;
                }
            }
            case MotionEvent.ACTION_MOVE: {
                setAlpha(1.0F);
                // Raw screen position minus the grab point and offsetY/offsetX gives the new
                // top-left corner.
                float y = event.getRawY() - downY - offsetY;
                float x = event.getRawX() - downX - offsetX;

                if (x < 0) {
                    x = 0;
                } else if (x + viewWidth > parentWidth) {
                    x = parentWidth - viewWidth;
                }

                if (y < 0) {
                    y = 0;
                } else if (y + viewHeight > parentHeight) {
                    y = parentHeight - viewHeight;
                }
                setY(y);
                setX(x);
                invalidate();
                return true;
            }
            default: {
                return super.onTouchEvent(event);
            }
        }
    }

    //回弹效果
    public void snapToEdge(boolean left) {
        invalidate();
        ValueAnimator valueAnimator;
        if (left) {
            // Runs from the current x, cut to an int, to the edge over 250 ms, setting X on each
            // frame.
            valueAnimator = ValueAnimator.ofInt((int) getX(), 0);
        } else {
            valueAnimator = ValueAnimator.ofInt((int) getX(), parentWidth - viewWidth);
        }
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (Integer) animation.getAnimatedValue();
                setX(x);
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
