package com.quaralia.mobileoa.adapter;

import android.content.Context;

import com.quaralia.mobileoa.model.MOATodoHandleModel;

import java.util.List;

/**
 * 待办/已办列表
 */
public class MOATodoListAdapter extends MOATitleListAdapter<MOATodoHandleModel> {

    public MOATodoListAdapter(List<MOATodoHandleModel> list, Context context) {
        super(list, context);
    }

    @Override
    protected String[] getTexts(MOATodoHandleModel model) {
        return new String[] { model.Title, model.FromDispName, model.GenerateDate };
    }
}
