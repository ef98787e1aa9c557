/*
 * Radio button whose compound drawables, whether from custom attributes or from later calls, are
 * all drawn at one square size taken from a custom attribute. The constructor collects the four
 * drawables and the size in a single pass over the styled attributes. It applies them only after
 * that pass, so the size is known however the attributes are ordered.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quaralia.frame.R;

public class MyRadioButton extends RadioButton
{
	private int mDrawableSize;

	public MyRadioButton(Context context)
	{
		this(context, null);
	}

	public MyRadioButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		// 获得我们所定义的自定义样式属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		int n = a.getIndexCount();
		Drawable drawableLeft = null, drawableTop = null, drawableRight = null, drawableBottom = null;
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			// The cases match attribute indices within R.styleable.MyRadioButton, so they depend
			// on that styleable's order.
			switch (attr)
			{
			case 0:
				drawableRight = a.getDrawable(attr);
				break;
			case 1:
				drawableLeft = a.getDrawable(attr);
				break;
			case 2:
				drawableBottom = a.getDrawable(attr);
				break;
			// If the size attribute is not set at all, this case never runs and mDrawableSize
			// stays 0.
			case 3:
				// 默认设置为50
				mDrawableSize = a.getDimensionPixelSize(attr, 50);
				break;
			case 4:
				drawableTop = a.getDrawable(attr);
				break;
			}
		}
		a.recycle();
		setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * 设置了图片大小
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		// Every non-null drawable is bounded to a square of mDrawableSize, ignoring its intrinsic
		// size. setCompoundDrawables then keeps those bounds.
		if (left != null)
		{
			left.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (right != null)
		{
			right.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (top != null)
		{
			top.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		if (bottom != null)
		{
			bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
		}
		setCompoundDrawables(left, top, right, bottom);
	}
}
