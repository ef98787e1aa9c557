package com.tb.webservice.struct.conf;

import com.tb.webservice.struct.yl.BaseDTO;

/**
 * 码流查询请求：服务地址、接口 key、上报类型号和 JSON 选项。
 */
public class BitStreamObtainDTO extends BaseDTO {
	private static final long serialVersionUID = 1L;

	public int id;
	private String option = "";

	public BitStreamObtainDTO(String url, String key, int id) {
		super(key);
		setWebServiceUrl(url);
		this.id = id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
}
