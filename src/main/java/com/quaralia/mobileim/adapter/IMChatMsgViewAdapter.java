/*
 * Binds a list of chat message models to list rows, picking one of eight row layouts by direction
 * (received or sent) and kind (text, picture, file, voice). getView inflates a row once, caches
 * its controls in a ViewHolder, then fills avatar, sender name, time, send progress and content,
 * and attaches tap and long-press listeners. Taps go through ClickListener, which resends,
 * downloads, plays voice on one shared MediaPlayer, opens a file or starts a gallery preview; long
 * presses open a copy/delete/forward popup. The handler from the second constructor receives
 * resend and delete messages, and the public update methods patch an already visible row in place.
 */
package com.quaralia.mobileim.adapter;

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

/**
 * M8聊天记录appadapter
 */
public class IMChatMsgViewAdapter extends BaseAdapter {

	/**
	 * Process-wide loader singleton, used both for avatars and for local picture files.
	 */
	private ImageLoader imageLoader;// 头像加载

	private LayoutInflater mInflater;

	/**
	 * Held by reference and read by position; this class itself adds or removes no items, so the
	 * owner edits the list and then calls refresh.
	 */
	private List<IMChatMsgModel> coll;

	/**
	 * Current user's sequence id, compared with each message's sender_userid to choose sent or
	 * received layouts, voice icons and file state text.
	 */
	private String mySequenceId;

	/**
	 * One player for the whole adapter; isPlaying makes startPlaying ignore taps while a clip
	 * runs, so at most one voice message plays at a time.
	 */
	private MediaPlayer mPlayer;
	private boolean isPlaying = false;

	/**
	 * Used here only to pick a file-type icon from a file name.
	 */
	private MOANetDiskAction netDiskAction;

	/**
	 * Most recent long-press popup; its button handlers dismiss it through this field.
	 */
	private PopupWindow popupWindow;

	/**
	 * topBar and handler are set only by the second constructor and stay null otherwise.
	 * Long-press and resend listeners are attached only when handler is non-null, so showPopUp,
	 * which reads topBar and height, is reached only on adapters built with that constructor.
	 */
	private View topBar;
	private Handler handler;

	private Context con;
	/**
	 * Screen height in pixels, used to scale the popup's upward offset.
	 */
	private int height;

	/**
	 * Adapter without a handler: rows get tap handling but no long-press menu and no resend on the
	 * status icon.
	 */
	public IMChatMsgViewAdapter(Context context, List<IMChatMsgModel> coll, String mySequenceId) {
		con = context;
		this.coll = coll;
		this.mySequenceId = mySequenceId;
		this.mInflater = LayoutInflater.from(context);
		// The context must be a MOABaseActivity, otherwise this cast throws ClassCastException.
		netDiskAction = new MOANetDiskAction((MOABaseActivity) context);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Full constructor; the handler enables resend and the long-press menu, and height and topBar
	 * position that menu.
	 */
	public IMChatMsgViewAdapter(Context context, List<IMChatMsgModel> coll, String mySequenceId, Handler handler, int height, View topBar) {
		con = context;
		this.coll = coll;
		this.mySequenceId = mySequenceId;
		this.handler = handler;
		this.height = height;// 屏幕高度
		this.topBar = topBar;
		this.mInflater = LayoutInflater.from(context);
		netDiskAction = new MOANetDiskAction((MOABaseActivity) context);
		imageLoader = ImageLoader.getInstance();
	}

	// 收到的消息
	public static final int TEXT_R = 0;
	public static final int IMAGE_R = 1;
	public static final int FILE_R = 2;
	public static final int VOICE_R = 3;
	// 发出的消息
	public static final int TEXT_S = 4;
	public static final int IMAGE_S = 5;
	public static final int FILE_S = 6;
	/**
	 * The eight values must stay within 0 to 7, below getViewTypeCount, because ListView uses them
	 * as indexes into its recycled-view pools.
	 */
	public static final int VOICE_S = 7;

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public IMChatMsgModel getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return; a larger type would break view
		// recycling.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		IMChatMsgModel entity = getItem(position);
		// The result selects the layout in createViewByMessage and the control lookups in getView,
		// so all three must agree on the constants above.
		return IMChatAction.getitemType(entity, mySequenceId);
	}

