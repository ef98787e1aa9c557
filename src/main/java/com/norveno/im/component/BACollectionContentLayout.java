/*
 * Builds the preview view for one collected chat message from its stored attachments and adds it
 * to a LinearLayout. The constructor loads the attachment list, createViews builds one view chosen
 * by the first attachment's type (file, screenshot, voice, video, location, app card, or a text or
 * call line) into the views list, and bindViews moves that list into a container, so calls must
 * follow that order. File, screenshot, voice and video views start or follow transfers through the
 * download and upload managers and update themselves from transfer callbacks via runOnUiThread, so
 * the context must be an Activity. Text previews are stitched from consecutive text attachments by
 * getNextTextContent.
 */
package com.norveno.im.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BAConfig;
import com.norveno.im.function.BAChatSmiley;
import com.norveno.im.function.BAVoicePlayer;
import com.norveno.im.ui.adapter.BACollectionAdapter;
import com.norveno.im.ui.view.BAAttachDetailActivity;
import com.norveno.im.ui.view.BALocationInfoActivity;
import com.norveno.im.ui.view.BAPlayVideoActivity;
import com.norveno.im.ui.viewholder.BAChatMsgFileHolder;
import com.norveno.im.util.BABitmapUtil;
import com.norveno.im.util.BACameraUtil;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BASpeakerMode;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.download.BIFileDldListener;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Not a View itself: one instance holds a message's attachments and the views made for it, and can
 * fill any LinearLayout passed to bindViews.
 */
public class BACollectionContentLayout {
	
	/**
	 * 聊天区字体 常量
	 */
	public static final int CHAT_TEXT_SIZE_SMALLER = 14;
	/**
	 * These are passed to TextView.setTextSize(float), which reads them as sp; createTextView
	 * picks one from the chat text size setting.
	 */
	public static final int CHAT_TEXT_SIZE_NORMAL = 16;
	public static final int CHAT_TEXT_SIZE_BIGGER = 18;
	
	/**
	 * Never null after construction, because a null message is replaced by an empty BAMessage.
	 */
	private BAMessage msg;
	/**
	 * Only index 0 decides which view is built; later entries are read only when text attachments
	 * are merged into one line.
	 */
	private List<BAAttach> attachList;
	private Context context;
	
	/**
	 * Holds the last container given to bindViews.
	 */
	private LinearLayout container;
	
	/**
	 * Filled by createViews with at most one view per call, so a second call appends a second view
	 * and bindViews then adds both.
	 */
	private List<View> views;
	
	/**
	 * Told to refresh when an upload fails, so the list row can be redrawn.
	 */
	private BACollectionAdapter adapter;

	
	/**
	 * A null message gives an empty attachment list, and createViews then returns without building
	 * anything.
	 */
	public BACollectionContentLayout(Context context,BAMessage msg, BACollectionAdapter adapter){
		this.context = context;
		views = new ArrayList<View>();
		this.adapter = adapter;
		if(msg != null){
            this.msg = msg;
			attachList = BADataHelper.getAttachs(context, msg.getId());
		}else{
            this.msg = new BAMessage();
			attachList = new ArrayList<BAAttach>();
		}
	}
	
