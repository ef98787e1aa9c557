package com.bellelin.basdk.cmd.request;

import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdHead;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端发出的命令。每个请求在创建时取得一个新的命令序号。
 */
public abstract class BARequest extends BABaseCommand {
	private static final AtomicInteger ORDER = new AtomicInteger(0);

	public BARequest() {
		head = new BACmdHead(ORDER.incrementAndGet(), 0);
	}

	/**
	 * 由参数填写命令码、参数、属性和正文
	 */
	public abstract void createCmd(Object args);
}
