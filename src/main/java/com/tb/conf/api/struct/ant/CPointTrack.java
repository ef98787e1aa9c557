package com.tb.conf.api.struct.ant;

/**
 * One point of a stroke (in remote units).
 */
public class CPointTrack {
	public int x;
	public int y;

	public CPointTrack() {
	}

	public CPointTrack(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CPointTrack)) {
			return false;
		}
		CPointTrack p = (CPointTrack) o;
		return x == p.x && y == p.y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
