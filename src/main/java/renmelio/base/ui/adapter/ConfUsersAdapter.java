package renmelio.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;

import java.util.ArrayList;
import java.util.List;

import tb.tbconfsdk.R;

/**
 * 参会人列表：每行显示名字、角色、音频和视频状态；自己的音视频按钮控制自己，
 * 主持人可以控制别人的音视频权限，主持人/主讲人点“更多”弹出操作菜单。
 */
public class ConfUsersAdapter extends BaseAdapter {

	public interface IConfUserCallBack {
		void onAudioChange(CTBUserEx user);

		void onVideoChange(CTBUserEx user);

		void onDisplayNameChange(CTBUserEx user);

		void onHostPermissionChange(View v, CTBUserEx user);

		void onPresenterPermissionChange(View v, CTBUserEx user);
	}

	private Context mContext;
	private List<CTBUserEx> mList = new ArrayList<CTBUserEx>();
	private TBConfMgr mTbConfMgr;
	private IConfUserCallBack mCallback = null;

	public ConfUsersAdapter(Context context, List<CTBUserEx> list, TBConfMgr tbConfMgr) {
		mContext = context;
		mTbConfMgr = tbConfMgr;
		setList(list);
	}

	public void setList(List<CTBUserEx> list) {
		mList = list == null ? new ArrayList<CTBUserEx>() : list;
	}

	public void setIConfUserCallBackListener(IConfUserCallBack callback) {
		mCallback = callback;
	}

	/** 释放列表和引用 */
	public void IconRecycle() {
		mList = new ArrayList<CTBUserEx>();
		mContext = null;
		mTbConfMgr = null;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		TextView name;
		TextView role;
		ImageView audio;
		ImageView video;
		ImageView more;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_item_conf_user, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.conf_user_item_tv_name);
			holder.role = (TextView) convertView.findViewById(R.id.conf_user_item_tv_role);
			holder.audio = (ImageView) convertView.findViewById(R.id.conf_user_item_iv_audio);
			holder.video = (ImageView) convertView.findViewById(R.id.conf_user_item_iv_video);
			holder.more = (ImageView) convertView.findViewById(R.id.conf_user_item_iv_more);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CTBUserEx user = mList.get(position);
		CTBUserEx self = mTbConfMgr == null ? null : mTbConfMgr.ConfGetSelfUserInfo();
		boolean isSelf = self != null && self.uid == user.uid;
		boolean selfHost = mTbConfMgr != null && mTbConfMgr.ConfIsSelfHost();
		boolean selfPresenter = mTbConfMgr != null && mTbConfMgr.ConfIsSelfPresenter();

		holder.name.setText(isSelf ? user.name + mContext.getString(R.string.tb_user_list_me) : user.name);
		holder.role.setText(_roleText(user));

		holder.audio.setImageResource(_audioIcon(user));
		holder.video.setImageResource(_videoIcon(user));
		boolean canControl = isSelf || selfHost;
		holder.audio.setEnabled(canControl);
		holder.video.setEnabled(canControl);
		((View) holder.more.getParent()).setVisibility(!isSelf && (selfHost || selfPresenter) ? View.VISIBLE : View.GONE);

		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onDisplayNameChange(user);
				}
			}
		});
		holder.audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onAudioChange(user);
				}
			}
		});
		holder.video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onVideoChange(user);
				}
			}
		});
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback == null || mTbConfMgr == null) {
					return;
				}
				if (mTbConfMgr.ConfIsSelfHost()) {
					mCallback.onHostPermissionChange(v, user);
				} else if (mTbConfMgr.ConfIsSelfPresenter()) {
					mCallback.onPresenterPermissionChange(v, user);
				}
			}
		});
		return convertView;
	}

	private String _roleText(CTBUserEx user) {
		if (mTbConfMgr == null) {
			return "";
		}
		boolean host = mTbConfMgr.ConfIsHostUid(user.uid);
		boolean presenter = mTbConfMgr.ConfIsPresenterUid(user.uid);
		if (host && presenter) {
			return mContext.getString(R.string.tb_user_list_role_host_presenter);
		} else if (host) {
			return mContext.getString(R.string.tb_user_list_role_host);
		} else if (presenter) {
			return mContext.getString(R.string.tb_user_list_role_presenter);
		}
		return "";
	}

	private static int _audioIcon(CTBUserEx user) {
		if (!user.HasPermissionSendAudio()) {
			return R.drawable.tb_ic_menu_audio_close_and_forbid;
		}
		if (user.IsAudioReq()) {
			return R.drawable.tb_ic_menu_audio_wait;
		}
		return user.IsAudioEnabled() ? R.drawable.tb_ic_menu_audio_open : R.drawable.tb_ic_menu_audio_close;
	}

	private static int _videoIcon(CTBUserEx user) {
		if (!user.HasPermissionSendVideo()) {
			return R.drawable.tb_ic_menu_video_close_and_forbid;
		}
		if (user.IsVideoReq_USB()) {
			return R.drawable.tb_ic_menu_video_wait;
		}
		return user.IsVideoEnabled_USB() ? R.drawable.tb_ic_menu_video_open : R.drawable.tb_ic_menu_video_close;
	}
}
