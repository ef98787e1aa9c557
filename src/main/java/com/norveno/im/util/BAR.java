/*
 * Resolves a resource name to its integer ID at run time. Each method asks the context's Resources
 * for the name under one resource type in the app's package, and the methods differ only in the
 * type string they pass. getIdentifier returns 0 when no resource matches, so callers must check
 * for 0 before using an ID.
 */
package com.norveno.im.util;

import android.content.Context;

public class BAR {
	
	public static int getStringRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "string", mContext.getPackageName());
	}

	public static int getColorRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "color", mContext.getPackageName());
	}
	
	public static int getStyleRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "style", mContext.getPackageName());
	}
	
	public static int getLayoutRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "layout", mContext.getPackageName());
	}
	
	public static int getIDRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "id", mContext.getPackageName());
	}
	
	public static int getDrawableRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "drawable", mContext.getPackageName());
	}

	public static int getArrayRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "array", mContext.getPackageName());
	}
	
	public static int getAnimRes(Context mContext, String mResName){
		return mContext.getResources().getIdentifier(mResName, "anim", mContext.getPackageName());
	}
}
