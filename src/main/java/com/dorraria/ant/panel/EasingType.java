package com.dorraria.ant.panel;

/**
 * Easing modes.
 */
public class EasingType {
	public enum Type {
		IN, OUT, INOUT
	}
}
