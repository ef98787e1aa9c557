package renmelio.sdk.listener;

/**
 * 角色变化回调。
 */
public interface ITBUIConfRoleListener {
	boolean TbConfRole_OnRecvSelf(short uid);
	boolean TbConfRole_OnRecvModifyPresenter(short oldPresenter, short newPresenter);
	boolean TbConfRole_OnRecvModifyHost(short oldHost, short newHost);
}
