/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), written for this
 * project: only the members the app calls, plus autoRefresh/autoLoadmore/isRefreshing/isLoading
 * so tests can act as the user's gesture and watch the state end.
 *
 * A layout around one list child (which fills it). Pulling down while the child is at its top,
 * or up while it is at its end, drags the child; releasing past THRESHOLD_DP starts a refresh or
 * a load-more and calls the listener. The state holds until finishRefresh/finishLoadmore (after
 * their delay) or finishLoadmoreWithNoMoreData. The state text is drawn in the gap the offset
 * child leaves; there are no extra child views.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int THRESHOLD_DP = 60;
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int threshold;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = IDLE;
    /** Counts started refreshes/load-mores so a late finish cannot end a newer one. */
    private int generation;
    private boolean noMoreData;

    /** Current child offset in px: positive = pulled down, negative = pulled up. */
    private float offset;
    private float downX, downY, dragStartY;
    private boolean dragging, pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = (int) (THRESHOLD_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // ---- listeners and the app-facing API ----

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        scheduleFinish(REFRESHING, delayed, success);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed, boolean success) {
        scheduleFinish(LOADING, delayed, false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        if (state == LOADING) {
            endState();
        }
        return this;
    }

    /** Starts a refresh as a pull-down would. False if busy or no listener is set. */
    public boolean autoRefresh() {
        return startRefresh();
    }

    /** Starts a load-more as a pull-up would. False if busy, no listener, or no more data. */
    public boolean autoLoadmore() {
        return startLoadmore();
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    // ---- state changes shared by the touch path and autoRefresh/autoLoadmore ----

    private boolean startRefresh() {
        if (state != IDLE || refreshListener == null) {
            return false;
        }
        state = REFRESHING;
        generation++;
        setOffset(threshold);
        refreshListener.onRefresh(this);
        return true;
    }

    private boolean startLoadmore() {
        if (state != IDLE || loadmoreListener == null || noMoreData) {
            return false;
        }
        state = LOADING;
        generation++;
        setOffset(-threshold);
        loadmoreListener.onLoadmore(this);
        return true;
    }

    /** Ends {@code which} after the delay, if that same refresh/load-more is still running. */
    private void scheduleFinish(final int which, int delayed, final boolean clearNoMoreData) {
        if (state != which) {
            return;
        }
        final int started = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == which && generation == started) {
                    if (clearNoMoreData) {
                        noMoreData = false; // fresh data: paging starts over
                    }
                    endState();
                }
            }
        }, Math.max(0, delayed));
    }

    private void endState() {
        state = IDLE;
        setOffset(0);
    }

    // ---- touch: drag the child, trigger on release ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    boolean vertical = Math.abs(dy) > touchSlop
                            && Math.abs(dy) > Math.abs(ev.getX() - downX);
                    if (vertical && state == IDLE && isEnabled() && canStartDrag(dy > 0)) {
                        dragging = true;
                        pullingDown = dy > 0;
                        dragStartY = ev.getY();
                        cancelChildTouch(ev);
                    }
                }
                if (dragging) {
                    float pulled = (ev.getY() - dragStartY) / 2; // resistance
                    setOffset(pullingDown ? Math.max(0, pulled) : Math.min(0, pulled));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean far = Math.abs(offset) >= threshold
                            && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    boolean started = far && (pullingDown ? startRefresh() : startLoadmore());
                    if (!started) {
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canStartDrag(boolean down) {
        View child = getContent();
        if (down) {
            return refreshListener != null && (child == null || !child.canScrollVertically(-1));
        }
        return loadmoreListener != null && (child == null || !child.canScrollVertically(1));
    }

    private void cancelChildTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    // ---- showing the state ----

    private void setOffset(float value) {
        offset = value;
        View child = getContent();
        if (child != null) {
            child.setTranslationY(value);
        }
        invalidate();
    }

    private String stateText() {
        if (offset > 0) {
            if (state == REFRESHING) return "正在刷新";
            return offset >= threshold ? "释放刷新" : "下拉刷新";
        }
        if (state == LOADING) return "正在加载";
        if (noMoreData) return "没有更多了";
        return -offset >= threshold ? "释放加载" : "上拉加载";
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        float textMiddle = (textPaint.descent() + textPaint.ascent()) / 2;
        float gapMiddle = offset > 0 ? getPaddingTop() + offset / 2
                : getHeight() - getPaddingBottom() + offset / 2;
        canvas.drawText(stateText(), getWidth() / 2f, gapMiddle - textMiddle, textPaint);
    }

    // ---- measuring and layout: the child fills the layout ----

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(), right, bottom);
        }
    }
}
