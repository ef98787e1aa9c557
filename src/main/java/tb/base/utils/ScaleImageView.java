/*
 * An ImageView that takes its measured height from the spec and sets its width to height times
 * mnScale, which stays 1, so it is square. Size changes are reported to an optional listener.
 */
package tb.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	private int mnScale = 1;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The width spec is ignored, and mnScale is an int, so Math.round changes nothing; a height of
	 * 200 measures as 200 by 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 得到设置的高度
		int measuredHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// 根据固定的比例，设置imageView的宽度
		setMeasuredDimension(Math.round(mnScale * measuredHeightSize),
				measuredHeightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The listener is called only when the size actually changed, not on a re-layout that
		// gives the same size.
		if (w != oldw || h != oldh) {

			if (interfaceScaleImageView != null) {
				interfaceScaleImageView.IInterfaceScaleImageView_sizeChange(w,h);
			}
		}
	}

	private IInterfaceScaleImageView interfaceScaleImageView;

	public void setScaleImageViewInterface(
			IInterfaceScaleImageView interfaceScaleImageView) {
		this.interfaceScaleImageView = interfaceScaleImageView;
	}

	public static interface IInterfaceScaleImageView {

		void IInterfaceScaleImageView_sizeChange(int w, int h);

	}

}
