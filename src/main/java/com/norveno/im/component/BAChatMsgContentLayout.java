/*
 * Turns one chat message into a list of Android views, one per attachment or per run of adjacent
 * text pieces, and attaches them to a row container supplied by the chat adapter. The constructor
 * loads the attachments, createViews builds the views into the shared views list, and bindViews
 * must come after it to place them in a LinearLayout. Each view also gets a long-press menu from
 * setMsgPopup, whose actions copy, revoke, forward or delete the message, or switch the adapter
 * into multi-select. Files, images, voice clips and videos that are not yet local are queued with
 * the download manager, and their callbacks update the views on the UI thread. Incoming messages
 * carrying flag bit 0x20000 first show a hint; the right login password rebuilds and rebinds the
 * real content.
 */
package com.norveno.im.component;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAReflectApi;
import com.norveno.im.application.IMApplication;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAExtData;
import com.norveno.im.function.BAChatSmiley;
import com.norveno.im.function.BAVoicePlayer;
import com.norveno.im.ui.adapter.BAChatAdapter;
import com.norveno.im.ui.view.BAAttachDetailActivity;
import com.norveno.im.ui.view.BABaseChatActivity;
import com.norveno.im.ui.view.BAContactGroupListActivity;
import com.norveno.im.ui.view.BALocationInfoActivity;
import com.norveno.im.ui.view.BAOfficialWebActivity;
import com.norveno.im.ui.view.BAPlayVideoActivity;
import com.norveno.im.ui.view.BAWebActivity;
import com.norveno.im.ui.viewholder.BAChatMsgFileHolder;
import com.norveno.im.ui.viewholder.BAChatMsgLocationHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.ui.widget.BACopyPopupList;
import com.norveno.im.ui.widget.BAGifImageView;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BACameraUtil;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAStaticPath;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.download.BIFileDldListener;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;
import com.bellelin.basdk.utilites.BAUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 聊天界面显示消息体内容的类
 */
public class BAChatMsgContentLayout {

	/**
	 * Text sizes chosen by createTextView from the chat text size setting; TextView.setTextSize
	 * treats these numbers as scaled pixels.
	 */
	public static final int CHAT_TEXT_SIZE_SMALLER = 14;
	public static final int CHAT_TEXT_SIZE_NORMAL = 16;
	public static final int CHAT_TEXT_SIZE_BIGGER = 18;
	/**
	 * Side of the conversation: 0 selects the left-hand voice layout and the focused text colour,
	 * 1 selects the right-hand layout, white text and the attachment-file background.
	 */
	private int direction;
	private Context context;
	/**
	 * Attachments of msg in display order; createViews walks it by index, and getMsgSubject and
	 * setMsgPopup also read it.
	 */
	private List<BAAttach> attachList;
	/**
	 * Views produced by createViews and placed by bindViews; createSignView may clear it before
	 * the real content is rebuilt.
	 */
	private List<View> views;
	private BAChatAdapter adapter;
	private BAMessage msg;
	/**
	 * Last container passed to bindViews, kept so the password dialog can rebind after rebuilding
	 * the views.
	 */
	private LinearLayout container;
	/**
	 * When true, setMsgPopup offers only copy, and only for text views.
	 */
	private Boolean isHistory = false;// 是否是历史消息界面
	public static final String CHAT_FORWARD_MSG = "forwardMsg";

	/**
	 * Upload and download listeners of the most recent file view built; createNormalFileView
	 * replaces them for each file attachment, so the getters return those of the last one.
	 */
	private BIFileULDListener uldListener;

	private BIFileDldListener dldListener;

	/**
	 * Created and shown by the click handler of a type 7 attachment and dismissed in
	 * toWebActivity's onPostExecute, so it must be set before that task finishes.
	 */
	private BAWaitingDialog waitingDialog;

	public void setHistory(Boolean isHistory) {
		this.isHistory = isHistory;
	}

	/**
	 * Attachments come from the local database when the message is stored there as a group or a
	 * normal message, otherwise they are parsed out of the message itself. A null message is
	 * replaced by an empty one with no attachments, so createViews then produces nothing unless
	 * createSignView does.
	 */
	public BAChatMsgContentLayout(Context context, BAMessage msg, int direction, BAChatAdapter adapter) {
		this.context = context;
		this.direction = direction;
		views = new ArrayList<>();
		this.adapter = adapter;
		if (null != msg) {
			this.msg = msg;
			if ((BADataHelper.getGMsgByID(context, msg.getId()) != null)
					|| (BADataHelper.getNormalMsgByID(context, msg.getId()) != null)) {
				attachList = BADataHelper.getAttachs(context, msg.getId());
			} else {
				attachList = BAUtil.parseAttachFromMsg(msg);
			}

			// A non-empty stored "time" value must be a decimal number, since Long.parseLong
			// throws NumberFormatException otherwise.
			String time = FrmDBService.getConfigValue("time");

			if (!TextUtils.isEmpty(time)) {
				// Messages dated before the stored time keep one attachment per msgID value: each
				// is put in a map under its msgID, so later ones replace earlier ones, and the
				// list is refilled in the map's own iteration order. Three attachments sharing one
				// msgID end up as one.
				if (Long.parseLong(time) > msg.getDate(true)) {
					HashMap<String, BAAttach> map = new HashMap<>();
					for (BAAttach attach : attachList) {
						map.put(attach.getMsgID(), attach);
						System.out.print(attach.getExtraData());
					}
					attachList.clear();
					Collection<BAAttach> values = map.values();
					for (BAAttach value : values) {
						attachList.add(value);
					}
				}
			}
		} else {
			this.msg = new BAMessage();
			attachList = new ArrayList<>();
		}
	}

