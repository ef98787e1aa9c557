package renmelio.sdk.interfacekit.confset;

import android.view.ViewGroup;
import com.tb.conf.api.struct.CTBUserEx;
import renmelio.sdk.listener.ITBUIConfUserlistKitListener;

/**
 * 参会人列表接口。
 */
public interface ITBUIConfUserListModuleKit {
	void setConfUIUserlistKitListener( ITBUIConfUserlistKitListener mUserListListener);
	void setConfUserListParentView(ViewGroup parent);
	boolean isSelfHost();
	boolean isSelfPresenter();
	boolean isHostByUid(short uid);
	boolean isPresenterByUid(short uid);
	CTBUserEx userInfoByUid(short uid);
	CTBUserEx getSelfUserInfo();
	CTBUserEx getConfUserInfoByUid(short uid);
}
