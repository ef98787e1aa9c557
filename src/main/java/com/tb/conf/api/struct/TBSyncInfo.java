package com.tb.conf.api.struct;

import android.graphics.Rect;

/**
 * Sync state: the module, document, page, step, rotation and display area currently shown.
 */
public class TBSyncInfo {
	public byte nModuleType = 0;
	public int nDocId = 0;
	public int nPageId = 0;
	public byte byteStepId = 0;
	public short dRotate = 0;
	public Rect showRegion = new Rect();

	public TBSyncInfo() {
	}

	public TBSyncInfo(TBSyncInfo other) {
		nModuleType = other.nModuleType;
		nDocId = other.nDocId;
		nPageId = other.nPageId;
		byteStepId = other.byteStepId;
		dRotate = other.dRotate;
		showRegion = other.showRegion == null ? new Rect() : new Rect(other.showRegion);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TBSyncInfo)) {
			return false;
		}
		TBSyncInfo s = (TBSyncInfo) o;
		return nModuleType == s.nModuleType && nDocId == s.nDocId && nPageId == s.nPageId
				&& byteStepId == s.byteStepId && dRotate == s.dRotate
				&& (showRegion == null ? s.showRegion == null : showRegion.equals(s.showRegion));
	}

	@Override
	public int hashCode() {
		return ((nModuleType * 31 + nDocId) * 31 + nPageId) * 31 + byteStepId;
	}
}
