package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;

import java.util.ArrayList;

/**
 * 系统提醒（邮件反馈等）列表
 */
public class MessageAlertAdapter extends ArrayAdapter<MOAMessageInfoModel> {

    public MessageAlertAdapter(Context context, ArrayList<MOAMessageInfoModel> list) {
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_message_alert_adapter, null);
        }
        MOAMessageInfoModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(model.Subject);
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(
                model.Content == null ? "" : Html.fromHtml(model.Content).toString());
        ((TextView) convertView.findViewById(R.id.tvName)).setText(model.DisplayName);
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(model.FeedBackTime);
        return convertView;
    }
}
