package com.jalvano.chebaoapp.bgaRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and load-more around one content view (a list, grid or scroll view), its only
 * child in the layout file. Pulling down while the content is at its top shows the header of the
 * {@link BGAMeiTuanRefreshViewHolder}; released past the header's height it starts refreshing
 * and tells the delegate, otherwise it springs back. When load-more is enabled in the holder,
 * scrolling the content to its end shows the footer and asks the delegate for more. The host ends
 * either with {@link #endRefreshing()} or {@link #endLoadingMore()}.
 */
public class BGARefreshLayout extends FrameLayout {

    /** Where the pull-down header is. */
    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /** Told when a refresh or a load-more starts. */
    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * @return true if more is being loaded (end it with endLoadingMore), false if there is
         * nothing more, which hides the footer again
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    /** The header moves half as far as the finger. */
    private static final float PULL_RESISTANCE = 2f;
    private static final int ANIMATION_DURATION = 250;

    private final int touchSlop;
    private BGARefreshLayoutDelegate delegate;
    private BGAMeiTuanRefreshViewHolder refreshViewHolder;
    private View contentView;
    private View headerView;
    private View footerView;
    private int headerHeight;
    private int footerHeight;
    private RefreshStatus currentRefreshStatus = RefreshStatus.IDLE;
    private boolean loadingMore;
    private float offset;
    private ValueAnimator offsetAnimator;

    private float downX;
    private float downY;
    private boolean pulling;
    private boolean scrolledUp;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    loadMoreIfAtEnd();
                }
            };

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** Sets the header and footer views; call once the layout is inflated. */
    public void setRefreshViewHolder(BGAMeiTuanRefreshViewHolder refreshViewHolder) {
        if (headerView != null) {
            removeView(headerView);
            removeView(footerView);
        }
        this.refreshViewHolder = refreshViewHolder;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        headerView = refreshViewHolder.getRefreshHeaderView();
        headerView.measure(unspecified, unspecified);
        headerHeight = headerView.getMeasuredHeight();
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        footerView = refreshViewHolder.getLoadMoreFooterView();
        footerView.measure(unspecified, unspecified);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOffset(offset);
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return currentRefreshStatus;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Shows the header spinning and tells the delegate to refresh, as a completed pull would. */
    public void beginRefreshing() {
        if (currentRefreshStatus == RefreshStatus.REFRESHING || loadingMore) {
            return;
        }
        changeStatus(RefreshStatus.REFRESHING);
        animateOffsetTo(headerHeight);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Hides the header again after a refresh. */
    public void endRefreshing() {
        changeStatus(RefreshStatus.IDLE);
        animateOffsetTo(0);
    }

    /** Hides the footer again after a load-more. */
    public void endLoadingMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                scrolledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop) {
                    // The user pushes the content up: reaching its end may load more.
                    scrolledUp = true;
                    loadMoreIfAtEnd();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canStartPull(ev)) {
            pulling = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch (e.g. an empty list): follow it so it can pull.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canStartPull(ev)) {
                    pulling = true;
                }
                if (pulling) {
                    float pulled = Math.max(0, (ev.getY() - downY - touchSlop) / PULL_RESISTANCE);
                    setOffset(pulled);
                    changeStatus(pulled >= headerHeight ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (currentRefreshStatus == RefreshStatus.RELEASE_REFRESH) {
                        beginRefreshingFromPull();
                    } else {
                        changeStatus(RefreshStatus.IDLE);
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** A mostly downward drag past the slop, with the content at its top and nothing running. */
    private boolean canStartPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        return refreshViewHolder != null && currentRefreshStatus != RefreshStatus.REFRESHING
                && !loadingMore && dy > touchSlop && dy > Math.abs(ev.getX() - downX)
                && (contentView == null || !contentView.canScrollVertically(-1));
    }

    private void beginRefreshingFromPull() {
        changeStatus(RefreshStatus.REFRESHING);
        animateOffsetTo(headerHeight);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Starts loading more once the user has scrolled the content to its end. */
    private void loadMoreIfAtEnd() {
        if (!scrolledUp || loadingMore || refreshViewHolder == null || !refreshViewHolder.isLoadingMoreEnabled()
                || delegate == null || currentRefreshStatus != RefreshStatus.IDLE
                || contentView == null || contentView.canScrollVertically(1)) {
            return;
        }
        scrolledUp = false;
        loadingMore = true;
        // The footer shows below the content's end while the delegate loads.
        footerView.setVisibility(VISIBLE);
        contentView.setTranslationY(-footerHeight);
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    private void changeStatus(RefreshStatus status) {
        if (currentRefreshStatus == status) {
            return;
        }
        currentRefreshStatus = status;
        if (refreshViewHolder == null) {
            return;
        }
        switch (status) {
            case PULL_DOWN:
                refreshViewHolder.changeToPullDown();
                break;
            case RELEASE_REFRESH:
                refreshViewHolder.changeToReleaseRefresh();
                break;
            case REFRESHING:
                refreshViewHolder.changeToRefreshing();
                break;
            default:
                refreshViewHolder.changeToIdle();
                break;
        }
    }

    /** Moves the content down by offset px, with the header just above it. */
    private void setOffset(float offset) {
        this.offset = offset;
        if (headerView != null) {
            headerView.setTranslationY(offset - headerHeight);
        }
        if (contentView != null && !loadingMore) {
            contentView.setTranslationY(offset);
        }
    }

    private void animateOffsetTo(float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }
}
