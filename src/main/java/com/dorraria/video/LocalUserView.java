/*
 * Wraps the local video in a UserView with a switch-camera button pinned to the top right. The
 * constructor adds the button. The addView override keeps the button above any child added later.
 * onLayout places the button over the top-right corner of the LocalVideoView preview while the
 * camera is open, and over this view's own corner otherwise. Setting the camera-open state
 * requests a new layout, so the placement switches right away.
 */
package com.dorraria.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tb.confmodulelibs.R;

import renmelio.core.video.view.LocalVideoView;

/**
 * 本地视频视图, 右上角带切换摄像头按钮
 * 
 */
public class LocalUserView extends UserView {

	private Button mBtnChangeCamera = null;
	private boolean mbIsCameraOpenSucess = false;

	public LocalUserView(Context context) {
		super(context);

		if (null == mBtnChangeCamera) {
			mBtnChangeCamera = new Button(getContext());
			mBtnChangeCamera
					.setBackgroundResource(R.drawable.tb_local_video_switch_camera);
			mBtnChangeCamera.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.TOP));
			mBtnChangeCamera.setId(R.id.btn_change_camera_id);
			this.addView(mBtnChangeCamera);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// 摄像头打开时按钮对齐预览的右上角, 否则对齐本视图的右上角
		if (mbIsCameraOpenSucess) {
			// Only the first LocalVideoView child is used. If there is none, the button is not
			// laid out in this pass and keeps its previous position.
			for (int i = 0; i < getChildCount(); i++) {
				Class<LocalVideoView> classLocalVideoView = LocalVideoView.class;
				View childView = getChildAt(i);
				if (!classLocalVideoView.isInstance(childView))
					continue;

				LocalVideoView videoView = (LocalVideoView) childView;
				View videoRender = videoView.getPreview();
				int videoRight = videoRender.getRight();
				int videoTop = videoRender.getTop();

				// The button's right edge meets the preview's right edge and its top meets the
				// preview's top, sized by the button's measured width and height.
				mBtnChangeCamera.layout(videoRight
						- mBtnChangeCamera.getMeasuredWidth(), videoTop,
						videoRight, videoTop
								+ mBtnChangeCamera.getMeasuredHeight());
				break;
			}
		} else {
			// l and r are in the parent's coordinates, so r - l gives this view's own right edge.
			// For example, l=100 and r=500 give width 400, so a 48-pixel-wide button spans 352 to
			// 400.
			int width = r - l;
			mBtnChangeCamera.layout(width - mBtnChangeCamera.getMeasuredWidth(), 0,
					width, 0 + mBtnChangeCamera.getMeasuredHeight());
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Without this, a video child added after construction would draw over the button and hide
		// it.
		this.bringChildToFront(mBtnChangeCamera);
	}

	public void setBtnChangeCameraOnClickListenr(View.OnClickListener listener) {
		mBtnChangeCamera.setOnClickListener(listener);
	}

	public void setIsCameraOpenSucess(boolean bIsCameraOpenSucess) {
		this.mbIsCameraOpenSucess = bIsCameraOpenSucess;
		// requestLayout makes onLayout run again, so it picks the alignment for the new state.
		requestLayout();
	}

}
