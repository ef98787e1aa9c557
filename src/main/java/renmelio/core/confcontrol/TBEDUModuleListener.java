/*
 * Implements the education-module callbacks as stubs: each of the three handlers ignores its
 * arguments and returns false.
 */
package renmelio.core.confcontrol;

import renmelio.core.listener.ITBEDUModuleListener;

public class TBEDUModuleListener implements ITBEDUModuleListener{

	@Override
	public boolean TbConfEduEv_OnRecvCallRollStart(short minute, int uidCount) {
		return false;
	}

	@Override
	public boolean TbConfEduEv_OnRecvCallRollStop(short code) {
		return false;
	}

	@Override
	public boolean TbConfEduEv_OnRecvModifyMtgStatus(int priCode, int secCode,
			long optType) {
		return false;
	}

}
