/*
 * A ListView whose rows can be swiped sideways to dismiss them, while plain taps still click rows.
 * ACTION_DOWN records the touch point, row and a VelocityTracker. ACTION_MOVE becomes a swipe once
 * horizontal travel passes the slop while vertical travel stays inside it; it then cancels the
 * list's own gesture and slides the row. ACTION_UP either clicks the row or, after a swipe,
 * animates it off or back. A dismissed row's height shrinks to zero before OnDismissCallback gets
 * its position, and the row is then restored. An optional refresh view is disabled during swipes
 * and re-enabled on each release.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MessageAlertListView extends ListView {

    /**
     * Per-gesture touch state, set on ACTION_DOWN and read on move and release; mDownView is null
     * when the press did not land on a row.
     */
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    private int mSlop;
    private int mMaxFlingVelocity;
    private int mMinFlingVelocity;
    /**
     * Width of the pressed row, captured on press; one third of it is the release distance that
     * dismisses, and the full width is how far the dismiss animation slides.
     */
    private int mViewWidth;

    /**
     * Milliseconds used for the slide-off or snap-back and also for the height collapse.
     */
    protected long mAnimationTime = 200;

    private OnDismissCallback onDismissCallback;

    public void setmAnimationTime(long mAnimationTime) {
        this.mAnimationTime = mAnimationTime;
    }

    public void setOnDismissCallback(OnDismissCallback cb) {
        onDismissCallback = cb;
    }

    public MessageAlertListView(Context context) {
        this(context, null);
    }

    public MessageAlertListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageAlertListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        // The minimum fling speed is raised eightfold, so only fast flings dismiss by velocity; a
        // scaled minimum of 50 px/s becomes 400 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;// * 8
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Optional view that is disabled while a row swipe is in progress so a pull-to-refresh parent
     * does not react; it is re-enabled on every ACTION_UP.
     */
    private View swipeRefreshLayout = null;
    public void setSwipeRefreshLayout(View swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handleActionDown(ev);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if(null!=swipeRefreshLayout){
                    swipeRefreshLayout.setEnabled(true);
                }
                handleActionUp(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                return handleActionMove(ev);
            }
        }
        return super.onTouchEvent(ev);
    }


    private void handleActionDown(MotionEvent ev){
        mDownX = ev.getX();
        mDownY = ev.getY();
        // A press outside any row clears the tracked view and tracker, so later move and up events
        // fall back to plain list handling.
        mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
        if (mDownPosition == ListView.INVALID_POSITION) {
            mDownView = null;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return;
        }
        // Child views are indexed from the first visible row, so the adapter position is offset by
        // getFirstVisiblePosition.
        mDownView = getChildAt(mDownPosition - getFirstVisiblePosition());
        if (mDownView != null) {
            mViewWidth = mDownView.getWidth();
        }
        mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);

    }

    private boolean handleActionMove(MotionEvent ev){
        if (mVelocityTracker == null || mDownView == null) {
            return super.onTouchEvent(ev);
        }
        mVelocityTracker.addMovement(ev);
        float deltaX = ev.getX() - mDownX;
        float deltaY = ev.getY() - mDownY;
        // A swipe starts only when horizontal travel exceeds the slop and vertical travel stays
        // under it; once mSwiping is set it stays set for the rest of the gesture even if the
        // finger then drifts vertically.
        if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < mSlop) {
            if(null!=swipeRefreshLayout){
                swipeRefreshLayout.setEnabled(false);
            }
            mSwiping = true;
            // Cancel the list's own handling of this gesture once a horizontal swipe starts
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            // The cancel keeps the event's pointer index bits; onTouchEvent's switch has no case
            // for ACTION_CANCEL, so it reaches super.onTouchEvent and the list stops its own
            // scrolling or pressing.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }

        if (mSwiping) {
            ViewHelper.setTranslationX(mDownView, deltaX);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Rows are expected to contain a view with this id; its elevation is raised while
                // swiping and reset to 0 when either release animation ends.
                mDownView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(10f);
            }

            return true;
        }

        return super.onTouchEvent(ev);
    }


    private void handleActionUp(MotionEvent ev){
        // A release counts as a tap when the press hit a row, vertical drift is under 20 pixels,
        // no swipe started and the release point is also over a row.
        if(mDownPosition != ListView.INVALID_POSITION && (Math.abs( mDownY- ev.getY()) < 20) && !mSwiping &&pointToPosition((int) ev.getX(),(int) ev.getY())>=0){
            performItemClick(mDownView, mDownPosition, 0);
            // The list's own release handling would click the row again, so its gesture is cancelled.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }


        // Without a tracked swipe there is nothing to animate, but the tracker is still released
        // here.
        if (mVelocityTracker == null || mDownView == null || !mSwiping) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return;
        }
        float deltaX = ev.getX() - mDownX;
        // Velocity is in pixels per second because the units argument is 1000 ms.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocityX = Math.abs(mVelocityTracker.getXVelocity());
        float velocityY = Math.abs(mVelocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissRight = false;
        // Distance wins over speed: with a row 900 px wide the threshold is 300 (integer
        // division), so a release at deltaX -350 dismisses to the left whatever the velocity.
        // Otherwise a fling dismisses only within the min and max speeds and when it is more
        // horizontal than vertical, and the signed velocity gives the direction.
        if (Math.abs(deltaX) > mViewWidth / 3) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
            dismissRight = mVelocityTracker.getXVelocity() > 0;
            dismiss = true;
        }
        // Copies are taken because the animation listeners run later, when mDownView and
        // mDownPosition may already belong to a new gesture.
        final View downView = mDownView;
        final int downPosition = mDownPosition;
        if (dismiss) {
            // dismiss
            ViewPropertyAnimator.animate(mDownView).translationX(dismissRight ? mViewWidth : -mViewWidth).alpha(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        downView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(0f);
                    }
                    performDismiss(downView, downPosition);
                }
            });
        } else {
            // A release that does not dismiss slides the row back to its start and restores full
            // opacity.
            ViewPropertyAnimator.animate(mDownView).translationX(0).alpha(1).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        downView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(0f);
                    }
                }
            });
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mSwiping = false;
    }


    private void performDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(mAnimationTime);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the view is reset, so the client drops the item from
                // its data first; height, translation and alpha are then restored because the list
                // reuses this view for other rows.
                if (onDismissCallback != null) {
                    onDismissCallback.onDismiss(dismissPosition);
                }
                // Reset view presentation
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same LayoutParams object is changed on every frame, shrinking the row from
                // its original height to 0.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Callback used to inform the client that a list item has been swiped away.
     */
    public interface OnDismissCallback {
        /**
         * Called after the item at the given position has been dismissed.
         *
         * @param reverSortedPosition
         *            The position of the dismissed item.
         */
        void onDismiss(int reverSortedPosition);
    }
}
