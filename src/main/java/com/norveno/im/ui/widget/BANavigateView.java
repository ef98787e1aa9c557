/*
 * A clickable text item in a navigation trail that shows a contact's name and passes that contact
 * to a registered listener on click. setContact fills the text and installs the click handler.
 * setEnd(true) marks the item as the last step: it drops the trailing arrow, greys the text and
 * stops clicks from reaching the listener.
 */
package com.norveno.im.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.data.BAContact;
import com.norveno.im.util.BAUtil;

public class BANavigateView extends TextView{

    private BAContact contact;

    private onNavigateItemClickListener listener;
    /**
     * Read by the click handler; true only after setEnd(true).
     */
    boolean isEnd;
    private Context context;

    public BANavigateView(Context context) {
        super(context);
        this.context = context;
    }

    public boolean isEnd(){
        return isEnd;
    }

    public void setContact(BAContact contact) {
        this.contact = contact;
        String name = contact.getName();
        // Names longer than five characters are cut to five plus an ellipsis, e.g. "Alexander"
        // becomes "Alexa...".
        if (name != null && name.length()>5)
            name = name.substring(0,5)+"...";
        setText(name);
        setTextSize(14);
        // The ripple background is applied only on API levels above 20.
        if (Build.VERSION.SDK_INT>20)
            setBackgroundResource(R.drawable.im_ripple_effect_click_white);
        // This resets any earlier end state, so setEnd(true) has to be called after setContact,
        // not before.
        setnormal();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null&&!isEnd)
                    listener.onNavigateClick(BANavigateView.this.contact);
            }
        });
    }

    private void setnormal(){
        isEnd = false;
        setCompoundDrawables(null,null,BAUtil.getBoundedDrawable(context,R.drawable.im_arrow_right),null);
        setTextColor(getResources().getColor(R.color.colorScrollBarBlue));
    }

    private void setEnd(){
        isEnd = true;
        setCompoundDrawables(null,null,null,null);
        setTextColor(getResources().getColor(R.color.colorScrollBarGray));
    }

    public void setEnd(boolean isEnd){
        if (isEnd)
            setEnd();
        else
            setnormal();
    }


    public void setNavigateItemClickListener(onNavigateItemClickListener listener) {
        this.listener = listener;
    }

    public interface onNavigateItemClickListener {
        void onNavigateClick(BAContact contact);
    }
}
