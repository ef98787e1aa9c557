/*
 * Only stores the given Context; it has no other state or behavior.
 */
package com.norveno.im.function;

import android.content.Context;

public class BACustomSmiley
{
	private Context context;
	public BACustomSmiley(Context context)
	{
		this.context = context;
	}
}
