/*
 * Watches vertical drags that pass through this layout and slides a separate control view up out
 * of sight or back down by animating its top margin. dispatchTouchEvent keeps the drag offset from
 * the ACTION_DOWN point and calls hide or show once the offset passes the threshold, then always
 * passes the event on so children still get it. setControlView must be called before any
 * qualifying swipe, and the control view's layout params must be MarginLayoutParams.
 */
package com.belrarel.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qianlai.miaotao.R;

/**
 * 手势操作，上下滑动控制页面隐藏显示
 */
public class GestureFrameLayout extends FrameLayout {

    private ViewGroup.MarginLayoutParams marginParams;
    private ViewGroup controlView;
    private Context context;

    /**
     * Can be overridden by the animDuration XML attribute; swipeThreshold has no attribute.
     */
    private int animDuration = 100;  //渐变动画时间，单位毫秒
    private int swipeThreshold = 100; //滑动超过该距离时触发显示/隐藏
    /**
     * Both flags are false while an animation runs, so repeated move events during a slide start
     * no second animation.
     */
    boolean hidden = false;
    boolean shown = true;

    private float downRawX;
    private float downRawY;

    private int deltaY;
    private int deltaX;

    public GestureFrameLayout(Context context) {
        super(context);
        this.context = context;
        readAttributes(null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.GestureFrameLayout, 0, 0);
            animDuration = attributes.getInteger(R.styleable.GestureFrameLayout_animDuration, animDuration);
            attributes.recycle();
        }
    }

    public void setControlView(ViewGroup controlView) {
        this.controlView = controlView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) ev.getRawX() - (int) downRawX;
                deltaY = (int) ev.getRawY() - (int) downRawY;
                // A drag counts only when horizontal drift stays under 100 px. For example, down
                // at y=500 and a move to y=380 gives deltaY=-120, below -100, so the view hides; a
                // move to y=620 gives +120 and shows it.
                if (deltaY > swipeThreshold && (Math.abs(deltaX) < 100)) {
                    show();
                } else if (deltaY < -swipeThreshold && (Math.abs(deltaX) < 100)) {
                    hide();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void show() {
        if (hidden) {
            hidden = false;
            // Slides from fully above (-height) back to a top margin of 0.
            marginParams = (ViewGroup.MarginLayoutParams) controlView.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-marginParams.height, 0);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    marginParams.setMargins(0, value, 0, 0);
                    controlView.requestLayout();
                    // shown becomes true only on the last frame, so hide stays blocked until this
                    // slide ends.
                    if (valueAnimator.getAnimatedFraction() == 1f) {
                        shown = true;
                    }
                }
            });
            valueAnimator.start();
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            marginParams = (ViewGroup.MarginLayoutParams) controlView.getLayoutParams();
            // The margin first jumps to the current drag offset, then the animation runs from 0 to
            // -height.
            marginParams.setMargins(0, deltaY, 0, 0);
            controlView.requestLayout();

            final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -marginParams.height);
            valueAnimator.setDuration(animDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    marginParams.setMargins(0, value, 0, 0);
                    controlView.requestLayout();
                    if (valueAnimator.getAnimatedFraction() == 1f) {
                        hidden = true;
                    }
                }
            });
            valueAnimator.start();
        }
    }
}
