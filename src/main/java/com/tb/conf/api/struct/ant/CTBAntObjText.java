package com.tb.conf.api.struct.ant;

import android.graphics.Rect;

/**
 * An annotation carrying text.
 */
public class CTBAntObjText extends CTBAntObj {
	public String szText;
	public Rect rcTextRect = new Rect();
}