	/**
	 * 创建显示View
	 */
	public void createViews() {
		// The encrypted-message hint replaces all other content, so no attachment views are built
		// while it is shown.
		TextView signView = createSignView();
		if (signView != null) {
			views.add(signView);
			return;
		}

		// The loop index may be moved forward inside the text case, because getNextTextContent
		// consumes a whole run of text attachments at once.
		for (int i = 0; i < attachList.size(); i++) {
			BAAttach mAttach = attachList.get(i);
			int type = mAttach.getType();
			switch (type) {
			// Types 0 and 1 become file rows, 2 an image, 3 a voice clip, 4 a video, 5 a location,
			// 6 an app card and 7 an XML card; 10004 and 10005 are call entries, and the text
			// types 10001 to 10003 are handled in the default branch. Other types add no view.
			case 2:
				View createScreenView = createScreenShotView(mAttach);
				views.add(createScreenView);
				break;
			case 0:
			case 1:
				View createNormalFileView = createNormalFileView(mAttach, i);
				views.add(createNormalFileView);
				break;
			case 3:
				View createVoiceView = createVoiceView(mAttach);
				views.add(createVoiceView);
				break;
			case 10004:
			case 10005: {
				// 语聊和视聊
				TextView av_call = createTextView();
				av_call.setPadding(10, 0, 0, 0);
				av_call.setTextColor(context.getResources().getColor(R.color.colorRed));
				av_call.setText(mAttach.getName());
				Drawable call_icon = null;
				if (mAttach.getType() == 10004) {
					call_icon = context.getResources().getDrawable(R.drawable.im_av_call_audio);
				} else {
					call_icon = context.getResources().getDrawable(R.drawable.im_av_call_video);
				}
				if (call_icon != null) {
					// The negative left bound moves the call icon 10 pixels to the left, beside
					// the 10-pixel left padding set above.
					call_icon.setBounds(-10, 0, call_icon.getMinimumWidth(), call_icon.getMinimumHeight());
				}
				av_call.setCompoundDrawables(call_icon, null, null, null);
				views.add(av_call);
				break;
			}
			case 4: {
				View video_view = createVideoFileView(mAttach);
				views.add(video_view);
				break;
			}
			case 5: {
				View location_view = createLocationView(mAttach);
				views.add(location_view);
				break;
			}
			case 6:
				View app_view = createAppView(mAttach);
				views.add(app_view);
				break;
			case 7: {
				View location_view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_location, null);
				location_view.setBackgroundColor(Color.WHITE);
				TextView tv_chat_location = (TextView) location_view.findViewById(R.id.tv_chat_location);
				TextView iv_chat_loc_title = (TextView) location_view.findViewById(R.id.iv_chat_loc_title);
				ImageView iv_chat_loc_icon = (ImageView) location_view.findViewById(R.id.iv_chat_loc_icon);

				// The attachment name holds an XML body parsed by fromBodyXml; if parsing fails
				// the card stays empty, a toast reports the format error and clicks do nothing.
				final BAApp app = fromBodyXml(mAttach.getName());
				if (app != null) {
					tv_chat_location.setText(app.getDesc());
					iv_chat_loc_title.setText(app.getTitle());

					String icon = app.getIcon();
					String nowserServer = BALoginInfos.getInstance().getWebServer();
					// The icon address may contain the placeholder "[webserver]", which is
					// replaced by the web server of the current login.
					String newicon = icon.replace("[webserver]", nowserServer);
					ImageLoader.getInstance().displayImage(newicon, iv_chat_loc_icon, IMApplication.options);
				} else {
					com.norveno.im.util.BAUtil.showToast(context, "消息格式错误");
				}

				// 点击消息
				location_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (app == null) {
							return;
						}
						// The waiting dialog is dismissed by toWebActivity once the target address
						// has been resolved in the background.
						waitingDialog = new BAWaitingDialog(context);
						waitingDialog.show();

						toWebActivity(app);
					}
				});

