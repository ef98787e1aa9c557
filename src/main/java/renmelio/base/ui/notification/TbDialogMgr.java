package renmelio.base.ui.notification;

/**
 * SDK 界面使用的对话框管理，与会议界面的对话框管理相同。
 */
public class TbDialogMgr extends com.dorraria.base.TbDialogMgr {
}
