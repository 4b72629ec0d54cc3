/*
 * Reports a downward pull on the web view while its page is scrolled to the top, as
 * BottomScrollView does for the bottom edge. The distance goes to the listener while the finger
 * moves, and release reports whether it went beyond 100 pixels.
 */
package com.norvarex.util.myview.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyWebView extends LWebView{
    private int startY = 0;
    private int moveDistance = 0;
    private ScrollTopListener listener;
    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }

    /**
     * Must be set before the first touch, because dispatchTouchEvent calls the listener without a
     * null check.
     */
    public void setOnScrollTopLinstener(ScrollTopListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
               // Positive when the finger moves down. Down at 300 and a move to 380 gives 80,
               // which is reported when scrollY is 0.
               moveDistance = (int) (ev.getRawY()-startY);
                if (moveDistance>50&&getScrollY()==0) {
                    listener.fingerMoveDistance(moveDistance);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                startY=(int) ev.getRawY();
                moveDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (getScrollY()==0) {
                    if (moveDistance > 100) {
                        listener.fingerUpListener(true);
                    }else {
                        listener.fingerUpListener(false);
                    }
                }
                startY=0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ScrollTopListener {
        void fingerMoveDistance(int distance);

        void fingerUpListener(boolean isTrue);
    }
}