				views.add(location_view);
				break;
			}
			default:
				switch (type) {
				case 10001:
				case 10002:
				case 10003: {
					// 内容，文本
					TextView mTextView = createTextView();
					// Text colour depends on which side the message is on, the same split used for
					// voice views.
					if (direction == 0) {
						mTextView.setTextColor(context.getResources().getColor(R.color.colorTextFocused));
					} else {
						mTextView.setTextColor(context.getResources().getColor(R.color.colorWhite));
					}
					SpannableStringBuilder builder = new SpannableStringBuilder();
					// Collects this attachment and every directly following text, mention or topic
					// attachment into one builder and returns the index of the last one consumed,
					// so the for loop's i++ lands on the next non-text attachment.
					i = getNextTextContent(attachList, i, builder);// 连续显示
					// If the smiley converter has no instance yet, the resulting
					// NullPointerException is caught, a BAChatSmiley is constructed with the
					// context and the conversion is run once more.
					try {
						mTextView.setText(BAChatSmiley.getInstance().strToSmiley(builder));
					} catch (NullPointerException e) {
						new BAChatSmiley(context);
						mTextView.setText(BAChatSmiley.getInstance().strToSmiley(builder));
					}
					mTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Clicking text opens a web loader only when the whole message body
							// contains a fixed server address, or when it mentions a fixed host
							// and the text after the marker "点击查看：" parses to a URI whose host is
							// that host or one of its subdomains; other text does nothing on
							// click.
							if (msg.getBody().contains("http://10.100.0.203:80/")) {
								context.startActivity(BABusinessApi.goBaseWebLoaderYun(context, msg.getBody()));
							} else if (msg.getBody().contains("project.dcloud.wuchangoa")) {
								String[] str = msg.getBody().split("点击查看：");
								String host = str.length > 1 ? Uri.parse(str[1].trim()).getHost() : null;
								if (host != null && (host.equals("project.dcloud.wuchangoa") || host.endsWith(".project.dcloud.wuchangoa"))) {
									context.startActivity(BABusinessApi.goBaseWebLoaderWebInfo(context, msg.getBody()));
								}
							}
						}
					});

					views.add(mTextView);
					// Text views pass the builder so the copy action in the long-press menu has
					// content to place on the clipboard.
					setMsgPopup(mTextView, builder);
					break;
				}
				}
			}
		}
	}

	/**
	 * 创建位置消息显示View
	 * @param mAttach 消息体
	 * @return 位置消息View
     */
	private View createLocationView(BAAttach mAttach) {
		View location_view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_location, null);
		final BAChatMsgLocationHolder holder = BAChatMsgLocationHolder.init(location_view);

		// The name is a semicolon-separated list: first and second coordinate, address and an
		// optional title. For "30.5;114.3;Main St;Office" the address line shows "Main St" and the
		// title "Office". Fewer than three parts throws ArrayIndexOutOfBoundsException here.
		final String[] contents = mAttach.getName().split(";");
		holder.contentText.setText(contents[2]);

		holder.iv_icon.setImageResource(R.drawable.im_msg_loc_icon);

		// The fourth entry stays empty when the name has no title, so the PoiItem always receives
		// a non-null title.
		final String[] loc = new String[] { contents[0], contents[1], contents[2], "" };
		if (contents.length > 3) {
			holder.title.setText(contents[3]);
			loc[3] = contents[3];
		}

		if (direction == 1) {
			location_view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
		}

		location_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The coordinates are parsed only on click, in the order LatLonPoint expects:
				// latitude first, then longitude; a non-numeric value throws NumberFormatException
				// at that moment.
				LatLonPoint llp = new LatLonPoint(Double.valueOf(loc[0]), Double.valueOf(loc[1]));
				PoiItem poi = new PoiItem("", llp, loc[3], loc[2]);
				Intent intent = new Intent(context, BALocationInfoActivity.class);
				intent.putExtra("Location", poi);// Serializable
				context.startActivity(intent);
			}
		});

		setMsgPopup(location_view, null);

		return location_view;
	}

	private View createAppView(BAAttach mAttach) {
		View location_view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_location, null);
		location_view.setBackgroundColor(Color.WHITE);
		// One-element array so the background task can hand its decoded bitmap to onPostExecute
		// through a final local.
		final Bitmap[] bitmap = {null};
		final TextView tv_chat_location = (TextView) location_view.findViewById(R.id.tv_chat_location);
		final TextView iv_chat_loc_title = (TextView) location_view.findViewById(R.id.iv_chat_loc_title);
		final ImageView iv_icon = (ImageView) location_view.findViewById(R.id.iv_chat_loc_icon);
		iv_icon.setImageResource(R.drawable.im_image_default);

		// Extra data is semicolon-separated: title, description, icon URL and the URI opened on
		// click; all four parts must be present or indexing throws.
		final String[] split = mAttach.getExtraData().split(";");

		iv_chat_loc_title.setText(split[0]);
		tv_chat_location.setText(split[1]);

		final String iconName = mAttach.getExtraData().split(";")[2];

		final File f = new File(BAStaticPath.IMAGE_FOLDER, iconName.split("/")[iconName.split("/").length - 1]);
		if (f.exists()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					iv_icon.setImageURI(Uri.fromFile(f));
				}
			};
			((Activity) context).runOnUiThread(runnable);
		} else {
			// Without a cached copy the icon is fetched on a background thread, decoded, saved as
			// PNG under the same name for next time, and shown in onPostExecute on the UI thread;
			// on any failure the default image stays.
			new AsyncTask<Void,Void,Void>(){

				@Override
				protected Void doInBackground(Void... params) {
					InputStream is = null;
					FileOutputStream ios = null;
					try {
						URL url = new URL(split[2]);
						is = url.openStream();
						bitmap[0] = BitmapFactory.decodeStream(is);
						if (bitmap[0] != null) {
							File file = new File(BAStaticPath.IMAGE_FOLDER, iconName.split("/")[iconName.split("/").length - 1]);
							ios = new FileOutputStream(file);
							bitmap[0].compress(Bitmap.CompressFormat.PNG,90,ios);
							ios.flush();
						}

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						com.norveno.im.util.BAUtil.closeQuietly(ios);
						com.norveno.im.util.BAUtil.closeQuietly(is);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					if (bitmap[0] != null) {
						iv_icon.setImageBitmap(bitmap[0]);
					}
				}
			}.execute();
		}

		// Clicking the card hands the fourth part to whatever activity handles ACTION_VIEW for
		// that URI.
		final Uri uri = Uri.parse(split[3]);
		location_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

		setMsgPopup(location_view, null);

		return location_view;
	}

	public BIFileULDListener getUldListener() {
		return uldListener;
	}

	public BIFileDldListener getDldListener() {
		return dldListener;
	}

	/**
	 * 创建文件或文件夹显示View
	 * @param mAttach 消息体
	 * @return 文件或文件夹View
     */
	private View createNormalFileView(final BAAttach mAttach, int i) {
		View video_view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_content_file, null);
		final BAChatMsgFileHolder holder = BAChatMsgFileHolder.init(video_view);
		// Type 1 is shown with the folder icon; any other type gets an icon chosen from the file
		// name.
		if (mAttach.getType() != 1) {
			holder.fileIcon.setImageResource(BAFileUtil.getFileIconByName(context, mAttach.getName()));
		} else {
			holder.fileIcon.setImageResource(R.drawable.im_file_folder);
		}
		holder.fileName.setText(mAttach.getName());

		// dp2px casts the context to Activity, so this class must be built with an Activity
		// context, as the runOnUiThread calls also require.
		holder.fileName.setMaxWidth(com.norveno.im.util.BAUtil.dp2px((Activity) context, 120));

		String szString = String.valueOf(mAttach.getSize());
		holder.fileSize.setText(BAFileUtil.changFileSizeToString(szString));

		holder.fileProgress.setVisibility(View.GONE);
		holder.fileProgress.setMax(100);

		// Transfer callbacks arrive off the UI thread, so each one posts its view changes through
		// runOnUiThread; they show the percentage in the status text and on the progress bar.
		uldListener = new BIFileULDListener() {

			@Override
			public void onUploading(BAAttach attach, final int percent) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.VISIBLE);
						String str = percent + "%";
						holder.fileStatus.setText(str);
						holder.fileProgress.setProgress(percent);
					}
				});
			}

			@Override
			public void onUploadFailed(BAAttach attach, int errorCode) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.GONE);
						holder.fileStatus.setText(R.string.im_text_upload_failed);
						// A failed upload also asks the adapter to redraw all rows.
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onUploadOk(final BAAttach oAttach) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.GONE);
						holder.fileStatus.setText(R.string.im_text_upload_ok);
					}
				});
			}
		};

		dldListener = new BIFileDldListener() {
			@Override
			public void onDownloading(BAAttach attach, final int percent) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.VISIBLE);
						String str = percent + "%";
						holder.fileStatus.setText(str);
						holder.fileProgress.setProgress(percent);
					}
				});
			}

			@Override
			public void onDownloadFailed(BAAttach attach, int errorCode) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.GONE);
						holder.fileStatus.setText(R.string.im_text_download_failed);
					}
				});
			}

			@Override
			public void onDownloadOk(final BAAttach oAttach) {
				// The finished attachment's status and path are copied into mAttach before the UI
				// update, so a later click opens the detail screen with the downloaded file.
				mAttach.setStatus(oAttach.getStatus());
				mAttach.setPath(oAttach.getPath());

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.fileProgress.setVisibility(View.GONE);
						holder.fileStatus.setText(R.string.im_text_downloaded);
					}
				});
			}
		};

		// Besides choosing the status text, the status decides which manager gets a listener:
		// failed or unknown downloads hook into the download manager, waiting or failed uploads
		// into the upload manager, while downloaded (1) and sent (4) files register none.
		int fileStatus = R.string.im_text_not_downloaded;
		if (mAttach.getStatus() == 2) {// 下载失败
			fileStatus = R.string.im_text_download_failed;
			BAFileDLManager.getInstance().addListener(mAttach.getId(), dldListener);
		} else if (mAttach.getStatus() == 1) {// 下载成功
			fileStatus = R.string.im_text_downloaded;
		} else if (mAttach.getStatus() == 4) {// 已发送
			fileStatus = R.string.im_text_sent;
		} else if (mAttach.getStatus() == 5) {// 上传失败
			fileStatus = R.string.im_text_sent_failed;
			BAFileULManager.getInstance().addListener(mAttach.getId(), uldListener);
		} else if (mAttach.getStatus() == 3) { // 等待上传
			fileStatus = R.string.im_text_not_sent;
			BAFileULManager.getInstance().addListener(mAttach.getId(), uldListener);
		} else {
			fileStatus = R.string.im_text_not_downloaded;
			BAFileDLManager.getInstance().addListener(mAttach.getId(), dldListener);
		}

		if (direction == 1) {
			video_view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
		}

		holder.fileStatus.setText(fileStatus);
		// Only rows after the first attachment show a divider, separating stacked attachments of
		// one message.
		if (i != 0) {
			holder.fileDivider.setVisibility(View.VISIBLE);
		}
		video_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The download listener is registered again on every click so progress shows in
				// this row while the detail screen handles the file.
				BAFileDLManager.getInstance().addListener(mAttach.getId(), dldListener);
				Intent intent = new Intent(context, BAAttachDetailActivity.class);
				intent.putExtra("attach", mAttach);
				context.startActivity(intent);
			}
		});

		setMsgPopup(video_view, null);

		return video_view;
	}

	/**
	 * 创建图片显示View
	 * @param attach 消息体
	 * @return 图片View
     */
	private View createScreenShotView(final BAAttach attach) {
		// The image is capped at 200 by 150 dp, with adjustViewBounds keeping its aspect ratio
		// inside that box.
		final BAGifImageView iv = new BAGifImageView(context);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setAdjustViewBounds(true);
		iv.setMaxWidth(com.norveno.im.util.BAUtil.dp2px((Activity) context, 200));
		iv.setMaxHeight(com.norveno.im.util.BAUtil.dp2px((Activity) context, 150));
		iv.setLayoutParams(ivParams);

		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageResource(R.drawable.im_image_default);

		if (attach.isFileExist()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadImage(iv, attach);
				}
			};
			((Activity) context).runOnUiThread(runnable);
		} else {
			// For a missing image the local path is set before queueing the download: GIF names
			// keep their extension, others drop only the last one, and names without a dot are
			// used as is. "photo.jpg" becomes ATTACH_FOLDER + "photo", "anim.gif" stays
			// "anim.gif".
			String attachName = localFileName(attach.getName());
			if (attachName.endsWith("gif") || attachName.endsWith("GIF")) {
				attach.setPath(BAStaticPath.ATTACH_FOLDER + attachName);
			} else {
				if (attachName.contains(".")) {
					String baseName = attachName.substring(0, attachName.lastIndexOf("."));
					attach.setPath(BAStaticPath.ATTACH_FOLDER + baseName);
				} else {
					attach.setPath(BAStaticPath.ATTACH_FOLDER + attachName);
				}
			}

			// Until the download finishes the placeholder image stays; failure swaps in the
			// load-failed image, success loads the file through loadImage.
			BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
				@Override
				public void onDownloading(BAAttach attach, int percent) {
				}

				@Override
				public void onDownloadFailed(BAAttach attach, int errorCode) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							iv.setImageResource(R.drawable.im_image_load_failed);
						}
					};
					((Activity) context).runOnUiThread(runnable);
				}

				@Override
				public void onDownloadOk(final BAAttach oAttach) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							loadImage(iv, oAttach);
						}
					};
					((Activity) context).runOnUiThread(runnable);
				}
			});
		}

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on an image that is still missing queues another download and toasts on
				// each progress update, showing the picture only once it arrives.
				if (attach.isFileExist()) {
					viewImage(attach);
				} else {
					BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
						@Override
						public void onDownloading(BAAttach oAttach, int percent) {
							com.norveno.im.util.BAUtil.showToast(context, "文件下载中");
						}

						@Override
						public void onDownloadFailed(BAAttach oAttach, int errorCode) {
							com.norveno.im.util.BAUtil.showToast(context, R.string.im_file_not_download_or_not_exist);
						}

						@Override
						public void onDownloadOk(final BAAttach oAttach) {
							viewImage(oAttach);
						}
					});
				}
			}
		});

		setMsgPopup(iv, null);
		return iv;
	}

	/**
	 * 调用系统查看图片
	 * @param attach 附件
     */
	private void viewImage(BAAttach attach) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The read-permission flag lets the external viewer open the URI returned by getUri;
		// NEW_TASK lets startActivity run from any kind of context.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(attach.getPath());
		Uri uri = com.norveno.im.util.BAUtil.getUri(context, file);
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);
	}

	/**
	 * 创建语音显示View
	 * @param attach 消息体
	 * @return 语音View
     */
	private View createVoiceView(final BAAttach attach) {
		final View view;
		if (direction == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.im_chat_record_view_left, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.im_chat_record_view_right, null);
		}

		final TextView tvRecordLength = (TextView) view.findViewById(R.id.tv_record_length);
		final ImageView ivRecordImage = (ImageView) view.findViewById(R.id.iv_record_image);
		// The duration and width are set up front even before the file exists, but the play
		// handler is added only once the file is present.
		updateVoiceView(attach, view, tvRecordLength, ivRecordImage);

		// A missing clip shows a looping progress animation in place of the play icon and hides
		// the length until the download ends; on failure the animation stops and the length
		// returns.
		if (!attach.isFileExist()) {
			tvRecordLength.setVisibility(View.GONE);
			ivRecordImage.setBackgroundResource(R.drawable.im_custom_progress_samll_dialog);
			final AnimationDrawable anim = (AnimationDrawable) ivRecordImage.getBackground();
			if (anim != null) {
				anim.start();
			}
			// localFileName keeps only the last path element of the name, so the clip is always
			// saved directly inside RECORDER_FOLDER.
			attach.setPath(BAStaticPath.RECORDER_FOLDER + localFileName(attach.getName()));

			final View finalView = view;
			BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
				@Override
				public void onDownloading(BAAttach attach, int percent) {
				}

				@Override
				public void onDownloadFailed(BAAttach attach, int errorCode) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (anim != null) {
								anim.stop();
							}
							tvRecordLength.setVisibility(View.VISIBLE);
						}
					});
				}

				@Override
				public void onDownloadOk(final BAAttach attach) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Running updateVoiceView again after download replaces the animation
							// background with the play icon, sets the duration text and adds the
							// play click handler.
							updateVoiceView(attach, finalView, tvRecordLength, ivRecordImage);
						}
					};
					((Activity) context).runOnUiThread(runnable);
				}
			});
		}
		setMsgPopup(view, null);
		return view;
	}

	/**
	 * 创建视频显示View
	 * @param attach 消息体
	 * @return 视频View
     */
	private View createVideoFileView(final BAAttach attach) {
		View video_view = LayoutInflater.from(context).inflate(R.layout.im_chat_video_view, null);
		final ImageView videoImg = (ImageView) video_view.findViewById(R.id.img_chat_item_video);
		final ImageView videoStartImg = (ImageView) video_view.findViewById(R.id.img_video_start);

		if (attach.isFileExist()) {
			// 对本地进行初始化
			final Bitmap videoBm = BACameraUtil.getInstance().createVideoThumbnail(attach.getPath());
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					File file = new File(attach.getPath());
					try {
						if (file.length() > 0) {
							if (!BAImageUtil.isEmptyBitmap(videoBm)) {
								videoImg.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(context, videoBm));
								videoStartImg.setVisibility(View.VISIBLE);
							} else {
								videoImg.setImageResource(R.drawable.im_image_load_failed);
							}
						} else {
							videoImg.setImageResource(R.drawable.im_image_load_failed);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			((Activity) context).runOnUiThread(runnable);
		} else {
			videoImg.setImageResource(R.drawable.im_image_default);
			// Videos are saved under ATTACH_FOLDER with the last path element of the attachment
			// name, keeping any extension.
			attach.setPath(BAStaticPath.ATTACH_FOLDER + localFileName(attach.getName()));
			BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
				@Override
				public void onDownloading(BAAttach attach, int percent) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									videoImg.setImageResource(R.drawable.im_image_default);
								}
							};
							((Activity) context).runOnUiThread(runnable);
						}
					});
				}

				@Override
				public void onDownloadFailed(BAAttach attach, int errorCode) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									videoImg.setImageResource(R.drawable.im_image_load_failed);
								}
							};
							((Activity) context).runOnUiThread(runnable);
						}
					});
				}

				@Override
				public void onDownloadOk(final BAAttach attach) {
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							videoStartImg.setVisibility(View.VISIBLE);
							Bitmap bitmap = BACameraUtil.getInstance().createVideoThumbnail(attach.getPath());
							if (!BAImageUtil.isEmptyBitmap(bitmap)) {
								videoImg.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(context, bitmap));
							}
						}
					};

					((Activity) context).runOnUiThread(runnable);
				}
			});
		}
		if (direction == 1) {
			video_view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
		}
		video_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is offered only once the file exists locally; otherwise a toast says it
				// is not downloaded.
				if (attach.isFileExist()) {
					Intent intent = new Intent(context, BAPlayVideoActivity.class);
					intent.putExtra("PLAY_SWITCH_MOVIE", attach.getPath());
					context.startActivity(intent);
				} else {
					com.norveno.im.util.BAUtil.showToast(context, R.string.im_file_not_download_or_not_exist);
				}
			}
		});

		setMsgPopup(video_view, null);
		return video_view;
	}

	/**
	 * 更新语音View
	 * @param attach				消息体
	 * @param view					语音的总view
	 * @param tvRecordLength		语音长度View
	 * @param ivRecordImage			语音图标（播放图标）
     */
	private void updateVoiceView(final BAAttach attach, View view, TextView tvRecordLength, final ImageView ivRecordImage) {
		int recordDuration;
		// The duration in seconds comes from the attachment's extra data when present, which must
		// then be an integer string; otherwise it is read from the local file.
		String extraData = attach.getExtraData();
		if (!TextUtils.isEmpty(extraData)) {
			recordDuration = Integer.valueOf(extraData);
		} else {
			recordDuration = com.norveno.im.util.BAUtil.getRecordFileDuration(attach.getPath());
		}
		int maxTime = 90;
		// 语音条宽度按时长计算，超过最大时长按最大时长算
		int width = 60 + ((recordDuration > maxTime ? maxTime : recordDuration) * 2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				com.norveno.im.util.BAUtil.dp2px((Activity) context, width), LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		tvRecordLength.setVisibility(View.VISIBLE);
		// 根据消息方向确定语音条图片资源
		if (attach.isFileExist()) {
			if (direction == 0) {
				tvRecordLength.setGravity(Gravity.START);
				tvRecordLength.setTextColor(context.getResources().getColor(R.color.colorTextFocused));
				ivRecordImage.setBackgroundResource(R.drawable.im_chat_to_voice_playing_f3_left);
			} else {
				tvRecordLength.setGravity(Gravity.END);
				tvRecordLength.setTextColor(context.getResources().getColor(R.color.colorWhite));
				ivRecordImage.setBackgroundResource(R.drawable.im_chat_to_voice_playing_f3_right);
			}
			tvRecordLength.setText(String.valueOf(recordDuration) + "\"");
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BAVoicePlayer.getInstance().init(context);
					// The player receives the icon view and the side so it can animate the
					// matching left or right icon while playing or stopping.
					BAVoicePlayer.getInstance().startOrStopPlay(ivRecordImage, attach.getPath(), direction);
				}
			});
		}
	}

	/**
	 * 将创建好的View放到容器上
	 * @param ll_container 容器
	 */
	public void bindViews(LinearLayout ll_container) {
		if (ll_container == null) {
			return;
		}

		container = ll_container;
		// The container is emptied first so calling bindViews again, as after password entry, does
		// not duplicate content.
		this.container.removeAllViews();
		for (View v : views) {
			try {
				ViewGroup p = (ViewGroup) v.getParent();
				// A view can have only one parent and addView throws if it already has one, so the
				// old parent is emptied first; that clears every child of that parent, not only
				// this view.
				if (p != null) {
					p.removeAllViews();
				}
				this.container.addView(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示文字消息，连续的文字消息要一起显示
	 * @param attachList 消息体
	 * @param i 从哪里开始
	 * @param sb 消息体内容
	 * @return 最后一个已处理的文字附件的位置
     */
	private int getNextTextContent(List<BAAttach> attachList, int i, SpannableStringBuilder sb) {
		// An index outside the list ends the run unchanged; at the end of the list this returns
		// the size, so the caller's i++ stops its loop.
		if (attachList == null || attachList.size() <= i || i < 0) {
			return i;
		}
		BAAttach attach = attachList.get(i);
		// Types 10001 to 10003 form one text run. For [10003 "Hi", 10001 "u7;Ann", image] starting
		// at 0, the builder becomes "Hi @Ann " and the call returns 1, the index before the image.
		if (attach.getType() == 10003) {
			sb.append(attach.getName());
			return getNextTextContent(attachList, i + 1, sb);
		} else if (attach.getType() == 10001 || attach.getType() == 10002) {
			final String info = attach.getName();
			sb.append(" ");
			String name;

			if (attach.getType() == 10001) {
				name = "";
				name += "@";
				// Mention and topic text is whatever follows the first semicolon; without a
				// semicolon indexOf gives -1, so the whole string is used.
				name += info.substring(info.indexOf(";") + 1);
				sb.append(name);
				sb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						int sep = info.indexOf(";");
						// Tapping a mention opens the user detail screen with the part before the
						// first semicolon, or the whole string if it has none.
						BABusinessApi.goUserDetailActivity(context, sep >= 0 ? info.substring(0, sep) : info);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.BLUE);
						ds.setUnderlineText(false); // 去下划线
					}
				}, sb.length() - name.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				name = "";
				name += "#";
				name += info.substring(info.indexOf(";") + 1);

				sb.append(name);
				sb.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#05a4cb"));
						ds.setUnderlineText(true); // 不去下划线
					}

					@Override
					public void onClick(View widget) {

					}
				}, sb.length() - name.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Each mention or topic is padded with one space on both sides.
			sb.append(" ");

			return getNextTextContent(attachList, i + 1, sb);
		} else {
			// Returning the index before this non-text attachment lets the caller's i++ land on
			// it.
			return --i;
		}
	}

	/**
	 * 外界可能需要做特殊处理
	 *
	 * @return 显示View列表
	 */
	public List<View> getViews() {
		return views;
	}

	/**
	 * Enables or disables every view built so far, for example while the chat adapter is in a
	 * selection mode.
	 */
	public void setViewsEnabled(boolean enabled) {
		for (View v : views) {
			v.setEnabled(enabled);
		}
	}

	/**
	 * 设置长按view提示
	 * 
	 * @param view
	 *            长按的view
	 * @param sb
	 *            复制的内容
	 */
	public void setMsgPopup(final View view, final SpannableStringBuilder sb) {

		// Menu entries are built as display strings and the click handler matches on those same
		// strings, so two entries with the same text would go to the first matching branch.
		final List<String> popupMenuItemList = new ArrayList<String>();

		if (isHistory) {// 历史记录
			if (view instanceof TextView) {// 文本消息
				popupMenuItemList.add(context.getString(R.string.im_msg_copy));// 复制
			}
		} else {
			if (view instanceof TextView) {// 文本消息
				popupMenuItemList.add(context.getString(R.string.im_msg_copy));// 复制
			}

			// Revoke is offered only for messages sent by the current user, and for a normal
			// message only when its receivers string differs from the current user ID.
			if (this.msg.getFromID().equals(BALoginInfos.getInstance().getUserID())) {
				if (this.msg instanceof BANormalMsg) {
					String from = ((BANormalMsg) this.msg).getReceivers();
					String name = BALoginInfos.getInstance().getUserID();
					if (!from.equals(name)) {// 不是自己发给自己的消息
						popupMenuItemList.add(context.getString(R.string.im_msg_revoke));// 撤回
					}
				} else {
					popupMenuItemList.add(context.getString(R.string.im_msg_revoke));// 撤回
				}
			}

			// Forwarding is offered only for messages with exactly one attachment. When bit 1 of
			// the login's message access value is set, only types 10003 and 5 (those for which
			// isFile is false) qualify; otherwise every type but voice (3) does.
			if (attachList.size() == 1) {
				int type = attachList.get(0).getType();
				if ((BALoginInfos.getInstance().getMsgAce() & 1) != 0) {
					if (!isFile(type)) {
						popupMenuItemList.add(context.getString(R.string.im_msg_forward)); // 转发
					}
				} else {
					if (type != 3) {
						popupMenuItemList.add(context.getString(R.string.im_msg_forward)); // 转发
					}
				}
			}

			popupMenuItemList.add(context.getString(R.string.im_text_delete)); // 删除
			popupMenuItemList.add(context.getString(R.string.im_msg_more)); // 多选
		}
		if (popupMenuItemList.size() <= 0)
			return;

		BACopyPopupList listPopupWindow = new BACopyPopupList();
		listPopupWindow.init(context, view, popupMenuItemList, new BACopyPopupList.OnPopupListClickListener() {
			@Override
			public void onPopupListClick(View contextView, int contextPosition, int position) {
				// Copy puts the text from the builder given to setMsgPopup on the clipboard; views
				// registered with a null builder get no copy item because only TextViews offer it.
				if (context.getString(R.string.im_msg_copy).equals(popupMenuItemList.get(position))) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("", sb);
					clipboard.setPrimaryClip(clipData);
					Toast.makeText(context, context.getString(R.string.im_toast_msg_copyremind), Toast.LENGTH_SHORT)
							.show();
				} else if (context.getString(R.string.im_msg_revoke).equals(popupMenuItemList.get(position))) {
					// 撤回
					revokeMsg();
				} else if (context.getString(R.string.im_msg_forward).equals(popupMenuItemList.get(position))) {
					forwardMsg();// 转发
				} else if (context.getString(R.string.im_text_delete).equals(popupMenuItemList.get(position))) {
					selectDeleteDialog();// 删除
				} else if (context.getString(R.string.im_msg_more).equals(popupMenuItemList.get(position))) {
					// Hands this message to the adapter as the start of multi-select and redraws
					// the rows.
					adapter.setSelecteMode(2, msg);// 多选
					adapter.notifyDataSetChanged();
				} else if (context.getString(R.string.im_msg_collection).equals(popupMenuItemList.get(position))) {// 收藏
					BACollect collect = new BACollect();
					if (msg.getType() == 11) {// 讨论组和群组来源显示组名
						BAGroup group = BADataHelper.getGroupByID(context, ((BAGroupMsg) msg).getGroupID());
						if (group.getType() == 2) {
							collect.setSource(
									context.getResources().getString(R.string.im_contact_item_discuss) + "-" + group.getName());
						} else {
							collect.setSource(
									context.getResources().getString(R.string.im_contact_item_group) + "-" + group.getName());
						}
					} else {
						collect.setSource(msg.getFromName());
					}

					collect.setSendID(msg.getFromID());
					collect.setSendName(msg.getFromName());
					collect.setContent(msg.getBody());
					collect.setContentType(msg.getContentType());

					Intent intent = new Intent();
					context.sendBroadcast(intent);
					adapter.setCollect(collect);// 给adapter设置收藏消息
					BAIM.getInstance().collectMsg(collect);
				}
			}
		});

		// Attaches a dark-grey pointer, 16 by 8 dp, to the popup.
		listPopupWindow.setIndicatorView(listPopupWindow.getDefaultIndicatorView(listPopupWindow.dp2px(16),
				listPopupWindow.dp2px(8), Color.DKGRAY));
	}

	/**
	 * 创建TextView创建消息体
	 * @return TextView
     */
	public TextView createTextView() {
		TextView mTextView = new TextView(context);
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Setting 1 gives 14, setting 2 gives 18 and any other value 16.
		int txtSize = CHAT_TEXT_SIZE_NORMAL;
		int chatTextSize = BAConfig.getInstance().getChatTextSize();
		switch (chatTextSize) {
		case 1:
			txtSize = CHAT_TEXT_SIZE_SMALLER;
			break;
		case 2:
			txtSize = CHAT_TEXT_SIZE_BIGGER;
			break;
		default:
			txtSize = CHAT_TEXT_SIZE_NORMAL;
			break;
		}
		mTextView.setTextSize(txtSize);
		return mTextView;
	}

	/**
	 * 输入密码查看加密消息
	 */
	private void showInputPassDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.im_dialog_input, null);
		final BAClearEditText et = (BAClearEditText) view.findViewById(R.id.im_dialog_et);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.im_text_confirm_pass)
				.setMessage(R.string.im_text_sign_prompt).setView(view)
				.setPositiveButton(R.string.im_text_ensure, null).setNegativeButton(R.string.im_text_cancel, null)
				.create();
		dialog.show();
		// The handler is set on the button after show() because getButton returns the button only
		// once the dialog is shown, and replacing the default handler keeps the dialog open after
		// a wrong or empty password.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String input = et.getText().toString();
				String password = BALoginInfos.getInstance().getPassword();
				if (TextUtils.isEmpty(input)) {
					com.norveno.im.util.BAUtil.showToast(context, context.getString(R.string.im_text_pwd_not_empty));
				} else if (password.equals(input)) {
					String subject = getMsgSubject();
					// Marking the message with ext type "1" makes createSignView skip the hint;
					// the subject and the type are also written to the database, and the views are
					// rebuilt and rebound into the saved container.
					msg.setMsgExtType("1");
					msg.setSubject(subject);
					BADataHelper.updateNormalMsgExtType(context, msg.getId(), 1, subject);
					createViews();
					bindViews(container);
					dialog.dismiss();
				} else {
					com.norveno.im.util.BAUtil.showToast(context, context.getString(R.string.im_text_pwd_error));
				}
			}
		});
	}

	/**
	 * 获取消息主题
	 *
	 * @return 消息主题
	 */
	private String getMsgSubject() {
		String subject = "";
		// The subject comes from the first attachment, so the list must not be empty; types
		// without a case give an empty subject.
		BAAttach mAttach = attachList.get(0);
		int type = mAttach.getType();
		switch (type) {
		case 2:
			subject = context.getResources().getString(R.string.im_text_image);
			break;
		case 3:
			subject = context.getResources().getString(R.string.im_text_voice);
			break;
		case 0:
			subject = context.getResources().getString(R.string.im_text_file);
			break;
		case 1:
			subject = context.getResources().getString(R.string.im_text_folder);
			break;
		case 4:
			subject = context.getResources().getString(R.string.im_text_tiny_video);
			break;
		case 7:
			subject = "[Custom]";
			break;
		case 10001:
		case 10002:
		case 10003:
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// Text types join the whole leading run of text attachments, with smiley codes
			// converted, as the subject.
			getNextTextContent(attachList, 0, builder);
			try {
				subject = BAChatSmiley.getInstance().strToSmiley(builder).toString();
			} catch (NullPointerException e) {
				new BAChatSmiley(context);
				subject = BAChatSmiley.getInstance().strToSmiley(builder).toString();
			}
			break;
		}
		return subject;
	}

	private TextView createSignView() {
		// 接收的加密消息消息
		if (direction == 0 && ((msg.getFlag() & 0x20000) != 0)) {
			if (!"1".equals(msg.getMsgExtType())) {
				TextView mTextView = createTextView();
				mTextView.setMovementMethod(LinkMovementMethod.getInstance());
				mTextView.setAutoLinkMask(Linkify.ALL);
				mTextView.setTextColor(context.getResources().getColor(R.color.colorTextFocused));
				mTextView.setText(context.getString(R.string.im_sign_msg_hint));
				// This cast requires the context to be a BABaseChatActivity whenever an encrypted
				// message is shown.
				mTextView.setMaxWidth(com.norveno.im.util.BAUtil.dp2px((BABaseChatActivity) context, 200));
				mTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showInputPassDialog();
					}
				});
				return mTextView;
			} else {
				views.clear();
			}
		}
		return null;
	}

	/**
	 * 撤回消息
	 */
	private void revokeMsg() {
		if (null == msg)
			return;
		BARevokeMsg revokeMsg = new BARevokeMsg();
		revokeMsg.setMsgId(msg.getId());
		// The adapter learns the revoked ID before the revoke request is sent.
		adapter.setRevokeMsgId(msg.getId());// 给adapter设置撤回消息的id
		revokeMsg.setDataPath(msg.getDataPath());
		revokeMsg.setSendDate(msg.getDate(false) + "");

		if (msg instanceof BAGroupMsg) {
			revokeMsg.setGroupId(((BAGroupMsg) msg).getGroupID());
		}

		// IDs of file, folder, image, voice and video attachments are joined with a trailing
		// comma: two such attachments with IDs a and b give "a,b,". Text and location attachments
		// are left out.
		String fGuid = "";
		for (BAAttach a : attachList) {
			int type = a.getType();
			if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
				fGuid += (a.getId()) + ",";
			}
		}
		revokeMsg.setfGuid(fGuid);
		BAIM.getInstance().revokeMsg(revokeMsg);
	}

	/**
	 * 转发消息
	 */
	private void forwardMsg() {
		if (msg == null) {
			return;
		}
		// Flagged messages get their subject from getMsgSubject before forwarding, so the forward
		// screen has a summary to show.
		if (((msg.getFlag() & 0x20000) != 0)) {
			msg.setSubject(getMsgSubject());
		}
		BABusinessApi.goFXActivity(context,msg);
	}

	private void selectForwardDialog() {
		String[] operations = context.getResources().getStringArray(R.array.im_forward_array);

		final BABottomPushPopupWindow forwardPopup = new BABottomPushPopupWindow(context);
		// A two-choice sheet (person or group) is used for notes sent to oneself, or when the
		// subject equals the tiny-video label; other messages get a third choice that sends to the
		// user's own device.
		if (msg instanceof BANormalMsg
				&& ((BANormalMsg) msg).getReceivers().equals(msg.getFromID())
				&& ((BANormalMsg) msg).getReceivers().equals(BALoginInfos.getInstance().getUserID())
				|| msg.getSubject().equals(context.getResources().getString(R.string.im_text_tiny_video))) {

			View view = forwardPopup.initView(R.layout.im_popup_menu_two_select_item);
			TextView tv_forward_pop_item1 = (TextView) view.findViewById(R.id.tv_operation_item1);
			tv_forward_pop_item1.setTextSize(18);
			TextView tv_forward_pop_item2 = (TextView) view.findViewById(R.id.tv_operation_item2);
			tv_forward_pop_item2.setTextSize(18);
			TextView tv_forward_pop_cancel = (TextView) view.findViewById(R.id.tv_cancel_item);
			tv_forward_pop_cancel.setTextSize(18);

			tv_forward_pop_item1.setText(operations[0]);
			tv_forward_pop_item1.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

			tv_forward_pop_item2.setText(operations[1]);
			tv_forward_pop_item2.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));
			tv_forward_pop_item2.setText(operations[1]);
			tv_forward_pop_item2.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

			tv_forward_pop_cancel.setText(R.string.im_text_cancel);
			tv_forward_pop_cancel.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));

			tv_forward_pop_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BABusinessApi.forwordPerson(context, msg);
					forwardPopup.dismiss();
				}
			});

			tv_forward_pop_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BAContactGroupListActivity.class);
					// The group list is opened with an empty contact ID, contact type 5 and the
					// message under CHAT_FORWARD_MSG.
					intent.putExtra("contactID", new String());
					intent.putExtra("contactType", 5);
					intent.putExtra(CHAT_FORWARD_MSG, msg);
					context.startActivity(intent);
					forwardPopup.dismiss();
				}
			});

			tv_forward_pop_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardPopup.dismiss();
				}
			});

			forwardPopup.show(((Activity) context));
		} else {
			View view = forwardPopup.initView(R.layout.im_popup_menu_three_select_item);
			TextView tv_forward_pop_item1 = (TextView) view.findViewById(R.id.tv_operation_item0);
			tv_forward_pop_item1.setTextSize(18);
			TextView tv_forward_pop_item2 = (TextView) view.findViewById(R.id.tv_operation_item1);
			tv_forward_pop_item2.setTextSize(18);
			TextView tv_forward_pop_item2_1 = (TextView) view.findViewById(R.id.tv_operation_item2);
			tv_forward_pop_item2_1.setTextSize(18);
			TextView tv_forward_pop_cancel = (TextView) view.findViewById(R.id.tv_cancel_item);
			tv_forward_pop_cancel.setTextSize(18);

			tv_forward_pop_item1.setText(operations[0]);
			tv_forward_pop_item1.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

			tv_forward_pop_item2.setText(operations[1]);
			tv_forward_pop_item2.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

			tv_forward_pop_item2_1.setText(operations[2]);
			tv_forward_pop_item2_1.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

			tv_forward_pop_cancel.setText(R.string.im_text_cancel);
			tv_forward_pop_cancel.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));

			tv_forward_pop_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BABusinessApi.forwordPerson(context, msg);
					forwardPopup.dismiss();
				}
			});

			tv_forward_pop_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BAContactGroupListActivity.class);
					intent.putExtra("contactID", new String());
					intent.putExtra("contactType", 5);
					intent.putExtra(CHAT_FORWARD_MSG, msg);
					context.startActivity(intent);
					forwardPopup.dismiss();
				}
			});

			tv_forward_pop_item2_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardToMyDevice(msg);
					forwardPopup.dismiss();
				}
			});

			tv_forward_pop_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardPopup.dismiss();
				}
			});

			forwardPopup.show(((Activity) context));
		}
	}

	private void forwardToMyDevice(final BAMessage msg) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle("发送到: 我的电脑");
		// The negative button is the one labelled for sending and forwards the message to the
		// current user's own ID and name; the positive button only closes the dialog.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("发送", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BAReflectApi.forwardMsgToPerson(msg, BALoginInfos.getInstance().getUserID(),
						BALoginInfos.getInstance().getUserName());
			}
		});
		builder.setMessage("确认转发？");
		builder.show();
	}

	private void selectDeleteDialog() {
		final BABottomPushPopupWindow deletePopup = new BABottomPushPopupWindow(context);
		View view = deletePopup.initView(R.layout.im_popup_menu_two_select_item);
		TextView tv_delete_pop_item1 = (TextView) view.findViewById(R.id.tv_operation_item1);
		tv_delete_pop_item1.setTextSize(16);
		TextView tv_delete_pop_item2 = (TextView) view.findViewById(R.id.tv_operation_item2);
		tv_delete_pop_item2.setTextSize(18);
		TextView tv_delete_pop_cancel = (TextView) view.findViewById(R.id.tv_cancel_item);
		tv_delete_pop_cancel.setTextSize(18);

		// The first item is a grey label with no click handler; only the second item deletes.
		tv_delete_pop_item1.setText(R.string.im_text_msg_delete);
		tv_delete_pop_item1.setTextColor(context.getResources().getColor(R.color.colorPopupItemDisable));

		tv_delete_pop_item2.setText(R.string.im_text_delete);
		tv_delete_pop_item2.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));

		tv_delete_pop_cancel.setText(R.string.im_text_cancel);
		tv_delete_pop_cancel.setTextColor(context.getResources().getColor(R.color.colorPopupItemEnable));

		tv_delete_pop_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<BAMessage> list = new ArrayList<BAMessage>(1);
				list.add(msg);
				// The message is deleted through the SDK first, then removed from the adapter's
				// list.
				BAIM.getInstance().deleteMsgs(list);
				adapter.deleteMsgList(list);
				deletePopup.dismiss();
			}
		});

		tv_delete_pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePopup.dismiss();
			}
		});

		deletePopup.show(((Activity) context));
	}

	/**
	 * 加载显示图片
	 *
	 * @param iv
	 *            显示图片控件
	 * @param attach
	 *            消息体
     */
	private void loadImage(BAGifImageView iv, BAAttach attach) {
		String path = attach.getPath();
		if (path.length() > 4) {
			String suffix = path.substring(path.length() - 3);
			if ("gif".equals(suffix) || "GIF".equals(suffix)) {
				iv.setImageURI(Uri.fromFile(new File(attach.getPath())));
			} else {
				ImageLoader.getInstance().displayImage("file://" + path, iv, IMApplication.options);
			}
		}
	}

	private BAApp fromBodyXml(String s) {

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(s));
			int eventType = parser.getEventType();
			BAApp info = new BAApp();
			// Each recognised start tag reads its text with nextText, which moves the parser to
			// that tag's end; unknown tags are skipped. An empty target_type gives 1, and a
			// non-numeric one throws NumberFormatException, which is not caught here.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// 开始元素事件
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("app_name")) {
						String app_name = parser.nextText();
						info.setName(app_name);
					} else if (name.equals("app_code")) {
						String app_code = parser.nextText();
						info.setCode(app_code);
					} else if (name.equals("target")) {
						String target = parser.nextText();
						info.setUrl(target);
					} else if (name.equals("icon")) {
						String icon = parser.nextText();
						info.setIcon(icon);
					} else if (name.equals("title")) {
						String title = parser.nextText();
						info.setTitle(title);
					} else if (name.equals("desc")) {
						String desc = parser.nextText();
						info.setDesc(desc);
					} else if (name.equals("target_type")) {
						String target_type = parser.nextText();
						if (TextUtils.isEmpty(target_type)) {
							info.setTargetType(1);
						} else {
							info.setTargetType(Integer.valueOf(target_type));
						}
					} else if (name.equals("ext")) {
						String ext = parser.nextText();
						info.setExtData(ext);
					}
					break;

				}
				eventType = parser.next();
			}
			// An object is returned even if no recognised tag appeared; null is returned only
			// after a parser or IO error.
			return info;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void toWebActivity(final BAApp app) {

		final String extData = app.getExtData();
		// One-element array so the data parsed in the background is visible in onPostExecute; it
		// starts as an empty BAExtData so both steps work when the ext field is empty.
		final BAExtData[] data = { new BAExtData() };
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				if (!TextUtils.isEmpty(extData)) {
					Gson gson = new Gson();
					data[0] = gson.fromJson(extData, BAExtData.class);
				}

				// The mobile target from the ext JSON wins; without it the app's target URL is
				// used.
				String s = data[0].getTarget_mobile();
				if (TextUtils.isEmpty(s)) {
					s = app.getUrl();
				} else {
					s = data[0].getTarget_mobile();
				}
				String result = com.norveno.im.util.BAUtil.replaceUrlParams(s);
				// 目标地址取自消息体：登录的 authen 和 token 只填入 web 服务器上的地址
				if (com.norveno.im.util.BAUtil.isOnWebServer(result)) {
					String token = com.norveno.im.util.BAUtil.getTokenFormServer();
					if (!TextUtils.isEmpty(token)) {
						result = result.replace("[token]", token);
					}
				} else {
					result = com.norveno.im.util.BAUtil.replaceUrlParams(s.replace("[authen]", "")).replace("[token]", "");
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				waitingDialog.dismiss();

				int target_type;
				// The target type from the ext JSON overrides the one in the XML, and must be
				// numeric when present. Type 1 opens an in-app web screen, 2 passes the address to
				// the system's ACTION_VIEW, and any other value shows a toast.
				if (TextUtils.isEmpty(data[0].getTarget_type_mobile())) {
					target_type = app.getTargetType();
				} else {
					target_type = Integer.valueOf(data[0].getTarget_type_mobile());
				}

				if (target_type == 1) {
					Intent intent = new Intent();
					// Addresses containing "getSharedArticleDetail" open the article screen, which
					// also receives title, description and icon.
					if (app.getUrl().contains("getSharedArticleDetail")) {
						intent.setClass(context, BAOfficialWebActivity.class);
						intent.putExtra("articleTitle", app.getTitle());
						intent.putExtra("articleDesc", app.getDesc());
						intent.putExtra("articleIcon", app.getIcon());
					} else {
						intent.setClass(context, BAWebActivity.class);
					}
					intent.setData(Uri.parse(result));
					context.startActivity(intent);
				} else if (target_type == 2) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(result));
					context.startActivity(intent);
				} else {
					com.norveno.im.util.BAUtil.showToast(context, R.string.im_forbid_show_user_infos);
				}
			}
		}.execute();
	}

	/**
	 * 取附件名中的文件名部分，用于拼接本地保存路径
	 *
	 * @param name 附件名
	 * @return 文件名
	 */
	private static String localFileName(String name) {
		if (name == null) {
			return name;
		}
		// Keeps only the last path element, so "a/b/c.mp4" gives "c.mp4"; a bare "." or ".."
		// becomes "_" or "__" so it cannot point at a directory. Null is returned unchanged.
		String fileName = new File(name).getName();
		if (".".equals(fileName) || "..".equals(fileName)) {
			return fileName.replace('.', '_');
		}
		return fileName;
	}

	/**
	 * 判断是否为文件类消息（非文本、非位置）
	 * 
	 * @param attachType 附件类型
	 * @return 是否为文件
	 */
	private boolean isFile(int attachType) {
		// Every type except 10003 and 5 counts as a file here, so mention and topic text (10001,
		// 10002) and all other types do too.
		return attachType != 10003 && attachType != 5;
	}

}
