package com.zalsano.cxwlocator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame whose drag view slides up and down over the other children. The drag view's first child
 * is its handle: shut, only the handle shows at the bottom of the drag view's place; open, the
 * drag view lies where it was laid out. A vertical drag that starts on the handle moves the view,
 * and on release it snaps to the nearer end. It starts shut.
 */
public class DragLayout extends FrameLayout {

    private View dragView;
    private boolean isOpen;
    private boolean dragging;
    private float downY;
    private float downOffset;
    private int touchSlop;
    private OnStateChangeListener listener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View view) {
        dragView = view;
        requestLayout();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        setOpen(!isOpen);
    }

    private void setOpen(boolean open) {
        boolean changed = isOpen != open;
        isOpen = open;
        dragView.setTranslationY(open ? 0 : shutOffset());
        if (changed && listener != null) {
            listener.stateChanged(open);
        }
    }

    /**
     * How far down the drag view moves when shut: all of it but the handle.
     */
    private int shutOffset() {
        return dragView.getHeight() - ((ViewGroup) dragView).getChildAt(0).getHeight();
    }

    private boolean onHandle(float y) {
        float top = dragView.getTop() + dragView.getTranslationY();
        return y >= top && y <= top + ((ViewGroup) dragView).getChildAt(0).getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dragView != null && !dragging) {
            dragView.setTranslationY(isOpen ? 0 : shutOffset());
        }
    }

    /**
     * Takes the touch over from the children (the handle's click, the map) only once it has moved
     * vertically past the touch slop from a start on the handle.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = dragView.getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (onHandle(downY) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down; keep the gesture if it is on the handle.
                return onHandle(ev.getY());
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float offset = downOffset + ev.getY() - downY;
                dragView.setTranslationY(Math.max(0, Math.min(shutOffset(), offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpen(dragView.getTranslationY() < shutOffset() / 2f);
                return true;
        }
        return true;
    }

    public interface OnStateChangeListener {
        void stateChanged(boolean isOpen);
    }
}