	/**
	 * 刷新adapter
	 *
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IMChatMsgModel entity = getItem(position);
		final String type = entity.chattype;

		// A recycled convertView always comes from the pool of this same type, so the holder
		// stored in its tag matches the layout.
		int viewType = getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null)// 初始化
		{
			viewHolder = new ViewHolder();
			convertView = createViewByMessage(viewType);
			viewHolder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
			viewHolder.head_iv = (RoundedImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);

			// Only the controls of the chosen layout are looked up; fields for other kinds stay
			// null, which is why pb and staus_iv are null-checked later. tv means the percentage
			// label in picture and file rows, the content in text rows and the length in voice
			// rows.
			if (viewType == IMAGE_R || viewType == IMAGE_S) {
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.percentage);
				viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
				viewHolder.tv_pic_top = (TextView) convertView.findViewById(R.id.tv_recv_toptext);
				viewHolder.tv_pic_bottom = (TextView) convertView.findViewById(R.id.tv_recv_bottomtext);
			} else if (viewType == TEXT_R || viewType == TEXT_S) {
				viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			} else if (viewType == VOICE_R || viewType == VOICE_S) {
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_length);
				viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				viewHolder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
			} else if (viewType == FILE_R || viewType == FILE_S) {
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_file_ico);
				viewHolder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
				viewHolder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
				viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				viewHolder.tv_file_download_state = (TextView) convertView.findViewById(R.id.tv_file_state);
				viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.percentage);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 处理用户头像
		final String fromUserGuid = ImDBFrameUtil.getGuidBySequenceId(entity.sender_userid);

		// Set on every bind because a recycled row may now show another sender.
		viewHolder.head_iv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(con, MOAContactsDetailActivity.class);
				intent.putExtra("userguid", fromUserGuid);
				intent.putExtra("from", con.getClass().getName());
				intent.putExtra("type", type);
				con.startActivity(intent);
			}
		});
		//添加监听
		View clickView = null;
		// The tap target is found again rather than read from the holder; ClickListener receives
		// the position so a picture tap can open the gallery at this message.
		if (viewType == IMAGE_R || viewType == IMAGE_S) {
			clickView = convertView.findViewById(R.id.iv_sendPicture);
		} else if (viewType == TEXT_R || viewType == TEXT_S) {
			clickView = convertView.findViewById(R.id.tv_chatcontent);
		} else if (viewType == VOICE_R || viewType == VOICE_S) {
			clickView = convertView.findViewById(R.id.iv_voice);
		} else if (viewType == FILE_R || viewType == FILE_S) {
			clickView = convertView.findViewById(R.id.ll_file_container);
		}
		if (clickView != null) {
			clickView.setOnClickListener(new ClickListener(entity, position));
			// Long press is offered only with a handler, since the popup's delete and forward
			// actions report to it.
			if (handler != null) {
				clickView.setOnLongClickListener(new LongClickListener(entity));
			}
		}

		boolean sending = false;
		boolean showSendStatu = false;
		// Example: issend "" shows the spinner and hides the status icon; issend "0" with
		// filestate "3" hides the spinner and shows the icon; filestate "4" shows the spinner
		// whatever issend is.
		if ("".equals(entity.issend) || "4".equals(entity.filestate)) {
			sending = true;
		}
		if ("0".equals(entity.issend) || "2".equals(entity.issend)) {
			showSendStatu = true;
		}

		// INVISIBLE rather than GONE keeps the control's layout space, so the bubble does not
		// shift when sending finishes.
		if (viewHolder.pb != null) {
			if (sending) {
				viewHolder.pb.setVisibility(View.VISIBLE);
			} else {
				viewHolder.pb.setVisibility(View.INVISIBLE);
			}
		}
		if (viewHolder.staus_iv != null) {
			if (showSendStatu) {
				viewHolder.staus_iv.setVisibility(View.VISIBLE);
				if (handler != null) {
					// This listener holds the icon itself, which lets ClickListener recognise the
					// tap and resend instead of opening the content.
					viewHolder.staus_iv.setOnClickListener(new ClickListener(entity, viewHolder.staus_iv));
				}
			} else {
				viewHolder.staus_iv.setVisibility(View.INVISIBLE);
			}
		}

		// chattype "0" hides the sender name; any other value shows the sender's display name
		// above the bubble.
		if (viewHolder.tv_userId != null) {
			// 判断群组消息
			if (!"0".equals(type)) {
				// 设置标题显示"USERNAME:...."
				String userId = ImDBFrameUtil.getDisplayNameBySequenceId(entity.sender_userid);
				viewHolder.tv_userId.setText(userId);
			} else {
				viewHolder.tv_userId.setVisibility(View.GONE);
			}
		}

		// The avatar is fetched by user guid with the default man image as placeholder and
		// fallback.
		String avatarUrl = MOACommonAction.getRealPhotoUrl(fromUserGuid);
		imageLoader.displayImage(avatarUrl, viewHolder.head_iv, FrmAction.getImageLoaderOptions(R.drawable.img_im_man));

		String lastMsgSendTime = "";
		String sendTime = entity.sendtime;
		// The first row has no predecessor, so an empty previous time is passed; showSendTime
		// receives position and both times to decide the time label.
		if (position - 1 > -1) {
			lastMsgSendTime = getItem(position - 1).sendtime;
		}
		// 设置时间
		IMChatAction.showSendTime(position, convertView, sendTime, lastMsgSendTime);
		// 判断消息类型
		String realContent = "";
		// msgtype "1" covers voice and other files; "0" covers text, which may embed a picture.
		if ("1".equals(entity.msgtype))
		// 文件消息，包括语音和其他文件
		{
			if (IMChatAction.isVoiceMSg(entity.content)) {
				// Duration is shown with a trailing double quote as the seconds mark, for example
				// "5" becomes 5".
				viewHolder.tv.setText(entity.duration + "\"");
			} else {
				realContent = IMChatAction.getFileNameFromContent(entity.content);
				// Keeps the part after the last slash, so "a/b/report.pdf" gives "report.pdf"; a
				// name without a slash has lastIndexOf -1 and is kept whole.
				String fileName = realContent.substring(realContent.lastIndexOf("/") + 1);

				viewHolder.tv_file_name.setText(fileName);
				viewHolder.iv.setImageBitmap(netDiskAction.getImgByFileName(fileName));
				String filesize = IMChatAction.getFileSize(entity.filesize);
				viewHolder.tv_file_size.setText(filesize);

				// The state text depends on whether the current user sent the file.
				String fileState = IMChatAction.getFileState(mySequenceId, entity.sender_userid, entity.filestate);
				viewHolder.tv_file_download_state.setText(fileState);
			}

		} else if ("0".equals(entity.msgtype))
		// 单纯文本聊天消息
		{
			final TextViewSetImage setImage = new TextViewSetImage(con);
			if (IMChatAction.hasPic(entity.content)) {
				String content = entity.content;

				// Only received pictures split the surrounding text; sent picture rows leave
				// tv_pic_top and tv_pic_bottom untouched.
				if (!mySequenceId.equals(entity.sender_userid)) { // 别人发的消息
					// topText is everything before the start marker and bottomText everything
					// after the end marker; both substrings assume the content holds both markers,
					// as indexOf returns -1 otherwise.
					String topText = content.substring(0, content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE));
					String bottomText = content.substring(
							content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_) + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_.length());// 后面的文字
					if (!TextUtils.isEmpty(topText)) {
						viewHolder.tv_pic_top.setVisibility(View.VISIBLE);
						setImage.setSpannableText(viewHolder.tv_pic_top, topText);
					} else {
						viewHolder.tv_pic_top.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bottomText)) {
						viewHolder.tv_pic_bottom.setVisibility(View.VISIBLE);
						setImage.setSpannableText(viewHolder.tv_pic_bottom, bottomText);
					} else {
						viewHolder.tv_pic_bottom.setVisibility(View.GONE);
					}
				}
				viewHolder.iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				if ("2".equals(entity.filestate)) {
					viewHolder.iv.setImageResource(R.drawable.img_im_default);
				} else if ("1".equals(entity.filestate)) {
					viewHolder.iv.setImageResource(R.drawable.img_im_default2);
					IMChatAction.download(entity, con);
				} else if ("0".equals(entity.filestate) || "".equals(entity.filestate) || "4".equals(entity.filestate)) {
					viewHolder.iv.setImageResource(R.drawable.img_im_default2);
				} else {
					realContent = IMChatAction.getLocalPathFromContent(entity.content);
					imageLoader.displayImage("file://" + realContent, viewHolder.iv, FrmAction.getImageLoaderOptions(R.drawable.img_im_default));

				}

			} else {

				// Backslashes are stripped before the text is rendered into spans.
				realContent = entity.content.replace("\\", "");
				setImage.setSpannableText(viewHolder.tv, realContent);
				// This replaces the ClickListener set above on the same content view, so a text
				// tap only follows the links checked below.
				viewHolder.tv.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// For a download link, the part after "点击下载：" is opened in the web loader
						// only when it starts with the expected server prefix; text without that
						// separator yields fewer than two parts and is ignored.
						if (viewHolder.tv.getText().toString().contains("http://10.100.0.203:80/")) {
							String[] str = viewHolder.tv.getText().toString().split("点击下载：");
							if (str.length < 2 || !str[1].trim().startsWith("http://10.100.0.203:80/")) {
								return;
							}
							Intent intent = new Intent(con, BaseWebLoader.class);
							intent.putExtra("PAGE_TITLE", "云盘附件");
							intent.putExtra("showLoadProgress", false);
							intent.putExtra("PAGE_URL", str[1]);
							con.startActivity(intent);
						} else if (viewHolder.tv.getText().toString().contains("project.dcloud.wuchangoa")) {
							Intent intent = new Intent(con, BaseWebLoader.class);
							intent.putExtra("PAGE_TITLE", "信息详情");
							intent.putExtra("nbRightText", "");
							// For a detail link, the part after "点击查看：" is opened only when its
							// parsed host is the expected host or one of its subdomains; a URL
							// without a host gives null and is ignored.
							String[] str = viewHolder.tv.getText().toString().split("点击查看：");
							if (str.length < 2) {
								return;
							}
							String url = str[1];
							String host = Uri.parse(url.trim()).getHost();
							if (host == null || !(host.equals("project.dcloud.wuchangoa") || host.endsWith(".project.dcloud.wuchangoa"))) {
								return;
							}
							intent.putExtra("PAGE_URL", url);
							con.startActivity(intent);
						}
					}
				});
			}

		}

		return convertView;
	}

	/**
	 * 根据消息类型renderview
	 * 
	 * @param type
	 * @return
	 */
	private View createViewByMessage(int type) {
		// Inflates with a null root, so each layout's own root size is used; a type outside 0 to 7
		// returns null.
		View v = null;
		switch (type) {
		case TEXT_R:
			v = mInflater.inflate(R.layout.wc_im_row_received_message, null);
			break;
		case TEXT_S:
			v = mInflater.inflate(R.layout.wc_im_row_sent_message, null);

			break;
		case IMAGE_R:
			v = mInflater.inflate(R.layout.im_row_received_picture, null);

			break;
		case FILE_R:
			v = mInflater.inflate(R.layout.im_row_received_file, null);

			break;
		case VOICE_R:
			v = mInflater.inflate(R.layout.im_row_received_voice, null);

			break;
		case IMAGE_S:
			v = mInflater.inflate(R.layout.im_row_sent_picture, null);

			break;
		case FILE_S:
			v = mInflater.inflate(R.layout.im_row_sent_file, null);

			break;
		case VOICE_S:
			v = mInflater.inflate(R.layout.im_row_sent_voice, null);

			break;
		}
		return v;
	}

