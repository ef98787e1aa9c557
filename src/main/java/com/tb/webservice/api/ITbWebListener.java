package com.tb.webservice.api;

import com.tb.webservice.base.BaseResultDTO;

/**
 * Web 服务调用的回调：开始前、成功（result 为 0）、失败。
 */
public interface ITbWebListener {
	void onWSPreExecute();

	void onWSPostExecuteSuc(BaseResultDTO baseResultDTO);

	void onWSPostExecuteFail(BaseResultDTO baseResultDTO);
}
