/*
 * Background task that downloads the app configuration XML, parses it into MOAAppConfigModel
 * entries and passes them to WC_MOAMainPageAction.setAppInfo.
 */
package com.quaralia.wuchang.action;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.List;

/**
 * 
 * 加载App配置任务
 */
public class WC_MOALoadAppConfigTask extends BaseTask
{

	public WC_MOALoadAppConfigTask(int type, BaseTaskCallBack taskCallBack)
	{
		super(type, taskCallBack);
	}

	@Override
	public Object execute()
	{
		// Returns Boolean false when the request gives null or the parse yields no entries. It
		// returns true only after setAppInfo has received a non-empty list.
		String res = HttpUtil.get(MOABaseInfo.getAppConfigUrl());

		if (res == null)
		{
			return false;
		}

		List modelList = XMLUtil.getList(res, MOAAppConfigModel.class);

		if (modelList != null && modelList.size() > 0)
		{
			WC_MOAMainPageAction.setAppInfo(modelList);
			return true;
		}
		else
		{
			return false;
		}
	}
}
