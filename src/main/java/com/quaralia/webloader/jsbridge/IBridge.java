package com.quaralia.webloader.jsbridge;

/**
 * 可注册到JSBridge的接口类标记，其 public static 方法供页面调用
 */
public interface IBridge {
}
