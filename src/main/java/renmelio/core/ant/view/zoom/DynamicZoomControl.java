package renmelio.core.ant.view.zoom;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 缩放与平移控制：把手势（以视图宽高为单位）换算到 ZoomState，限制平移范围，并做惯性滑动。
 * 适配缩放为 zoomMin，此时整张位图正好显示在视图中；相对缩放 zoom / zoomMin 配合宽高比
 * （AspectQuotient）得到每个方向上视图与位图的比例。
 */
public class DynamicZoomControl {

	/** 最大缩放，所有视图共用 */
	public static float MAX_ZOOM = 16f;

	public interface ICallBackAnimationFinish {
		void onAnimationFinish();
	}

	private static final long FRAME_MS = 16;
	/** 每秒速度衰减到原来的比例 */
	private static final float FLING_DECAY_PER_SECOND = 0.05f;
	private static final float MIN_FLING_VELOCITY = 0.01f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = new AspectQuotient();
	private float mZoomMin = 1f;
	private float mPanMinX = 0.5f;
	private float mPanMaxX = 0.5f;
	private float mPanMinY = 0.5f;
	private float mPanMaxY = 0.5f;

	private boolean mbFlingPermission = true;
	private float mVelocityX;
	private float mVelocityY;
	private long mLastFrameTime;
	private boolean mbFlinging = false;
	private ICallBackAnimationFinish mFinishListener = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			_flingStep();
		}
	};

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		mAspectQuotient = aspectQuotient;
	}

	public float getZoomMin() {
		return mZoomMin;
	}

	public void setZoomMin(float zoomMin) {
		mZoomMin = zoomMin;
	}

	public float getPanMinX() {
		return mPanMinX;
	}

	public float getPanMaxX() {
		return mPanMaxX;
	}

	public float getPanMinY() {
		return mPanMinY;
	}

	public float getPanMaxY() {
		return mPanMaxY;
	}

	public void setFlingPermission(boolean permission) {
		mbFlingPermission = permission;
	}

	public void setFlingAnimationFinishListener(ICallBackAnimationFinish listener) {
		mFinishListener = listener;
	}

	/** 按当前缩放重算平移范围，并把平移限制在范围内 */
	public void initPanLimits() {
		_updatePanLimits();
		_limitPan();
		mState.notifyObservers();
	}

	/**
	 * 以视图上的点 (x, y)（视图宽高的比例）为中心缩放 f 倍，该点下的内容保持不动。
	 */
	public void zoom(float f, float x, float y) {
		float prevZoomX = _zoomX();
		float prevZoomY = _zoomY();
		float zoom = mState.getZoom() * f;
		if (zoom < mZoomMin) {
			zoom = mZoomMin;
		}
		if (zoom > MAX_ZOOM) {
			zoom = MAX_ZOOM;
		}
		mState.setZoom(zoom);
		float newZoomX = _zoomX();
		float newZoomY = _zoomY();
		mState.setPanX(mState.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX));
		mState.setPanY(mState.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY));
		_updatePanLimits();
		_limitPan();
		mState.notifyObservers();
	}

	/** 平移 dx、dy（视图宽高的比例） */
	public void pan(float dx, float dy) {
		mState.setPanX(mState.getPanX() + dx / _zoomX());
		mState.setPanY(mState.getPanY() + dy / _zoomY());
		_limitPan();
		mState.notifyObservers();
	}

	/** 以速度 vx、vy（每秒视图宽高的比例）开始惯性滑动，结束时通知监听者 */
	public void startFling(float vx, float vy) {
		stopFling();
		if (!mbFlingPermission) {
			vx = 0;
			vy = 0;
		}
		mVelocityX = vx;
		mVelocityY = vy;
		mLastFrameTime = SystemClock.uptimeMillis();
		mbFlinging = true;
		mHandler.postDelayed(mFlingRunnable, FRAME_MS);
	}

	public void stopFling() {
		mbFlinging = false;
		mHandler.removeCallbacks(mFlingRunnable);
	}

	private void _flingStep() {
		if (!mbFlinging) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		float dt = (now - mLastFrameTime) / 1000f;
		mLastFrameTime = now;
		pan(mVelocityX * dt, mVelocityY * dt);
		float decay = (float) Math.pow(FLING_DECAY_PER_SECOND, dt);
		mVelocityX *= decay;
		mVelocityY *= decay;
		if (Math.abs(mVelocityX) < MIN_FLING_VELOCITY && Math.abs(mVelocityY) < MIN_FLING_VELOCITY) {
			mbFlinging = false;
			if (mFinishListener != null) {
				mFinishListener.onAnimationFinish();
			}
			return;
		}
		mHandler.postDelayed(mFlingRunnable, FRAME_MS);
	}

	/** 相对缩放在 x 方向上：视图宽 / 显示的位图宽 */
	private float _zoomX() {
		float r = mZoomMin > 0 ? mState.getZoom() / mZoomMin : 1f;
		float aq = mAspectQuotient == null || mAspectQuotient.get() <= 0 ? 1f : mAspectQuotient.get();
		return Math.min(r, r * aq);
	}

	private float _zoomY() {
		float r = mZoomMin > 0 ? mState.getZoom() / mZoomMin : 1f;
		float aq = mAspectQuotient == null || mAspectQuotient.get() <= 0 ? 1f : mAspectQuotient.get();
		return Math.min(r, r / aq);
	}

	private static float _maxPanDelta(float zoom) {
		return Math.max(0f, 0.5f * ((zoom - 1) / zoom));
	}

	private void _updatePanLimits() {
		float zx = _zoomX();
		float zy = _zoomY();
		mPanMinX = 0.5f - _maxPanDelta(zx);
		mPanMaxX = 0.5f + _maxPanDelta(zx);
		mPanMinY = 0.5f - _maxPanDelta(zy);
		mPanMaxY = 0.5f + _maxPanDelta(zy);
	}

	private void _limitPan() {
		if (mState.getPanX() < mPanMinX) {
			mState.setPanX(mPanMinX);
		} else if (mState.getPanX() > mPanMaxX) {
			mState.setPanX(mPanMaxX);
		}
		if (mState.getPanY() < mPanMinY) {
			mState.setPanY(mPanMinY);
		} else if (mState.getPanY() > mPanMaxY) {
			mState.setPanY(mPanMaxY);
		}
	}
}
