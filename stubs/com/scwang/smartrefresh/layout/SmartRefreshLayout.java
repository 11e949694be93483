/* Stand-in for SmartRefreshLayout (not served by Maven Central): a layout holding one content
 * child. Pulling the content down past the header when it is at its top calls onRefresh; pulling
 * it up past the footer when it is at its bottom calls onLoadmore. Layouts name this class. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView header;
    private ClassicsFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean noMoreData;
    private int state = IDLE;
    /** How far the content is moved: down (> 0) shows the header, up (< 0) the footer. */
    private float offset;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            if (state == REFRESHING) {
                state = IDLE;
                header.setText("下拉刷新");
                animateTo(0);
            }
        }
    };

    private final Runnable endLoadmore = new Runnable() {
        @Override
        public void run() {
            if (state == LOADING) {
                state = IDLE;
                footer.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
                animateTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, padding, 0, padding);
        header.setText("下拉刷新");
        footer = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The one child from the layout file is the content; header and footer go around it.
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setRefreshFooter(ClassicsFooter newFooter) {
        newFooter.setText(footer.getText());
        removeView(footer);
        footer = newFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        if (enable) {
            noMoreData = false;
            if (state != LOADING) {
                footer.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        removeCallbacks(endRefresh);
        postDelayed(endRefresh, delayed);
    }

    @Override
    public void finishLoadmore() {
        finishLoadmore(0);
    }

    @Override
    public void finishLoadmore(int delayed) {
        removeCallbacks(endLoadmore);
        postDelayed(endLoadmore, delayed);
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        footer.setText("没有更多数据了");
        finishLoadmore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content) {
                contentHeight = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
        applyOffset();
    }

    /**
     * Pulls are detected only by intercepting raw touch events here; the library also takes part
     * in nested scrolling with scrolling children, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY());
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev.getY())) {
                    // The finger moves twice as far as the content, which feels like resistance.
                    float dy = (ev.getY() - downY) / 2;
                    offset = dy > 0 ? Math.min(dy, header.getHeight() * 2)
                            : Math.max(dy, -footer.getHeight() * 2);
                    header.setText(offset >= header.getHeight() ? "释放立即刷新" : "下拉刷新");
                    if (!noMoreData) {
                        footer.setText(-offset >= footer.getHeight() ? "释放立即加载" : "上拉加载更多");
                    }
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a pull once the finger has moved past the touch slop: down when the content is at
     * its top, up when it is at its bottom and loading more is enabled.
     */
    private boolean startDrag(float y) {
        float dy = y - downY;
        if (!dragging && state == IDLE && content != null && Math.abs(dy) > touchSlop) {
            if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) {
                dragging = true;
            } else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
                dragging = true;
            }
            if (dragging) {
                downY = y;
            }
        }
        return dragging;
    }

    /** Starts a refresh or load when pulled far enough, otherwise springs back. */
    private void release() {
        if (offset >= header.getHeight() && refreshListener != null) {
            state = REFRESHING;
            header.setText("正在刷新...");
            animateTo(header.getHeight());
            refreshListener.onRefresh(this);
        } else if (-offset >= footer.getHeight() && !noMoreData && loadmoreListener != null) {
            state = LOADING;
            footer.setText("正在加载...");
            animateTo(-footer.getHeight());
            loadmoreListener.onLoadmore(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
    }
}
