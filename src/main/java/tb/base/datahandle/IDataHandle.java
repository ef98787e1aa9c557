package tb.base.datahandle;

/**
 * 事件处理者：EventHandle 按事件号分发。
 */
public interface IDataHandle {
	void handleEvent(int eventId, int param, Object obj);
}
