/*
 * Watches touches on a ScrollView and reports an upward drag once its content is scrolled to the
 * bottom. dispatchTouchEvent records the start Y on down and reports the distance while the finger
 * moves past the bottom. On release it tells the listener whether the drag went beyond 100 pixels.
 * Every event still goes on to the ScrollView.
 */
package com.norvarex.util.myview.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 *点滑动到底部和松开监听
 */
public class BottomScrollView extends ScrollView {

    public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }
    private OnScrollToBottomListener onScrollToBottom;
    private int startY = 0;
    private int moveDistance = 0;
    private LinearLayout layout;
    /**
     * Must be called before the first touch, because dispatchTouchEvent reads both layout and the
     * listener without null checks. layout's height is the content height used to detect the
     * bottom.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener,LinearLayout layout) {
        this.layout = layout;
       onScrollToBottom = listener;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Down at 800 and a move to 700 gives 100,
                // which passes the 50 threshold once the view is at the bottom.
                moveDistance = (int) (startY - ev.getRawY());
                Log.e("moveDistance",moveDistance+"  "+layout.getHeight()+" "+getScrollY()+getHeight());
                    if (getScrollY()+ getHeight() >= layout.getHeight()&&moveDistance>50) {
                        onScrollToBottom.onScrollBottomListener(moveDistance);
                    }

                break;
            case MotionEvent.ACTION_DOWN:
                startY =(int) ev.getRawY();
                moveDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (getScrollY()+getHeight() >= layout.getHeight()) {
                    /**
                     * 如果移动了超过100的距离
                     */
                    if (moveDistance > 100) {
                        onScrollToBottom.FingerUpLinstener(true);
                    } else {
                        onScrollToBottom.FingerUpLinstener(false);
                    }
                }
                Log.e("up",""+moveDistance);
                startY = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnScrollToBottomListener {
        public void onScrollBottomListener(int disTance);
        public  void  FingerUpLinstener(boolean isTrue);
    }

}
