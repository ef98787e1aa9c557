package com.bellelin.basdk.cmd;

/**
 * 命令头：命令序号（应答按序号与请求对应）和命令状态（0 表示成功）
 */
public class BACmdHead {
	private int cmdOrder;
	private int cmdStatus;

	public BACmdHead(int cmdOrder, int cmdStatus) {
		this.cmdOrder = cmdOrder;
		this.cmdStatus = cmdStatus;
	}

	public int getCmdOrder() {
		return cmdOrder;
	}

	public int getCmdStatus() {
		return cmdStatus;
	}
}
