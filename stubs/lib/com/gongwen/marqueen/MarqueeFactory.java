// Stand-in for the marqueen library's MarqueeFactory (turns data items into marquee item views).
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

/**
 * Subclasses make one item view per data item through generateMarqueeItemView.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    public abstract T generateMarqueeItemView(E data);
}