	/**
	 * 点击播放语音
	 *
	 * @param voicePath
	 */
	private void startPlaying(String voicePath, final View viewParam, final String sender_userid) {
		// A tap while another clip plays is ignored; the running clip is not interrupted.
		if (isPlaying) {
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(voicePath);
			// prepare is synchronous, so a local file is expected here; voice taps only reach this
			// method when the file exists.
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
			// The row cannot be tapped again or long-pressed until playback ends, which keeps the
			// player and the animation in step.
			viewParam.setClickable(false);
			viewParam.setLongClickable(false);
			if (mySequenceId.equals(sender_userid)) {
				((ImageView) viewParam).setImageResource(R.drawable.im_voice_to_icon);
			} else {
				((ImageView) viewParam).setImageResource(R.drawable.im_voice_from_icon);
			}
			// The cast relies on the two voice drawables set just above being animation lists.
			final AnimationDrawable voiceAnimation = (AnimationDrawable) ((ImageView) viewParam).getDrawable();
			voiceAnimation.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// On completion the player is released, the row is re-enabled and the static
					// voice icon for the sender's side is restored before isPlaying is cleared.
					mPlayer.release();
					mPlayer = null;
					viewParam.setClickable(true);
					viewParam.setLongClickable(true);
					voiceAnimation.stop();
					int imgId;
					if (mySequenceId.equals(sender_userid)) {
						imgId = R.drawable.img_im_chatto_voice_playing;
					} else {
						imgId = R.drawable.img_im_chatfrom_voice_playing;
					}
					((ImageView) viewParam).setImageResource(imgId);
					isPlaying = false;
				}
			});
		} catch (IOException e) {
			// On IOException the half-set-up player is released and the user is told playback
			// failed; isPlaying stays false.
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
			EpointToast.showShort(con, "语音播放失败");
		}
	}

	/**
	 * 停止播放语音
	 */
	public void stopPlaying() {
		// Stops and releases the player without firing the completion listener, so the row's icon,
		// animation and clickability are left as they were.
		if (isPlaying && mPlayer != null) {
			isPlaying = false;
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 重发消息
	 * 
	 * @param entity
	 */
	private void clickResend(IMChatMsgModel entity) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = entity;
		// handleMessage is called directly, so the handler's code runs synchronously on the
		// calling thread instead of being queued; what 2 marks a resend.
		handler.handleMessage(msg);
	}

	/**
	 * Handles taps on message content and, through the second constructor, on the status icon.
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
		public void onClick(View view) {

			// Identity match with the stored status icon means a resend request, not a content
			// tap.
			if (this.view != null && this.view == view) {
				clickResend(this.entity);
				return;
			}

			// The file state is re-read from the database by rowid, since the entity captured at
			// bind time may be stale after a download.
			String filestate = ImDBFrameUtil.getFileState(entity.rowid);

			if ("4".equals(filestate)) {
				EpointToast.showShort(con, "正在下载文件");
				return;
			}
			// 文件未下载或已失效时重新下载
			if (IMChatAction.isFileMSg(entity.content) && ("1".equals(filestate) || "2".equals(filestate)) && con.getClass().getName().equals(IMChattingActivity.class.getName())) {
				IMChatAction.download(entity, con);
				return;
			}
			// 判断本地是否存在文件
			String localPath = IMChatAction.getLocalPathFromContent(entity.content);
			File tempFile = new File(localPath);

			// Voice plays when the local file exists and is downloaded otherwise; later taps then
			// play it.
			if (IMChatAction.isVoiceMSg(entity.content)) {
				if (tempFile.exists()) {
					startPlaying(localPath, view, entity.sender_userid);
				} else {
					IMChatAction.download(entity, con);
				}
				return;
			}

			if (IMChatAction.isFileMSg(entity.content)) {
				IOHelp.openFile(con, tempFile);
				return;
			}
			// 判断本地是否存在图片
			if (IMChatAction.hasPic(entity.content)) {
				if (!tempFile.exists()) {
					IMChatAction.download(entity, con);
				} else {
					// A negative index means no gallery entry was found for this position, so
					// nothing opens.
					int id = IMChatAction.setGalleryImages(coll, position);
					if (id >= 0) {
						Intent intent = new Intent(con, FrmGalleryPreviewActivity.class);
						intent.putExtra("clearCachAfterClose", true);
						intent.putExtra("showOperationBtn", false);
						intent.putExtra("ID", id);
						con.startActivity(intent);
					}
				}
				return;
			}

			// Reached only when the content is neither voice, file nor picture.
			EpointToast.showShort(con, "文件未找到");
		}

	}

	private class LongClickListener implements View.OnLongClickListener {
		IMChatMsgModel entity;

		LongClickListener(IMChatMsgModel entity) {
			this.entity = entity;
		}

		/**
		 * Returning true consumes the long press, so no tap follows it.
		 */
		public boolean onLongClick(View view) {
			showPopUp(view, entity);
			return true;
		}
	}

	/**
	 * 长按弹出popView
	 * 
	 * @param view
	 * @param entity
	 */
	@SuppressWarnings("deprecation")
	private void showPopUp(View view, final IMChatMsgModel entity) {
		View contentView = ((Activity) con).getLayoutInflater().inflate(R.layout.im_chatting_pop, null, false);

		// Focusable plus outside-touchable with a background drawable lets a tap outside or the
		// back key dismiss the popup.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button copy = (Button) contentView.findViewById(R.id.pop_copy);
		Button delete = (Button) contentView.findViewById(R.id.pop_delete);
		Button forward = (Button) contentView.findViewById(R.id.pop_forward);

		// File messages and picture messages get no copy button; delete then uses the background
		// suited to being first in the row.
		if ("1".equals(entity.msgtype) || IMChatAction.hasPic(entity.content)) {
			copy.setVisibility(View.GONE);

			delete.setBackgroundResource(R.drawable.im_btn_chatbtn_pop1);
		}
		// copy
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text messages copy their raw content; other message types copy an empty string.
				if (entity.msgtype.equals("0")) {
					IMChatAction.copy(entity.content, con);
				} else {
					IMChatAction.copy("", con);
				}
				popupWindow.dismiss();
			}
		});
		// delete
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is tried by rowid, then by msgid; only a result of exactly 1 counts as
				// success and sends what 1 to the handler.
				int retdeleteChatContent = ImDBFrameUtil.deleteChatContent(entity.rowid);
				if (retdeleteChatContent != 1) {
					retdeleteChatContent = ImDBFrameUtil.deleteChatContent(entity.msgid);
				}
				if (retdeleteChatContent == 1) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = entity;
					handler.handleMessage(msg);

				} else {
					EpointToast.showShort(con, "删除失败");
				}
				popupWindow.dismiss();
			}
		});
		// forward
		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMChatAction.goChoosePersonActivity(con, entity, handler);
				popupWindow.dismiss();
			}
		});
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		// The offset scales 62 pixels from an 800-pixel reference: height 1600 places the popup
		// 124 pixels above the row, height 800 places it 62 above.
		int y = location[1] - (int) (((double) height / (double) 800) * 62);
		// 弹窗不得遮挡标题栏和状态栏
		int topHeight = topBar.getBottom();
		int statusHeight = IMChatAction.getStatusBarHeight((Activity) con);
		// Example: top bar bottom 150 and status bar 60 give a floor of 210, so a computed y of
		// 100 becomes 210.
		if (y < topHeight + statusHeight) {
			y = topHeight + statusHeight;
		}
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * 更新发送状态
	 * 
	 * @param convertView
	 * @param issend
	 */
	public void updateSendStatus(View convertView, String issend) {
		// Sent text, voice and file rows use pb_sending and picture rows use progressBar, so
		// either is hidden here.
		ProgressBar pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
		if (pb_sending != null) {
			pb_sending.setVisibility(View.INVISIBLE);
		} else {
			pb_sending = (ProgressBar) convertView.findViewById(R.id.progressBar);
			if (pb_sending != null) {
				pb_sending.setVisibility(View.INVISIBLE);
			}
		}

		boolean showSendStatu = false;
		if ("0".equals(issend) || "2".equals(issend)) {
			showSendStatu = true;
		}

		// The status icon is only ever shown here; a row whose icon is visible keeps it even when
		// issend changes.
		if (showSendStatu) {
			ImageView staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
			if (staus_iv != null) {
				staus_iv.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 更新图片状态
	 * 
	 * @param convertView
	 * @param imChatMsgModel
	 */
	public void updatePicStatus(View convertView, final IMChatMsgModel imChatMsgModel) {
		// File rows get fresh state text and a spinner that is visible only while filestate is
		// "4".
		if ("1".equals(imChatMsgModel.msgtype)) {

			// 更新文件状态
			TextView tv_file_state = (TextView) convertView.findViewById(R.id.tv_file_state);
			if (tv_file_state != null) {
				String fileState = IMChatAction.getFileState(mySequenceId, imChatMsgModel.sender_userid, imChatMsgModel.filestate);
				tv_file_state.setText(fileState);
			}
			// 更新进度条
			ProgressBar pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			if (pb_sending != null) {
				if ("4".equals(imChatMsgModel.filestate)) {
					pb_sending.setVisibility(View.VISIBLE);
				} else {
					pb_sending.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			// 更新图片
			ImageView pic_iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			if (pic_iv != null) {
				// For pictures, "1" starts a download, "3" loads the local file, "2" shows the
				// default image and "4" the placeholder; any other state leaves the image
				// unchanged.
				if ("1".equals(imChatMsgModel.filestate)) {
					IMChatAction.download(imChatMsgModel, con);
				} else if ("3".equals(imChatMsgModel.filestate)) {
					String realContent = IMChatAction.getLocalPathFromContent(imChatMsgModel.content);
					imageLoader.displayImage("file://" + realContent, pic_iv, FrmAction.getImageLoaderOptions(R.drawable.img_im_default));
				} else if ("2".equals(imChatMsgModel.filestate)) {
					pic_iv.setImageResource(R.drawable.img_im_default);
				} else if ("4".equals(imChatMsgModel.filestate)) {
					pic_iv.setImageResource(R.drawable.img_im_default2);
				}
			}

		}

	}

	/**
	 * 更新文件状态
	 * 
	 * @param convertView
	 * @param filestate
	 *            显示的文件状态文字
	 */
	public void updateFileState(View convertView, String filestate) {
		// No null check: the view must be a file row that contains tv_file_state.
		TextView tv_file_state = (TextView) convertView.findViewById(R.id.tv_file_state);
		tv_file_state.setText(filestate);
	}

	/**
	 * Caches one row's controls; getView fills only those the row's layout has, leaving the rest
	 * null.
	 */
	public static class ViewHolder {
		TextView tv, size, timeLength;
		LinearLayout ll_container, container_status_btn;
		ImageView iv;
		// 文件有关的控件
		TextView tv_file_name, tv_file_size, tv_file_download_state;
		ImageView iv_read_status;
		// 语音消息播放动画
		ImageView playBtn;
		TextView tv_userId;
		RoundedImageView head_iv;
		ImageView staus_iv;
		// 发送进度
		ProgressBar pb;
		// 已送达
		TextView tv_delivered;
		// 图片消息的文字
		TextView tv_pic_top, tv_pic_bottom;
	}

}