	 public void createViews() {
		 // An empty list builds no view, so bindViews leaves the container empty.
		 if(attachList.size() == 0 || attachList == null) {
			 return;
		 }
			final BAAttach attach = attachList.get(0);
			int type = attach.getType();
			// Type codes: 0 and 1 are files (1 shows a folder icon), 2 a screenshot, 3 voice, 4
			// video, 5 location, 6 an app card; 10001 to 10005 are text and call entries, and any
			// other code adds nothing.
			switch (type) {
			case 0:
			case 1:
				View view = createNormalFileView(attach);
				views.add(view);
				break;
			case 2:
				View screenShot = createScreenShotView(attach);
				views.add(screenShot);
				break;
			case 3:
				View voiceFile = createVoiceView(attach);
				views.add(voiceFile);
				break;
			case 4:
				View videoFile = createVideoFileView(attach);
				views.add(videoFile);
				break;
			case 5:
				View location = createLocationView(attach);
				views.add(location);
				break;
			case 6:
				View appMsg = createAppView(attach);
				views.add(appMsg);
				break;
			default:
				//文本类型
				switch(type){
				case 10001:
				case 10002:
				case 10003:
					// Text types 10001 (mention), 10002 (tag) and 10003 (plain text) are merged
					// from index 0 onward into one string, stopping at the first attachment of
					// another type.
					final TextView tv = createTextView();
					tv.setTextColor(context.getResources().getColor(R.color.colorTextFocused));
					// The preview is kept to one line, so longer merged text is cut off.
					tv.setMaxLines(1);
					SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
					int position = 0;
					getNextTextContent(attachList, position, spanBuilder);
					// If the smiley converter throws NullPointerException, a BAChatSmiley is
					// constructed from the context and the conversion is tried once more; an
					// exception from that retry is not caught.
					try {
						tv.setText(BAChatSmiley.getInstance().strToSmiley(spanBuilder));
					} catch (NullPointerException e) {
						new BAChatSmiley(context);
						tv.setText(BAChatSmiley.getInstance().strToSmiley(spanBuilder));
					}
					views.add(tv);
					break;
				case 10004:
				case 10005:
					// Call records: the attachment name in red, with an audio icon for 10004 and a
					// video icon for 10005.
					final TextView titleLinkTv = createTextView();
					titleLinkTv.setPadding(10, 0, 0, 0);
					titleLinkTv.setTextColor(context.getResources().getColor(R.color.colorRed));
					titleLinkTv.setText(attach.getName());
					
					Drawable drawable = null;
					if (attach.getType() == 10004) {
						drawable = context.getResources().getDrawable(R.drawable.im_av_call_audio);
					} else {
						drawable = context.getResources().getDrawable(R.drawable.im_av_call_video);
					}
					if (drawable != null) {
						// setCompoundDrawables needs explicit bounds; here they run from -10 to
						// the minimum width, so the icon is drawn 10 px wider than its own width,
						// starting 10 px left of its slot.
						drawable.setBounds(-10, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					}
					titleLinkTv.setCompoundDrawables(drawable, null, null, null);
					views.add(titleLinkTv);
					break;
				default:
					break;
				}
				break;
			}
		}
		
		/**
		 * The attachment name holds "lat;lng;address" with an optional fourth title field; fewer
		 * than three fields throw when indexing. For "31.2;121.5;Main Road;Cafe" the text shows
		 * "Main Road" and the title "Cafe".
		 */
		private View createLocationView(final BAAttach attach) {
			View view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_location, null);
			view.setBackgroundColor(Color.WHITE);
			TextView tvText = (TextView) view.findViewById(R.id.tv_chat_location);
			final TextView tvTitle = (TextView) view.findViewById(R.id.iv_chat_loc_title);
			final ImageView ivLocationIcon = (ImageView) view.findViewById(R.id.iv_chat_loc_icon);
			ivLocationIcon.setImageResource(R.drawable.im_msg_loc_icon);
			String locationStr = attach.getName();
			String[] locArr = locationStr.split(";");
			tvText.setText(locArr[2]);
			final String lat = locArr[0];
			final String lng = locArr[1];
			final String address = locArr[2];
			final String name = (locArr.length > 3) ? locArr[3] : "";
			if (locArr.length > 3) {
				tvTitle.setText(locArr[3]);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Latitude and longitude are parsed only on click, so a non-numeric field
					// throws NumberFormatException at that moment and not while building the view.
					LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
					PoiItem poiItem = new PoiItem("", latLonPoint, name, address);
					Intent intent = new Intent(context, BALocationInfoActivity.class);
					intent.putExtra("Location", poiItem);
					context.startActivity(intent);
				}
			});
			return view;
		}
		
		/**
		 * Reuses the location layout for an app card whose extra data is
		 * "title;text;iconUrl;link"; all four fields must exist. The icon is cached in
		 * IMAGE_FOLDER under the URL's last path segment, so ".../a/b/icon.png" becomes
		 * IMAGE_FOLDER/icon.png.
		 */
		private View createAppView(final BAAttach attach) {
			View view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_location, null);
			view.setBackgroundColor(Color.WHITE);
			// A one-element array lets the background task store the decoded icon where
			// onPostExecute can read it, since captured locals must stay effectively final.
			final Bitmap[] iconBitmap = { null };
			TextView tvText = (TextView) view.findViewById(R.id.tv_chat_location);
			final TextView tvTitle = (TextView) view.findViewById(R.id.iv_chat_loc_title);
			final ImageView ivIconUrl = (ImageView) view.findViewById(R.id.iv_chat_loc_icon);
			ivIconUrl.setImageResource(R.drawable.im_image_default);
			final String[] appMsgArr = attach.getExtraData().split(";");
			//需要显示的内容
			tvTitle.setText(appMsgArr[0]);
			tvText.setText(appMsgArr[1]);

			final String iconUrl=attach.getExtraData().split(";")[2];
			final File iconFile = new File(BAStaticPath.IMAGE_FOLDER,
					iconUrl.split("/")[iconUrl.split("/").length-1]);
			// runOnUiThread runs the action at once when already on the UI thread and posts it
			// otherwise.
			if(iconFile.exists()){
				Runnable r = new Runnable() {
					public void run() {
						ivIconUrl.setImageURI(Uri.fromFile(iconFile));
					}
				};
				((Activity)context).runOnUiThread(r);
			}else{
				// On a cache miss the icon is fetched off the UI thread, decoded, and written as
				// PNG (a lossless format, so the quality value of 90 has no effect), so later
				// views find the cached file.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						InputStream in = null;
						FileOutputStream iconOutStream = null;
						try {
							URL url = new URL(appMsgArr[2]);
							in = url.openStream();
							iconBitmap[0] = BitmapFactory.decodeStream(in);
						
						
							 File iconFile = new File(BAStaticPath.IMAGE_FOLDER,
										iconUrl.split("/")[iconUrl.split("/").length-1]);
							iconOutStream = new FileOutputStream(iconFile);
							if (iconBitmap[0] != null) {
								iconBitmap[0].compress(Bitmap.CompressFormat.PNG, 90, iconOutStream);
							}
							iconOutStream.flush();
							iconOutStream.close();
							in.close();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							BAUtil.closeQuietly(iconOutStream);
							BAUtil.closeQuietly(in);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
						// onPostExecute runs on the UI thread; the placeholder stays when decoding
						// returned null or the fetch failed.
						if (iconBitmap[0] != null) {
							ivIconUrl.setImageBitmap(iconBitmap[0]);
						}
					}

				}.execute();
			}

			// The fourth field is opened with a generic view intent, so whichever installed app
			// handles that URI receives the click.
			final Uri uri = Uri.parse(appMsgArr[3]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(intent);
				}
			});
			return view;
		}
		
		/**
		 * Shows a file or folder with name, size and transfer status, and registers for progress
		 * on whichever transfer the stored status implies. A click opens the attachment detail
		 * screen with the same attachment object, which the download callback updates.
		 */
		private View createNormalFileView(final BAAttach attach) {
			View view = LayoutInflater.from(context).inflate(R.layout.im_chat_msg_content_file, null);
			final BAChatMsgFileHolder holder = BAChatMsgFileHolder.init(view);
			if (attach.getType() != 1) {
				holder.fileIcon.setImageResource(BAFileUtil.getFileIconByName(context, attach.getName()));
			} else {
				holder.fileIcon.setImageResource(R.drawable.im_file_folder);
			}
			holder.fileName.setText(attach.getName());
			// Long names are limited to 120 dp, converted to pixels for the current display.
			holder.fileName.setMaxWidth(BAUtil.dp2px((Activity)context, 120));
			String fileSize=String.valueOf(attach.getSize());
			holder.fileSize.setText(BAFileUtil.changFileSizeToString(fileSize));

			// The bar stays hidden until a progress callback arrives; a maximum of 100 lets the
			// reported percent be used directly.
			holder.fileProgress.setVisibility(View.GONE);
			holder.fileProgress.setMax(100);
			
			BIFileULDListener tempFileULDListener = new BIFileULDListener() {
				@Override
				public void onUploading(BAAttach attach, final int percent) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.VISIBLE);
							String t = percent + "%";
							holder.fileStatus.setText(t);
							holder.fileProgress.setProgress(percent);
						}
					});
				}

				@Override
				public void onUploadFailed(BAAttach attach, int errorCode) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.GONE);
							holder.fileStatus.setText(R.string.im_text_upload_failed);
							// Only an upload failure asks the adapter to redraw the list.
							adapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onUploadOk(BAAttach attach) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.GONE);
							holder.fileStatus.setText(R.string.im_text_upload_ok);
						}
					});
				}
			};
			BIFileDldListener tempFileDLListener = new BIFileDldListener() {
				@Override
				public void onDownloading(BAAttach attach, final int percent) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.VISIBLE);
							String t = percent + "%";
							holder.fileStatus.setText(t);
							holder.fileProgress.setProgress(percent);
						}
					});
				}

				@Override
				public void onDownloadFailed(BAAttach attach, int errorCode) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.GONE);
							holder.fileStatus.setText(R.string.im_text_download_failed);
						}
					});
				}

				@Override
				public void onDownloadOk(final BAAttach downloadedAttach) {
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.fileProgress.setVisibility(View.GONE);
							holder.fileStatus.setText(R.string.im_text_downloaded);
							// Copying path and status into the captured attachment lets the click
							// handler pass the downloaded file to the detail screen.
							attach.setPath(downloadedAttach.getPath());
							attach.setStatus(downloadedAttach.getStatus());
						}
					});
				}
			};
			
			// Status codes: 1 downloaded, 2 download failed, 3 not sent, 4 sent, 5 send failed,
			// anything else not downloaded. Failed or pending states register a listener keyed by
			// attachment id, so a transfer of that attachment started elsewhere updates this view.
			int fileStatus;
			if (attach.getStatus() == 2) {
				fileStatus = R.string.im_text_download_failed;
				BAFileDLManager.getInstance().addListener(attach.getId(), tempFileDLListener);
			} else if (attach.getStatus() == 1) {
				fileStatus = R.string.im_text_downloaded;
			} else if (attach.getStatus() == 4) {
				fileStatus = R.string.im_text_sent;
			} else if (attach.getStatus() == 5) {
				fileStatus = R.string.im_text_sent_failed;
				BAFileULManager.getInstance().addListener(attach.getId(), tempFileULDListener);
			} else if (attach.getStatus() == 3) {
				fileStatus = R.string.im_text_not_sent;
				BAFileULManager.getInstance().addListener(attach.getId(), tempFileULDListener);
			} else {
				fileStatus = R.string.im_text_not_downloaded;
				BAFileDLManager.getInstance().addListener(attach.getId(), tempFileDLListener);
			}
			view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
			holder.fileStatus.setText(fileStatus);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,BAAttachDetailActivity.class);
					intent.putExtra("attach",attach);
					context.startActivity(intent);
				}
			});
			return view;
		}

		/**
		 * @param attach 截屏图片附件
		 * @return 显示截屏图片的视图
		 */
		private View createScreenShotView(final BAAttach attach) {
			// A GifImageView lets animated GIFs play; other images are shown as scaled bitmaps by
			// loadImage. The default image stays until the file is present or the download ends.
			final GifImageView iv = new GifImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setImageResource(R.drawable.im_image_default);
			if(attach.isFileExist()){
				//如果文件存在，直接加载图片
				Runnable r = new Runnable() {
					public void run() {
						loadImage(iv,attach);
					}
				};
				((Activity)context).runOnUiThread(r);
			}else{
				// The target path is the attachment folder plus the bare file name, so
				// "x/y/shot.png" is saved as the folder followed by "shot.png".
				attach.setPath(attachPath(BAStaticPath.ATTACH_FOLDER, attach.getName()));
				//如果文件不存在，先下载
				BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
					@Override
					public void onDownloading(BAAttach attach, int percent) {}
					@Override
					public void onDownloadOk(final BAAttach attach2) {
						//下载成功
						Runnable r = new Runnable() {
							public void run() {
								loadImage(iv,attach2);
							}
						};
						((Activity)context).runOnUiThread(r);
					}
					@Override
					public void onDownloadFailed(BAAttach attach, int errorCode) {
						//下载失败
						Runnable r = new Runnable() {
							public void run() {
								iv.setImageResource(R.drawable.im_image_load_failed);
							}
						};
						((Activity)context).runOnUiThread(r);
					}
				});
			}
			//点击查看大图
			iv.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Existence is checked at click time, so a download that finished after the
					// view was built still opens.
					if(attach.isFileExist()){
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// NEW_TASK lets the external image viewer be started from this context as
						// its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						File file = new File(attach.getPath());
						intent.setDataAndType(Uri.fromFile(file), "image/*");
						context.startActivity(intent);
					}else{
						BAUtil.showToast(context, R.string.im_file_not_download_or_not_exist);
					}
				}
			});
			return iv;
		}
		
		/**
		 * The bar width is set from the duration before the file exists; while downloading, the
		 * length label is hidden and a spinner runs in the icon slot, and on success
		 * updateVoiceView redraws the bar and attaches the play handler.
		 */
		private View createVoiceView(final BAAttach attach) {
			final View finalView = LayoutInflater.from(context).inflate(R.layout.im_chat_record_view_left, null);
			final TextView lengthView = (TextView) finalView.findViewById(R.id.tv_record_length);
			final ImageView imageView = (ImageView) finalView.findViewById(R.id.iv_record_image);
			
			updateVoiceView(attach,finalView,lengthView,imageView);
			if(!attach.isFileExist()){
				lengthView.setVisibility(View.GONE);
				//不存在，显示加载动画，开始下载
				imageView.setBackgroundResource(R.drawable.im_custom_progress_samll_dialog);
				// The spinner drawable must be an animation list, because the background is cast
				// to AnimationDrawable here.
				final AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
				if (anim != null) {
					anim.start();
				}
				attach.setPath(attachPath(BAStaticPath.RECORDER_FOLDER, attach.getName()));
				//如果文件不存在，先下载
				BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
					@Override
					public void onDownloading(BAAttach attach, int percent) {}
					@Override
					public void onDownloadOk(final BAAttach attach2) {
						//下载成功
						Runnable r = new Runnable() {
							public void run() {
								// setBackgroundResource inside updateVoiceView replaces the
								// spinner with the voice icon, so the animation no longer shows.
								updateVoiceView(attach2,finalView,lengthView,imageView);
							}
						};
						((Activity)context).runOnUiThread(r);
					}
					@Override
					public void onDownloadFailed(BAAttach attach, int errorCode) {
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								// On failure the spinner stops and the label shows again, but no
								// click handler is attached, so the bar cannot be played.
								if (anim != null) {
									anim.stop();
								}
								lengthView.setVisibility(View.VISIBLE);
							}
						});
					}
				});
				
			}
			return finalView;
		}
		
		/**
		 * Shows a rounded video thumbnail with a start icon; a missing file is downloaded into the
		 * attachment folder first. A click plays the file only if it exists by then.
		 */
		private View createVideoFileView(final BAAttach attach) {
			View view = LayoutInflater.from(context).inflate(R.layout.im_chat_video_view, null);
			final ImageView videoImg = (ImageView) view.findViewById(R.id.img_chat_item_video);
			final ImageView videoStartImg = (ImageView) view.findViewById(R.id.img_video_start);
			Bitmap bit = null;
			if(attach.isFileExist()){
				// The thumbnail is made before the UI runnable, so its cost falls on the calling
				// thread.
				bit = BACameraUtil.getInstance().createVideoThumbnail(attach.getPath());
				final Bitmap videoBm = bit;
				Runnable r = new Runnable() {
					public void run() {
						File file = new File(attach.getPath());
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);
							// A file with no bytes available or an empty thumbnail shows the
							// load-failed image instead of a preview.
							if (fis.available() > 0 && !BAImageUtil.isEmptyBitmap(videoBm)) {
								videoImg.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(context, videoBm));
								videoStartImg.setVisibility(View.VISIBLE);
							} else {
								videoImg.setImageResource(R.drawable.im_image_load_failed);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							BAUtil.closeQuietly(fis);
						}
					}
				};
				((Activity)context).runOnUiThread(r);
			}else{
				videoImg.setImageResource(R.drawable.im_image_default);
				attach.setPath(attachPath(BAStaticPath.ATTACH_FOLDER, attach.getName()));
				BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
					@Override
					public void onDownloading(BAAttach attach, int percent) {
						((Activity)context).runOnUiThread(new Runnable() {
							public void run() {
								// The inner runOnUiThread is already on the UI thread, so it runs
								// the image reset at once.
								Runnable r = new Runnable() {
									public void run() {
										videoImg.setImageResource(R.drawable.im_image_default);
									}
								};
								((Activity)context).runOnUiThread(r);
							}
						});
					}
					@Override
					public void onDownloadOk(final BAAttach attach) {
						Runnable r = new Runnable() {
							public void run() {
								// The start icon is shown even if no thumbnail can be made from
								// the downloaded file.
								videoStartImg.setVisibility(View.VISIBLE);
								Bitmap videoBm = BACameraUtil.getInstance().createVideoThumbnail(attach.getPath());
								if (!BAImageUtil.isEmptyBitmap(videoBm)) {
									videoImg.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(context, videoBm));
								}
							}
						};
						((Activity)context).runOnUiThread(r);
					}
					@Override
					public void onDownloadFailed(BAAttach attach, int errorCode) {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							Runnable r = new Runnable() {
								public void run() {
									videoImg.setImageResource(R.drawable.im_image_load_failed);
								}
							};
							((Activity)context).runOnUiThread(r);
						}
					});
					}
				});
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(attach.isFileExist()){
						Intent openFile = new Intent(context, BAPlayVideoActivity.class);
						openFile.putExtra("PLAY_SWITCH_MOVIE", attach.getPath());
						context.startActivity(openFile);
					}else{
						BAUtil.showToast(context, R.string.im_file_not_download_or_not_exist);
					}
				}
			});
			return view;
		}

		/**
		 * 根据语音时长更新语音条长度
		 * @param attach
		 */
		private void updateVoiceView(final BAAttach attach,View itemView,final TextView lengthView,final ImageView imageView) {
			// The duration comes from the extra data if it is set, else from the recorded file; a
			// non-numeric extra value throws NumberFormatException.
			final String time = attach.getExtraData();
			int minute = 0;
			if (!TextUtils.isEmpty(time)) {
				minute = Integer.valueOf(time);
			}else{
				minute = BAUtil.getRecordFileDuration(attach.getPath());
			}
			// Width in dp is 60 plus 2 per unit of duration, capped at 90 units: 10 gives 80 dp,
			// 120 is capped to give 240 dp.
			int voiceLength = 60+(minute > 90 ? 90 : minute) * 2;
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(BAUtil.dp2px((Activity)context, voiceLength), LinearLayout.LayoutParams.MATCH_PARENT);
			itemView.setLayoutParams(layoutParam);
			lengthView.setVisibility(View.VISIBLE);
			// The label, voice icon and play handler are set only when the file exists; otherwise
			// createVoiceView's spinner state stays.
			if(attach.isFileExist()){
				lengthView.setGravity(Gravity.START);
				lengthView.setTextColor(context.getResources().getColor(R.color.colorTextFocused));
				imageView.setBackgroundResource(R.drawable.im_chat_to_voice_playing_f3_left);
				lengthView.setText(String.valueOf(minute) + "\"");
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Audio goes to the earpiece or the speaker according to the earphone
						// setting, chosen on each click before playback starts.
						BASpeakerMode speakerMode = new BASpeakerMode(context);
						if(BAIM.getInstance().getEarphoneConfig()){
							speakerMode.setToReceiver();
						}else{
							speakerMode.setToSpeaker();
						}
						BAVoicePlayer.getInstance().init(context);
						// The icon view is handed to the player along with the file path, and a
						// second click on the same bar calls the same start-or-stop method.
						BAVoicePlayer.getInstance().startOrStopPlay(imageView, attach.getPath(), 0);
					}
				});
			}
		}
		
		/**
		 * A null container is ignored; clearing first keeps repeated binds to one container from
		 * stacking copies.
		 */
		public void bindViews(LinearLayout container) {
			if (container == null) {
				return;
			}
			this.container = container;
			container.removeAllViews();
			for (View view : views) {
				try {
					// addView throws IllegalStateException when the view still has a parent from
					// an earlier bind; the catch prints it and skips that view.
					container.addView(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		private int getNextTextContent(List<BAAttach> attachList, int position, SpannableStringBuilder spanBuilder) {
			if (attachList == null || attachList.size() <= position || position < 0) {
				return position;
			}
			BAAttach data = attachList.get(position);
			if(data.getType() == 10003){
				spanBuilder.append(data.getName());
				return getNextTextContent(attachList, position + 1, spanBuilder);
			}
			int type = data.getType();
			// Any type other than the three text types ends the merge, so text after a non-text
			// attachment is never shown.
			if(type != 10001 && type != 10002){
				return position - 1;
			}
			final String info = data.getName();
			spanBuilder.append(" ");
			if(type == 10001){
				// The display part is everything after the first ';'; with no ';', indexOf returns
				// -1 and the whole name is used.
				String text = "" + "@" + info.substring(info.indexOf(";") + 1);
				spanBuilder.append(text);
				spanBuilder.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.BLUE);
						ds.setUnderlineText(false);
					}
					@Override
					public void onClick(View widget) {
						int sep = info.indexOf(";");
						// The user id is the part before the first ';', or the whole name when
						// there is none.
						BABusinessApi.goUserDetailActivity(context, sep >= 0 ? info.substring(0, sep) : info);
					}
				}, spanBuilder.length() - text.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// Tags get a cyan underlined style and a click handler that does nothing.
				String text = "" + "#" + info.substring(info.indexOf(";") + 1);
				spanBuilder.append(text);
				spanBuilder.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(0xFF05A4CB);
						ds.setUnderlineText(true);
					}
					@Override
					public void onClick(View widget) {
					}
				}, spanBuilder.length() - text.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanBuilder.append(" ");
			return getNextTextContent(attachList, position + 1, spanBuilder);
		}
		
		/**
		 * Setting 1 gives 14, setting 2 gives 18, and any other value keeps 16; case 2 falls
		 * through into default, which only breaks.
		 */
		public TextView createTextView(){
			TextView tv = new TextView(context);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp);
			
			int textSize = CHAT_TEXT_SIZE_NORMAL;
			int size = BAConfig.getInstance().getChatTextSize();
			switch (size) {
			case 1:
				textSize = CHAT_TEXT_SIZE_SMALLER;
				break;
			case 2:
				textSize = CHAT_TEXT_SIZE_BIGGER;
			default:
				break;
			}
			tv.setTextSize(textSize);
			return tv;
		}
		
		/**
		 * Only the last path component of name is kept, and folder is joined with no separator, so
		 * it must already end with one. A null name gives the folder followed by the text "null".
		 */
		private static String attachPath(String folder, String name) {
			if (name == null) {
				return folder + name;
			}
			return folder + new File(name).getName();
		}
		
		private void loadImage(GifImageView iv,BAAttach attach){
			String path = attach.getPath();
			// Paths of four characters or fewer are skipped and keep the current image.
			if(path.length()>4){
				String suffix = path.substring(path.length()-3);
				// Only the exact endings "gif" and "GIF" count as GIF; a mixed-case ending such as
				// "Gif" goes through the bitmap branch.
				if("gif".equals(suffix) || "GIF".equals(suffix)){
					//如果是gif类型的图片
					iv.setImageURI(Uri.fromFile(new File(attach.getPath())));					
				}else{
					iv.setImageBitmap(BABitmapUtil.getBitmap(attach.getPath(), 200, 150));
				}
			}
		}
}
