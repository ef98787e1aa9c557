package renmelio.core.listener;

/**
 * 课堂模块回调。
 */
public interface ITBEDUModuleListener {
	boolean TbConfEduEv_OnRecvCallRollStart(short minute, int uidCount);
	boolean TbConfEduEv_OnRecvCallRollStop(short code);
	boolean TbConfEduEv_OnRecvModifyMtgStatus(int priCode, int secCode, long optType);
}
