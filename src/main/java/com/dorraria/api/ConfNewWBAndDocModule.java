package com.dorraria.api;

/**
 * 新建白板和文档的模块，退出会议界面时清理。
 */
public class ConfNewWBAndDocModule {
	public void clear() {
	}
}
