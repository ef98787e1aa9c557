package com.tb.conf.api.struct.ant;

import android.graphics.Rect;

/**
 * 带文字的标注。
 */
public class CTBAntObjText extends CTBAntObj {
	public String szText;
	public Rect rcTextRect = new Rect();
}
