package com.dorraria.ant.panel;

import android.view.animation.Interpolator;

/**
 * Bounce easing interpolator.
 */
public class BounceInterpolator implements Interpolator {
	private final EasingType.Type mType;

	public BounceInterpolator(EasingType.Type type) {
		mType = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (mType) {
			case IN:
				return _in(t);
			case INOUT:
				return t < 0.5f ? _in(t * 2) * 0.5f : _out(t * 2 - 1) * 0.5f + 0.5f;
			case OUT:
			default:
				return _out(t);
		}
	}

	private static float _in(float t) {
		return 1 - _out(1 - t);
	}

	private static float _out(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		} else {
			t -= 2.625f / 2.75f;
			return 7.5625f * t * t + 0.984375f;
		}
	}
}
