package com.tb.conf.api.struct;

import android.graphics.Rect;

/**
 * 同步信息：当前显示的模块、文档、页、步骤、旋转角度和显示区域。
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
