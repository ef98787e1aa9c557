/*
 * Adapter that turns a list of chat message models into list rows, choosing one of eight row
 * layouts by whether the current user (mySequenceId) sent the message and whether it carries text,
 * a picture, voice or a file. getView inflates a row or reuses one through ViewHolder, then binds
 * the avatar, sender name, send-time separator, progress and resend indicators and the content,
 * and attaches click and long-click listeners to the content bubble. Clicks play voice through one
 * shared MediaPlayer, open or download files, or open a gallery preview; long clicks show a
 * copy/delete/forward popup. Resend, delete and forward go to the Handler passed by the owning
 * screen, so only the six-argument constructor enables them. The update methods refresh a single
 * visible row without rebinding the whole list.
 */
package com.quaralia.wuchang.msgRecords;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.action.IM_CONSTANT;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileim.utils.TextViewSetImage;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.webloader.BaseWebLoader;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WC_IMChatMsgViewAdapter extends BaseAdapter {
	private Context con;
	/**
	 * The list is kept by reference and read on every bind, so the owner changes it and then calls
	 * refresh.
	 */
	private List<IMChatMsgModel> coll;
	/**
	 * Compared with each message's sender_userid to tell sent rows from received ones, and to
	 * choose the voice icons.
	 */
	private String mySequenceId;

	private LayoutInflater mInflater;
	private MediaPlayer mPlayer; // 播放语音
	private boolean isPlaying = false; // 播放状态
	/**
	 * Holds the popup last shown so its button handlers can dismiss it; each long press replaces
	 * it.
	 */
	private PopupWindow popupWindow;
	private MOANetDiskAction netDiskAction;
	private ImageLoader imageLoader;

	// "消息类型"
	/**
	 * 文字发送
	 */
	public static final int TEXT_S = 4;
	/**
	 * 文字接收
	 */
	public static final int TEXT_R = 0;
	/**
	 * 图片发送
	 */
	public static final int IMAGE_S = 5;
	/**
	 * 图片接收
	 */
	public static final int IMAGE_R = 1;
	/**
	 * 语音发送
	 */
	public static final int VOICE_S = 7;
	/**
	 * 语音接收
	 */
	public static final int VOICE_R = 3;
	/**
	 * 文件发送
	 */
	public static final int FILE_S = 6;
	/**
	 * 文件接收
	 */
	public static final int FILE_R = 2;

	/**
	 * Null when the three-argument constructor is used; getView then attaches neither the
	 * long-click popup nor the resend click.
	 */
	private Handler handler;
	/**
	 * Used only by showPopUp to scale the popup's vertical offset above the pressed bubble.
	 */
	private int height;
	/**
	 * 聊天界面顶部的视图，用于限制弹窗的显示位置
	 */
	private View topBar;

	public WC_IMChatMsgViewAdapter(Context con, List<IMChatMsgModel> coll, String mySequenceId, Handler handler,
			int height, View topBar) {
		super();
		this.con = con;
		this.coll = coll;
		this.mySequenceId = mySequenceId;
		this.handler = handler;
		this.height = height;
		this.topBar = topBar;
		mInflater = LayoutInflater.from(con);
		// The context is cast to MOABaseActivity here and to Activity in showPopUp, so it must be
		// such an activity or construction fails with ClassCastException.
		this.netDiskAction = new MOANetDiskAction((MOABaseActivity) con);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Leaves handler null, height 0 and topBar null; showPopUp, which reads topBar, is reached
	 * only through the long-click listener, and that listener is attached only when handler is
	 * set.
	 */
	public WC_IMChatMsgViewAdapter(Context con, List<IMChatMsgModel> coll, String mySequenceId) {
		super();
		this.con = con;
		this.coll = coll;
		this.mySequenceId = mySequenceId;
		mInflater = LayoutInflater.from(con);
		this.netDiskAction = new MOANetDiskAction((MOABaseActivity) con);
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return coll.size();
	}

	public IMChatMsgModel getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes when messages are inserted above.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		IMChatMsgModel item = getItem(position);
		// The helper must return one of the eight constants, because getViewTypeCount reports 8
		// and both switches in getView key on these values.
		return IMChatAction.getitemType(item, mySequenceId);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the eight type constants, which cover 0 to 7; the list keeps one recycle pool
		// per type, so a reused row always has the layout of its own type.
		return 8;
	}

	/**
	 * 更新信息状态
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 得到自定义的view
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMChatMsgModel entity = getItem(position);
		final ViewHolder holder;
		View v = null;
		// The sender's guid feeds both the avatar click and the avatar photo URL.
		final String fromUserGuid = ImDBFrameUtil_gxh.getGuidBySequenceId(entity.sender_userid);
		final String type = entity.chattype;
		int viewType = getItemViewType(position);
		// For a new row, the layout for the view type is inflated and its subviews are cached in
		// the holder; fields whose ids are absent from that layout stay null, which is why pb,
		// staus_iv and tv_userId are null-checked below.
		if (convertView == null) {
			holder = new ViewHolder();
			v = createViewByMessage(viewType);
			holder.staus_iv = ((ImageView) v.findViewById(R.id.msg_status));
			holder.head_iv = ((RoundedImageView) v.findViewById(R.id.iv_userhead));
			holder.tv_userId = ((TextView) v.findViewById(R.id.tv_userid));
			switch (viewType) {
			case TEXT_R:
				holder.pb = (ProgressBar) v.findViewById(R.id.pb_sending);
				holder.tv = (TextView) v.findViewById(R.id.tv_chatcontent);
				break;
			case VOICE_S:
			case VOICE_R:
				holder.iv = ((ImageView) v.findViewById(R.id.iv_voice));
				holder.tv = (TextView) v.findViewById(R.id.tv_length);
				holder.pb = (ProgressBar) v.findViewById(R.id.pb_sending);
				holder.iv_read_status = (ImageView) v.findViewById(R.id.iv_unread_voice);
				break;
			case IMAGE_S:
			case IMAGE_R:
				holder.iv = ((ImageView) v.findViewById(R.id.iv_sendPicture));
				holder.tv = ((TextView) v.findViewById(R.id.percentage));
				holder.pb = (ProgressBar) v.findViewById(R.id.progressBar);
				holder.tv_pic_top = ((TextView) v.findViewById(R.id.tv_recv_toptext));
				holder.tv_pic_bottom = ((TextView) v.findViewById(R.id.tv_recv_bottomtext));
				break;
			case TEXT_S:
				holder.pb = (ProgressBar) v.findViewById(R.id.pb_sending);
				holder.tv = (TextView) v.findViewById(R.id.tv_chatcontent);
				break;
			case FILE_R:
			case FILE_S:
				holder.iv = ((ImageView) v.findViewById(R.id.iv_file_ico));
				holder.tv_file_name = (TextView) v.findViewById(R.id.tv_file_name);
				holder.tv_file_size = ((TextView) v.findViewById(R.id.tv_file_size));
				holder.pb = ((ProgressBar) v.findViewById(R.id.pb_sending));
				holder.tv_file_download_state = ((TextView) v.findViewById(R.id.tv_file_state));
				holder.ll_container = (LinearLayout) v.findViewById(R.id.ll_file_container);
				holder.tv = (TextView) v.findViewById(R.id.percentage);
				break;
			}
			v.setTag(holder);
		} else {
			// A recycled row comes from the pool of the same view type, so its holder already has
			// the right fields.
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// Listeners are set again on every bind because a recycled row may now show another
		// message; each closure captures this message's guid and chattype.
		holder.head_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(con, MOAContactsDetailActivity.class);
				intent.putExtra("userguid", fromUserGuid);
				intent.putExtra("from", con.getClass().getName());
				intent.putExtra("type", type);
				con.startActivity(intent);
			}
		});
		// The bubble is the view the user taps for the content: the voice icon, the picture, the
		// file container or the text.
		View bubbleView = null;
		switch (viewType) {
		case VOICE_S:
		case VOICE_R:
			bubbleView = v.findViewById(R.id.iv_voice);
			break;
		case IMAGE_S:
		case IMAGE_R:
			bubbleView = v.findViewById(R.id.iv_sendPicture);
			break;
		case FILE_S:
		case FILE_R:
			bubbleView = v.findViewById(R.id.ll_file_container);
			break;
		case TEXT_R:
		case TEXT_S:
			bubbleView = v.findViewById(R.id.tv_chatcontent);
			break;
		}

		if (bubbleView != null) {
			bubbleView.setOnClickListener(new ClickListener(entity, position));
			if (handler != null) {
				bubbleView.setOnLongClickListener(new LongClickListener(entity));
			}
		}

		// 自己发的信息 从没有被发送过- 或者正在发送中显示进度条 否则 进度条不显示
		// 因为已经不是正在发送中的了
		boolean isHideProgressBar = ("".equals(entity.issend) || "4".equals(entity.filestate));
		// 如果是自己发的信息并且失败了 显示重发按钮
		boolean hideRedo = ("0".equals(entity.issend) || "2".equals(entity.issend));
		// The spinner shows when issend is empty or filestate is "4", and is hidden otherwise, so
		// a recycled row never keeps the state of the message it showed before.
		if (holder.pb != null)
			if (isHideProgressBar) {
				holder.pb.setVisibility(View.VISIBLE);
			} else {
				holder.pb.setVisibility(View.INVISIBLE);
			}
		// The status icon shows for issend "0" or "2". Its click listener is built with the view
		// constructor, so ClickListener knows to resend rather than open the content.
		if (holder.staus_iv != null) {
			if (hideRedo) {
				holder.staus_iv.setVisibility(View.VISIBLE);
				if (handler != null) {
					holder.staus_iv.setOnClickListener(new ClickListener(entity, holder.staus_iv));
				}
			} else
				holder.staus_iv.setVisibility(View.INVISIBLE);
		}
		// The sender name is shown for every chattype except "0", where the name view is removed
		// from the layout.
		if (holder.tv_userId != null) {
			if (!"0".equals(type)) {
				holder.tv_userId.setText(ImDBFrameUtil_gxh.getDisplayNameBySequenceId(entity.sender_userid));
			} else {
				holder.tv_userId.setVisibility(View.GONE);
			}
		}
		String address = MOACommonAction.getRealPhotoUrl(fromUserGuid);
		// The avatar loads asynchronously, with the default head image as placeholder and
		// fallback.
		imageLoader.displayImage(address, holder.head_iv, FrmAction.getImageLoaderOptions(R.drawable.img_im_man));
		// 根据与上一条消息的发送时间 决定是否显示消息的发送时间
		String curMessageSendTime = entity.sendtime;
		String lastMessageSendTime = "";
		// The first row is compared with an empty time; showSendTime decides whether this row
		// shows a time separator.
		if (position - 1 > -1)
			lastMessageSendTime = coll.get(position - 1).sendtime;
		IMChatAction.showSendTime(position, v, curMessageSendTime, lastMessageSendTime);

		// msgtype "1" carries voice or a file. Voice shows its duration followed by a quote mark,
		// so 12 becomes 12". A file shows the text after the last slash of its path, so
		// "/a/b/report.pdf" becomes "report.pdf", along with an icon chosen from that name, a size
		// and a state text.
		if ("1".equals(entity.msgtype)) {
			if (IMChatAction.isVoiceMSg(entity.content)) {
				holder.tv.setText(entity.duration + "\"");
			} else {
				String filepath = IMChatAction.getFileNameFromContent(entity.content);
				String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
				holder.tv_file_name.setText(filename);
				holder.iv.setImageBitmap(netDiskAction.getImgByFileName(filename));
				String filesizeStr = IMChatAction.getFileSize(entity.filesize);
				holder.tv_file_size.setText(filesizeStr);
				String state = IMChatAction.getFileState(mySequenceId, entity.sender_userid, entity.filestate);
				holder.tv_file_download_state.setText(state);
			}
		} else if ("0".equals(entity.msgtype)) {
			TextViewSetImage setallimg = new TextViewSetImage(con);
			// A picture message. For received ones, any text before the image start marker goes
			// above the picture and any text after the end marker goes below; with content "A" +
			// start marker + data + end marker + "B", the top shows "A" and the bottom shows "B".
			if (IMChatAction.hasPic(entity.content)) {
				/**
				 * 如果mysquenceid和发送人id不一样则不是自己发的消息 将文字显示于图片上方和下方
				 */
				if (!mySequenceId.equals(entity.sender_userid)) {

					int preImg = entity.content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE);
					int lastImg = entity.content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_)
							+ IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_.length();
					String textFrotTop = entity.content.substring(0, preImg);
					String textFrotBottom = entity.content.substring(lastImg);
					if (!TextUtils.isEmpty(textFrotTop)) {
						holder.tv_pic_top.setVisibility(View.VISIBLE);
						setallimg.setSpannableText(holder.tv_pic_top, textFrotTop);
					} else {
						holder.tv_pic_top.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(textFrotBottom)) {
						holder.tv_pic_bottom.setVisibility(View.VISIBLE);
						setallimg.setSpannableText(holder.tv_pic_bottom, textFrotBottom);
					} else {
						holder.tv_pic_bottom.setVisibility(View.GONE);
					}
				}
				holder.iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				if ("2".equals(entity.filestate)) {
					holder.iv.setImageResource(R.drawable.img_im_default);
				} else if ("1".equals(entity.filestate)) {
					holder.iv.setImageResource(R.drawable.img_im_default2);
					IMChatAction.download(entity, con);
				} else if (!"0".equals(entity.filestate) && !"".equals(entity.filestate)
						&& !"4".equals(entity.filestate)) {
					// 本地存在 加载本地图片
					String localpath = IMChatAction.getLocalPathFromContent(entity.content);
					String imgPath = "file://" + localpath;
					imageLoader.displayImage(imgPath, holder.iv,
							FrmAction.getImageLoaderOptions(R.drawable.img_im_default));
				} else {
					holder.iv.setImageResource(R.drawable.img_im_default2);
				}

			} else {
				// 先把s中已有的\\去掉
				String s = entity.content.replace("\\", "");
				// Plain text has its backslashes stripped before it is set as spannable text.
				setallimg.setSpannableText(holder.tv, s);
				// Tapping text only acts on two kinds of link message. The text is split on a
				// marker and the part after it is opened in the web loader; for "notice 点击查看：U",
				// split gives ["notice ", "U"], so U is opened.
				holder.tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (holder.tv.getText().toString().contains("http://10.100.0.203:80/")) {
							String url = holder.tv.getText().toString();
							String mUrl[] = url.split("点击下载：");
							if (mUrl.length > 1) {
								Intent intent = new Intent(con, BaseWebLoader.class);
								intent.putExtra("PAGE_TITLE", "云盘附件");
								intent.putExtra("showLoadProgress", false);
								intent.putExtra("PAGE_URL", mUrl[1]);
								con.startActivity(intent);
							}
						} else if (holder.tv.getText().toString().contains("project.dcloud.wuchangoa")) {
							String url = holder.tv.getText().toString();
							String mUrl[] = url.split("点击查看：");
							// The host is null when the marker is missing or the URL has no host.
							// Only the exact host or a subdomain of it, with a dot boundary,
							// passes; a name that merely ends in the same letters is rejected.
							String host = mUrl.length > 1 ? Uri.parse(mUrl[1].trim()).getHost() : null;
							if (host != null && (host.equals("project.dcloud.wuchangoa") || host.endsWith(".project.dcloud.wuchangoa"))) {
								Intent intent = new Intent(con, BaseWebLoader.class);
								intent.putExtra("PAGE_TITLE", "信息详情");
								intent.putExtra("nbRightText", "");
								intent.putExtra("PAGE_URL", mUrl[1]);
								con.startActivity(intent);
							}
						}
					}
				});
			}

		}
		return v;
	}

	/**
	 * 通过信息类型返回 信息 布局
	 * 
	 * @param viewType
	 * @return
	 */
	private View createViewByMessage(int viewType) {
		// The layout is inflated with a null parent. Any value outside the eight constants leaves
		// v null.
		View v = null;
		switch (viewType) {
		case VOICE_S:
			v = mInflater.inflate(R.layout.im_row_sent_voice, null);
			break;
		case VOICE_R:
			v = mInflater.inflate(R.layout.im_row_received_voice, null);
			break;
		case IMAGE_S:
			v = mInflater.inflate(R.layout.im_row_sent_picture, null);
			break;
		case IMAGE_R:
			v = mInflater.inflate(R.layout.im_row_received_picture, null);
			break;
		case TEXT_S:
			v = mInflater.inflate(R.layout.wc_im_row_sent_message, null);
			break;
		case TEXT_R:
			v = mInflater.inflate(R.layout.wc_im_row_received_message, null);
			break;
		case FILE_S:
			v = mInflater.inflate(R.layout.im_row_sent_file, null);
			break;
		case FILE_R:
			v = mInflater.inflate(R.layout.im_row_received_file, null);
			break;
		}
		return v;
	}

	/**
	 * Only the fields whose ids exist in the row's layout are filled; the others stay null.
	 */
	public static class ViewHolder {
		LinearLayout ll_container;
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		TextView size;
		TextView timeLength;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView playBtn;
		ImageView staus_iv;// 发送状态
		RoundedImageView head_iv;// 发送人头像
		TextView tv_userId;// 发送人名称
		ImageView iv_read_status;
		LinearLayout container_status_btn;
		TextView tv_delivered;
		TextView tv_pic_top;
		TextView tv_pic_bottom;

	}

	/**
	 * 更新消息发送状态
	 * 
	 * @param viewRoot
	 */
	public void updateSendStatus(View viewRoot, String issend) {
		// Hides the spinner of a text, voice or file row, or failing that the picture row's
		// progress bar.
		ProgressBar pb = (ProgressBar) viewRoot.findViewById(R.id.pb_sending);
		if (pb != null) {
			pb.setVisibility(View.INVISIBLE);
		} else {
			ProgressBar image_pb = (ProgressBar) viewRoot.findViewById(R.id.progressBar);
			if (image_pb != null) {
				image_pb.setVisibility(View.INVISIBLE);
			}
		}
		// Only reveals the resend icon for issend "0" or "2"; for any other value the icon keeps
		// its current visibility.
		if ("0".equals(issend) || "2".equals(issend)) {
			ImageView msg_status_iv = (ImageView) viewRoot.findViewById(R.id.msg_status);
			if (msg_status_iv != null) {
				msg_status_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 更新图片发送状态
	 * 
	 * @param viewRoot
	 * @param entity
	 */
	public void updatePicStatus(View viewRoot, IMChatMsgModel entity) {
		// File rows get a fresh state text, and their spinner shows only while filestate is "4".
		if ("1".equals(entity.msgtype)) {
			TextView filestate = (TextView) viewRoot.findViewById(R.id.tv_file_state);
			if (filestate != null) {
				String stateStr = IMChatAction.getFileState(mySequenceId, entity.sender_userid, entity.filestate);
				filestate.setText(stateStr);
			}
			ProgressBar pb = (ProgressBar) viewRoot.findViewById(R.id.pb_sending);
			if (pb != null)
				if ("4".equals(entity.filestate)) {
					pb.setVisibility(View.VISIBLE);
				} else {
					pb.setVisibility(View.INVISIBLE);
				}
		} else {
			// Picture rows: "1" starts a download, "3" loads the local file, "2" shows the default
			// image and "4" the placeholder; any other state leaves the image as it is.
			ImageView iv_pic = (ImageView) viewRoot.findViewById(R.id.iv_sendPicture);
			if (iv_pic != null) {
				if ("1".equals(entity.filestate)) {
					IMChatAction.download(entity, con);
				} else if ("3".equals(entity.filestate)) {
					String localpath = IMChatAction.getLocalPathFromContent(entity.content);
					String imgPath = "file://" + localpath;
					imageLoader.displayImage(imgPath, iv_pic,
							FrmAction.getImageLoaderOptions(R.drawable.img_im_default));
				}
				// 显示图片之前对下载状态进行判断
				else if ("2".equals(entity.filestate)) {
					// 如果图片下载失败了 则显示默认图片
					iv_pic.setImageResource(R.drawable.img_im_default);
				} else if ("4".equals(entity.filestate)) {
					// 如果图片正在下载 则显示默认图片
					iv_pic.setImageResource(R.drawable.img_im_default2);
				}

			}

		}

	}

	/**
	 * The given view must contain the file state text view, since the result of findViewById is
	 * used without a null check.
	 */
	public void updateFileState(View view, String state) {
		((TextView) view.findViewById(R.id.tv_file_state)).setText(state);
	}

	/**
	 * The position constructor serves content bubbles, and the view constructor serves the resend
	 * icon, which sets view.
	 */
	public class ClickListener implements View.OnClickListener {
		IMChatMsgModel entity;
		int position;
		View view;

		public ClickListener(IMChatMsgModel entity, int position) {
			super();
			this.entity = entity;
			this.position = position;
		}

		public ClickListener(IMChatMsgModel entity, View view) {
			super();
			this.entity = entity;
			this.view = view;

		}

		@Override
		public void onClick(View v) {

			// Identity comparison, so only a click on the stored status icon resends; bubble
			// listeners have a null view.
			if (view != null && view == v) {
				clickResend(entity);
				return;
			}

			// The state is read from the database by rowid rather than from the bound model, so a
			// download that finished after binding is seen here.
			String state = ImDBFrameUtil.getFileState(entity.rowid);
			if ("4".equals(state)) {
				EpointToast.showShort(con, "正在下载文件");
				return;
			}

			// 消息中的文件如果未保存到本地 则先下载
			if (IMChatAction.isFileMSg(entity.content) && ("1".equals(state) || "2".equals(state))
					&& con.getClass().getName().equals(IMChattingActivity.class.getName())) {
				IMChatAction.download(entity, con);
				return;
			}
			String filepath = IMChatAction.getLocalPathFromContent(entity.content);
			// 缓存文件地址
			File file = new File(filepath);
			// Voice plays when its local file exists and is downloaded otherwise. File messages
			// are opened directly. Pictures are downloaded if missing, and otherwise open in the
			// preview.
			if (IMChatAction.isVoiceMSg(entity.content)) {
				if (file.exists()) {
					startPlaying(filepath, v, entity.sender_userid);
				} else {
					// 如果文件不存在 就先下载
					IMChatAction.download(entity, con);
				}
			} else if (IMChatAction.isFileMSg(entity.content)) {
				// 直接打开文件
				IOHelp.openFile(con, file);
			} else if (IMChatAction.hasPic(entity.content)) {
				// 传递当前聊天记录列表给IMChatAction
				if (!file.exists()) {
					IMChatAction.download(entity, con);
					return;
				}
				// Returns this message's index among the gallery images built from the list; a
				// negative value opens nothing.
				int cur = IMChatAction.setGalleryImages(coll, position);
				if (cur >= 0) {
					Intent intent = new Intent(con, FrmGalleryPreviewActivity.class);
					intent.putExtra("clearCachAfterClose", true);
					intent.putExtra("showOperationBtn", false);
					intent.putExtra("ID", cur);
					con.startActivity(intent);
				}
			} else {
				EpointToast.showShort(con, "文件未找到");
			}

		}

	}

	/**
	 * 重发 交由handler处理
	 */
	private void clickResend(IMChatMsgModel entity) {
		// what 2 marks a resend. handleMessage is called directly rather than posted, so the
		// screen's code runs at once on the clicking thread.
		Message message = handler.obtainMessage();
		message.what = 2;
		message.obj = entity;
		handler.handleMessage(message);
	}

	private class LongClickListener implements View.OnLongClickListener {
		IMChatMsgModel entity;

		LongClickListener(IMChatMsgModel entity) {
			this.entity = entity;
		}

		public boolean onLongClick(View v) {
			// The pressed bubble anchors the popup's position.
			showPopUp(v, entity);
			// The long press is consumed, so the bubble's click listener does not also fire when
			// the finger lifts.
			return true;
		}

	}

	private void showPopUp(View v, final IMChatMsgModel entity) {
		// Each long press builds a new popup from a fresh layout.
		View popupView = ((Activity) con).getLayoutInflater().inflate(R.layout.im_chatting_pop, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable, so a tap outside the popup
		// dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button btnCopy = (Button) popupView.findViewById(R.id.pop_copy);
		Button btnDel = (Button) popupView.findViewById(R.id.pop_delete);
		Button btnTran = (Button) popupView.findViewById(R.id.pop_forward);

		// 文件和图片消息不提供复制
		if ("1".equals(entity.msgtype) || IMChatAction.hasPic(entity.content)) {
			// Copy is hidden for file and picture messages, and the delete button takes another
			// background to fill its place.
			btnCopy.setVisibility(View.GONE);
			btnDel.setBackgroundResource(R.drawable.im_btn_chatbtn_pop1);
		}
		// Only text messages (msgtype "0") copy their content; any other type copies an empty
		// string.
		btnCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (entity.msgtype.equals("0")) {
					IMChatAction.copy(entity.content, con);
				} else {
					IMChatAction.copy("", con);
				}

				popupWindow.dismiss();
			}
		});

		// Deletion tries rowid first and, only if that does not return 1, tries msgid. On success,
		// what 1 has the screen remove the row; otherwise a failure toast shows.
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 在本地的数据库删除并且在界面上删除改消息
				if (ImDBFrameUtil_gxh.deleteChatContent(entity.rowid) == 1
						|| ImDBFrameUtil_gxh.deleteChatContent(entity.msgid) == 1) {
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = entity;
					handler.handleMessage(message);
				} else {
					EpointToast.showShort(con, "删除失败");
				}
				popupWindow.dismiss();
			}
		});

		btnTran.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The handler goes to the person chooser so the forward result can reach the chat
				// screen.
				IMChatAction.goChoosePersonActivity(con, entity, handler);
				popupWindow.dismiss();

			}
		});

		// 获取该view对象在屏幕上的位置
		int[] location = new int[2];
		// Screen coordinates of the bubble; location[1] is its top edge.
		v.getLocationOnScreen(location);
		// 弹窗位置不能高于顶部视图的底部
		// 因为状态栏的存在，我们获取到的以屏幕为基准的坐标  y值小于实际值 x值没有影响 所以要加上状态栏高度

		if (location[1] - (int) (height / 800.0 * 62) < topBar.getBottom()+IMChatAction.getStatusBarHeight((Activity) con)) {
			// The offset is height/800*62. With height 1600 it is 124, so a bubble at y=300 aims
			// for 176; if topBar's bottom is 150 and the status bar is 50, then 176 < 200 and the
			// popup is clamped to y=200, otherwise it shows at 176.
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
					topBar.getBottom() + IMChatAction.getStatusBarHeight((Activity) con));
		} else {
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - (int) (height / 800.0 * 62));
		}
	}

	/**
	 * Only one clip plays at a time; a call made while isPlaying is set does nothing.
	 */
	private void startPlaying(String path, final View view,final String senderId) {
		if (isPlaying)
			return;
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			// prepare is synchronous, so the file is opened and decoded before start on the
			// calling thread.
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
			// The playing bubble ignores taps and long presses until playback completes.
			view.setClickable(false);
			view.setLongClickable(false);
			// Sent and received voice use different animated icons; the cast below needs the
			// resource to be an AnimationDrawable.
			if(mySequenceId.equals(senderId))
				((ImageView) view).setImageResource(R.drawable.im_voice_to_icon);
			else
				((ImageView) view).setImageResource(R.drawable.im_voice_from_icon);
			final AnimationDrawable voiceAnimation = (AnimationDrawable) ((ImageView) view).getDrawable();
			voiceAnimation.start();
			// On completion the player is released and cleared, the bubble is re-enabled, and the
			// static sent or received icon replaces the animation.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mPlayer.release();
					mPlayer = null;
					view.setClickable(true);
					view.setLongClickable(true);
					voiceAnimation.stop();
					int ResId=R.drawable.img_im_chatfrom_voice_playing;
					if(mySequenceId.equals(senderId))
						ResId=R.drawable.img_im_chatto_voice_playing;
					((ImageView) view).setImageResource(ResId);
					isPlaying = false;
				}
			});

		} catch (IOException e) {
			// Only an IOException from setDataSource or prepare is caught; the player is released
			// and a failure toast shows.
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
			EpointToast.showShort(con, "语音播放失败");
		}
	}

	/**
	 * Stops and releases the current player; with nothing playing it does nothing. MediaPlayer
	 * does not call the completion listener on stop, so the bubble keeps the icon and clickable
	 * state that startPlaying gave it.
	 */
	public void stopPlaying() {
		if (!isPlaying)
			return;
		if (mPlayer != null) {
			isPlaying = false;
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
