/*
 * Lays out two child views side by side, or one of them full size with the other collapsed,
 * according to an integer split-screen mode. onMeasure picks up the first two children and sizes
 * them per mode, onLayout places them from those measured sizes, and both switch on the same mode
 * field, so a new mode needs matching cases in both. zoomVideo and zoomConfData swap a split mode
 * for its full-screen counterpart and back while recording which kind of zoom is active in
 * mnZoomState. setSplitScreenMode uses that record plus the ConfSplitScreenEvent queries to carry
 * a zoom across mode changes, and these methods request a new layout.
 */
package com.dorraria.base.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorraria.api.ConfSplitScreenEvent;

import tb.base.utils.TBVideoSize;

public class SplitScreenLayout extends ViewGroup {
	/**
	 * Taken as child 0 and child 1 on the first measure that finds a child; later changes to the
	 * children are not picked up.
	 */
	private View mviewChild1;
	private View mviewChild2;

	private ISplitScreenListener mlistenerLocalVideo;
	private ISplitScreenListener mlistenerRemoteVideo;

	// bit 1: video zoomed, bit 2: conference data zoomed
	private int mnZoomState;
	/**
	 * Set when a zoom method enters a zoomed mode and cleared when it leaves one;
	 * setSplitScreenMode reads it to decide whether to carry a zoom across a mode change.
	 */
	private boolean mbZoomed;

	/**
	 * Starts at -1, which no switch handles, so nothing is measured or placed until a mode is set.
	 */
	private int mSplitScreenMode;

	/**
	 * Recomputed on every measure pass from the incoming specs.
	 */
	private int containerWidthSize;
	private int containerHeightSize;
	private TBVideoSize.Size twoSplitScreen;
	private TBVideoSize.Size threeSplitScreen;

	/**
	 * Queried only by setSplitScreenMode while zoomed, so it must be set before a mode change
	 * happens in that state.
	 */
	private ConfSplitScreenEvent mconfSplitScreenEvent;

	public static final int video_frame = 1;
	public static final int content_frame = 2;

	/**
	 * Delegates to the two-argument constructor so the zoom and mode fields start from the same
	 * values.
	 */
	public SplitScreenLayout(Context context) {
		this(context, null);
	}

	public SplitScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mnZoomState = 0;

		mbZoomed = false;

