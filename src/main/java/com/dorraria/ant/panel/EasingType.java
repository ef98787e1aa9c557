package com.dorraria.ant.panel;

/**
 * 缓动方式。
 */
public class EasingType {
	public enum Type {
		IN, OUT, INOUT
	}
}
