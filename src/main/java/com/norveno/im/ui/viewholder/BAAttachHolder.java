/*
 * Looks up the title text and underline view of an attachment item once, so callers can keep the
 * holder and skip repeated findViewById searches.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.norveno.im.R;

public class BAAttachHolder {
    public TextView type;
    public View underLine;
    public static BAAttachHolder init(View view){
        BAAttachHolder attachHolder = new BAAttachHolder();
        attachHolder.type = (TextView)view.findViewById(R.id.iv_attach_title);
        attachHolder.underLine = view.findViewById(R.id.iv_attach_underline);
        return attachHolder;
    }
}