		mSplitScreenMode = -1;
	}

	public SplitScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mnZoomState = 0;

		mbZoomed = false;

		mSplitScreenMode = -1;
	}

	/**
	 * Measures both children with EXACTLY specs chosen by mode: one full-size child and one
	 * collapsed to 1x1 (0x0 in mode 34), both collapsed, or a side-by-side split whose two widths
	 * add up to the container width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are captured once; getChildAt(1) returns null when only one child exists, and
		// the measure calls below expect both.
		if (mviewChild1 == null && getChildAt(0) != null) {
			mviewChild1 = this.getChildAt(0);
			mviewChild2 = this.getChildAt(1);
		}

		// Only the sizes are read; the spec modes are not consulted, so every child spec below is
		// EXACTLY however the parent measured this view.
		containerWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		containerHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// For a 1280x720 container, twoSplitScreen is fitted into a 640x720 box and
		// threeSplitScreen into a 1280x360 box; split modes use the returned width for child 1.
		twoSplitScreen = TBVideoSize.calculateSizeOfContainerSize(containerWidthSize / 2, containerHeightSize);
		threeSplitScreen = TBVideoSize.calculateSizeOfContainerSize(containerWidthSize, containerHeightSize / 2);

		switch (mSplitScreenMode) {
		case 1: {
			// The height comes from the current spec, because getMeasuredHeight() would still hold
			// the previous pass's value until setMeasuredDimension runs at the end.
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(
								(threeSplitScreen.width), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			// Child 2 takes whatever width child 1 leaves, so if threeSplitScreen.width came back
			// as 480 in a 1280-wide container, child 2 is 800 wide.
			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec((containerWidthSize - (threeSplitScreen.width)),
														View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 2: {
			// Child 1 is collapsed to 1x1 rather than skipped, so it still gets a fresh measured
			// size, and onLayout then gives it an empty frame. Modes 3, 9, 12 to 17, 19 and 25
			// measure the same way.
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 3: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		// Child 1 fills the container and child 2 collapses to 1x1, as in modes 4, 6, 11, 20, 22,
		// 23, 27 to 31, 33 and 36.
		case 5: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		case 9: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		// Modes 20 and 23 measure like mode 4, but onLayout centres child 1 horizontally by its
		// measured width.
		case 20:
		case 4:
		case 23: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		case 6:
		case 11: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		// Split as in mode 1, with child 1 sized from the full-width, half-height fit.
		case 7:
		case 8:
		case 10: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(threeSplitScreen.width, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec((containerWidthSize - threeSplitScreen.width),
														View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

		}
			break;
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 25: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 17:
		case 19: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		// Split as in mode 1 but using twoSplitScreen, fitted into half the width at full height;
		// modes 21 and 24 do the same.
		case 18: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec((twoSplitScreen.width), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec((containerWidthSize - (twoSplitScreen.width)),
														View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 21: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(twoSplitScreen.width, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec((containerWidthSize - twoSplitScreen.width),
														View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 22: {
			// The container size here also comes from the current specs.
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		case 24: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec((twoSplitScreen.width), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec((containerWidthSize - (twoSplitScreen.width)),
														View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
		}
			break;
		case 27:
		case 28:
		case 29: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		case 30: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
		}
			break;
		case 31: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
		}
			break;
		// Both children collapse to 1x1, and onLayout gives both an empty frame.
		case 32: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
		}
			break;
		case 36: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));
			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		case 33: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		// Child 2 gets 0x0 here rather than the 1x1 used elsewhere.
		case 34: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(containerWidthSize, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(containerHeightSize, View.MeasureSpec.EXACTLY));

			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
		}
			break;
		case 35: {
			mviewChild1.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
			mviewChild2.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));

		}
			break;
		// Unlisted modes, including the initial -1, measure no children; only this view's own size
		// is set below.
		default:
			break;
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Places the children from the sizes onMeasure gave them, so it relies on a measure pass with
	 * the same mode having run first. It reads both children's sizes before the switch, so two
	 * children must have been captured even for modes without a case.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width1 = mviewChild1.getMeasuredWidth();
		int height1 = mviewChild1.getMeasuredHeight();
		int width2 = mviewChild2.getMeasuredWidth();
		int height2 = mviewChild2.getMeasuredHeight();

		switch (mSplitScreenMode) {
		case 1: {
			// Child 1 spans the full height from the left edge; child 2 starts where child 1 ends,
			// runs to the right edge and uses its own measured height.
			mviewChild1.layout(0, 0, width1, getMeasuredHeight());
			mviewChild2.layout(width1, 0, getMeasuredWidth(), height2);
		}
			break;
		case 2: {
			// A 0,0,0,0 frame hides child 1 without removing it or touching its visibility.
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 3: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 5: {
			mviewChild1.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 19:
		case 9: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 4: {
			mviewChild1.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 20:
		case 23: {
			// child 1 centred horizontally
			mviewChild1.layout((getMeasuredWidth() - width1) / 2, 0,
								width1 + (getMeasuredWidth() - width1) / 2, height1);
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 6:
		case 11: {
			mviewChild1.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 7: {
			mviewChild1.layout(0, 0, width1, getMeasuredHeight());
			mviewChild2.layout(width1, 0, getMeasuredWidth(), height2);
		}
			break;
		case 8: {
			mviewChild1.layout(0, 0, width1, getMeasuredHeight());
			mviewChild2.layout(width1, 0, getMeasuredWidth(), height2);
		}
			break;
		case 10: {
			mviewChild1.layout(0, 0, width1, getMeasuredHeight());
			mviewChild2.layout(width1, 0, getMeasuredWidth(), height2);
		}
			break;
		case 12: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 13: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 14: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 15: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 16:
		case 25: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		case 17: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, width2, height2);
		}
			break;
		// With a 720-high layout and a 480-high child 1, the offset is (720 - 480) / 2 = 120, so
		// child 1 spans top 120 to bottom 600.
		case 18: {
			// child 1 centred vertically
			mviewChild1.layout(0, (getMeasuredHeight() - height1) / 2, width1,
								height1 + (getMeasuredHeight() - height1) / 2);

			mviewChild2.layout(width1, 0, getMeasuredWidth(), height2);
		}
			break;
		case 21: {
			mviewChild1.layout(0, (getMeasuredHeight() - height1) / 2, width1,
								height1 + (getMeasuredHeight() - height1) / 2);

			// Child 2 spans the last width2 pixels, matching its measured width.
			mviewChild2.layout((getMeasuredWidth() - width2), 0, getMeasuredWidth(), getMeasuredHeight());
		}
			break;
		case 22: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 24: {
			// Child 1 sits at the top left at its measured size, not centred as in mode 21, while
			// child 2 is flush with the right edge.
			mviewChild1.layout(0, 0, width1, height1);
			mviewChild2.layout((getMeasuredWidth() - width2), 0, getMeasuredWidth(), getMeasuredHeight());
		}
			break;
		case 27:
		case 33:
		case 36: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 28:
		{
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 29: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 30: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 31: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		// Both children get empty frames, matching their 1x1 measure.
		case 32: {
			mviewChild1.layout(0, 0, 0, 0);
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 34: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		case 35: {
			mviewChild1.layout(0, 0, getMeasuredWidth(), this.getMeasuredHeight());
			mviewChild2.layout(0, 0, 0, 0);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps a mode for its video full-screen counterpart or back: 1 and 31, 4 and 36, 7 and 30, 8
	 * and 27, 24 and 32, each pair mapping both ways. Other modes are left alone and keep the
	 * current mbZoomed, which still drives bit 1 below, so a call in an unlisted mode while zoomed
	 * sets bit 1 too.
	 */
	public void zoomVideo(boolean relayout) {
		switch (mSplitScreenMode) {
		case 1:
			mSplitScreenMode = 31;
			mbZoomed = true;
			break;
		case 4:
			mSplitScreenMode = 36;
			mbZoomed = true;
			break;
		case 7:
			mSplitScreenMode = 30;
			mbZoomed = true;
			break;
		case 8:
			mSplitScreenMode = 27;
			mbZoomed = true;
			break;
		case 24:
			mSplitScreenMode = 32;
			mbZoomed = true;
			break;
		case 27:
			mSplitScreenMode = 8;
			mbZoomed = false;
			break;
		case 30:
			mSplitScreenMode = 7;
			mbZoomed = false;
			break;
		case 31:
			mSplitScreenMode = 1;
			mbZoomed = false;
			break;
		case 32:
			mSplitScreenMode = 24;
			mbZoomed = false;
			break;
		case 36:
			mSplitScreenMode = 4;
			mbZoomed = false;
			break;
		default:
			break;
		}

		// From mode 7 a call sets mode 30 and mbZoomed, taking mnZoomState from 0 to 1; a second
		// call returns to 7 and clears bit 1 back to 0.
		if (mbZoomed)
			mnZoomState |= 1;
		else
			mnZoomState &= ~1;

		// Passing false lets setSplitScreenMode reuse the mode swap and issue a single
		// requestLayout itself.
		if (relayout)
			this.requestLayout();
	}

	/**
	 * Same toggle for the conference data full-screen modes and bit 2: 1 and 14, 7 and 12, 8 and
	 * 13, 10 and 15, 18 and 25, each mapping both ways; other modes keep the current mode and
	 * mbZoomed.
	 */
	public void zoomConfData(boolean relayout) {

		switch (mSplitScreenMode) {
		case 1:
			mSplitScreenMode = 14;
			mbZoomed = true;
			break;
		case 7:
			mSplitScreenMode = 12;
			mbZoomed = true;
			break;
		case 10:
			mSplitScreenMode = 15;
			mbZoomed = true;
			break;
		case 18:
			mSplitScreenMode = 25;
			mbZoomed = true;
			break;
		case 8:
			mSplitScreenMode = 13;
			mbZoomed = true;
			break;
		case 12:
			mSplitScreenMode = 7;
			mbZoomed = false;
			break;
		case 13:
			mSplitScreenMode = 8;
			mbZoomed = false;
			break;
		case 14:
			mSplitScreenMode = 1;
			mbZoomed = false;
			break;
		case 15:
			mSplitScreenMode = 10;
			mbZoomed = false;
			break;
		case 25:
			mSplitScreenMode = 18;
			mbZoomed = false;
			break;
		default:
			break;
		}

		// From mode 18 a call sets mode 25 and bit 2, giving 2; calling zoomVideo next in mode 25,
		// which it does not list, keeps mbZoomed true and sets bit 1 too, giving 3.
		if (mbZoomed)
			mnZoomState |= 2;
		else
			mnZoomState &= ~2;

		if (relayout)
			this.requestLayout();
	}

	/**
	 * Sets the mode and, when a zoom is active, tries to carry it over: the recorded bit picks
	 * video or data zoom, the ConfSplitScreenEvent queries decide whether that content is still
	 * present, and the matching zoom method is re-applied to the new mode. For example, with video
	 * zoomed and new mode 1 while conference data exists, zoomVideo turns 1 into 31 and sets bit 1
	 * again, so the full-screen video survives the change.
	 */
	public void setSplitScreenMode(int splitScreenMode) {
		mSplitScreenMode = splitScreenMode;

		if (mbZoomed) {
			// The video branch is tested first, so when both bits are set it wins whenever the
			// event reports local or remote video.
			if ((mnZoomState & 1) != 0 && mconfSplitScreenEvent.hasLocalOrRemoteVideoData() == true) {
				// Cleared so the zoom method rebuilds the state; afterwards only the re-applied
				// zoom's bit can be set.
				mnZoomState = 0;

				// The zoom is re-applied only if conference data is present or both videos are;
				// otherwise it is dropped and the new mode is shown as given.
				if (mconfSplitScreenEvent.hasConferenceData() != 0
						|| mconfSplitScreenEvent.hasRemoteAndLocalVideoData() == true)
					zoomVideo(false);
				else
					mbZoomed = false;
				this.requestLayout();
				return;
			} else if ((mnZoomState & 2) != 0 && mconfSplitScreenEvent.hasConferenceData() != 0) {
				mnZoomState = 0;
				// Data zoom is re-applied only if some video is present alongside it; otherwise
				// the zoom is dropped.
				if (mconfSplitScreenEvent.hasLocalOrRemoteVideoData() == true)
					zoomConfData(false);
				else
					mbZoomed = false;
				this.requestLayout();
				return;
			}

			// Reached when the recorded bit's content check fails or no bit is set; the zoom is
			// dropped and the mode is shown as given.
			mbZoomed = false;
		}

		mnZoomState = 0;
		this.requestLayout();
	}

	/**
	 * Lists exactly the modes that zoomConfData maps from or to.
	 */
	public boolean isConfDataShowing() {
		switch (mSplitScreenMode) {
		case 1:
		case 7:
		case 8:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
		case 18:
		case 25:
			return true;
		}
		return false;
	}

	/**
	 * Clears only mbZoomed, leaving mode and mnZoomState as they are, so the next
	 * setSplitScreenMode skips the carry-over branch and resets mnZoomState to 0.
	 */
	public void clearFullScreenState() {
		mbZoomed = false;
	}

	public void setConfSplitScreenEvent(ConfSplitScreenEvent confSplitScreenEvent) {
		mconfSplitScreenEvent = confSplitScreenEvent;
	}

	public interface ISplitScreenListener {
		abstract public void onSingleTapConfirmed();

		abstract public void onDoubleTap();

		abstract public void onFlingLeft();

		abstract public void onFlingRight();
	}
}
