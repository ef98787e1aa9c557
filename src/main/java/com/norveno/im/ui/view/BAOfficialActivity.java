/*
 * Shows the pushed article messages of one official account in a pull-to-refresh list, with a
 * bottom menu of up to three buttons fetched from the web server. onCreate runs a fixed sequence.
 * initAppDate reads the account from the intent and loads its stored messages, initView binds the
 * widgets, initData parses each message into article data and starts the menu request, setListener
 * wires the buttons, and register listens for new-message broadcasts. appMsgList and
 * officialArticleNews are kept parallel, so each row reads its date and id from appMsgList at the
 * same position. Built article views are cached by message id plus article index so rows can reuse
 * them.
 */
package com.norveno.im.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.application.IMApplication;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAOfficialArticleMsg;
import com.norveno.im.data.BAOfficialMenuList;
import com.norveno.im.ui.adapter.BACommonAdapter;
import com.norveno.im.ui.viewholder.BAOfficialArticleHolder;
import com.norveno.im.ui.viewholder.BAOfficialViewHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAOfficialUtil;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;

public class BAOfficialActivity extends BABaseActivity {

	/**
	 * Request code for the detail screen; onActivityResult clears the article list only when that
	 * screen returns RESULT_OK with this code.
	 */
	public static final int REQUEST_FROM_DETAIL = 100;
	/**
	 * Extra keys passed to BAOfficialWebActivity when an article detail page opens, carrying the
	 * article's title, intro and cover.
	 */
	public static final String INTENT_KEY_ARTICLE_TITLE = "articleTitle";
	public static final String INTENT_KEY_ARTICLE_DESC = "articleDesc";
	public static final String INTENT_KEY_ARTICLE_ICON = "articleIcon";
	private PullToRefreshListView mListView;
	private Context context;
	private BAApp appOfficial;
	private TextView mBusinessHall;
	private TextView mServiceHall;
	private TextView mFen;
	/**
	 * Guards register and unRegister so the receiver is registered at most once and unregistered
	 * only if it was registered.
	 */
	private boolean isRegister;
	private LinearLayout layoutFeatures;
	private ImageView ivLine;
	private BAOfficialMenuList menuList;
	/**
	 * Kept parallel to officialArticleNews: entry i is the stored message that article entry i was
	 * parsed from.
	 */
	private List<BANormalMsg> appMsgList;

	private List<BAOfficialArticleMsg> officialArticleNews;
	/**
	 * Keys are the message id with the article index appended, e.g. id "m7" with article 0 gives
	 * "m70". sizeOf is not overridden, so the limit counts holders: a 524288 KB heap gives 524288
	 * / 12 = 43690 entries.
	 */
	private LruCache<String, BAOfficialArticleHolder> msgArticleViewMap;
	private BACommonAdapter<BAOfficialArticleMsg> articleAdapter;
	private BACommonAdapter<BAOfficialMenuList.DataBean.MenuListBean.SubMenuListBean> menuAdapter;

	private String deptName;
	private String accountID;
	/**
	 * When the last visible row is at or past the last adapter item, the list follows new items.
	 * Otherwise it keeps its position. With 10 items and last visible position 9, 9 >= 9 selects
	 * ALWAYS_SCROLL.
	 */
	protected void chatShowMode() {
		if (mListView.getRefreshableView().getLastVisiblePosition() >= articleAdapter.getCount() - 1)
			mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		else
			mListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_official);
		context = this;
		// The order matters. initView reads appOfficial, which initAppDate sets. initData uses
		// mListView and the menu widgets, which initView binds.
		initAppDate();
		initView();
		initData();
		setListener();
		register();
	}

	private void initAppDate() {
		appMsgList = new ArrayList<>();
		officialArticleNews = new ArrayList<>();
		Intent intent = getIntent();
		// The parcelable account is required here; its code selects the stored messages and its
		// name and id are used throughout the screen.
		appOfficial = (BAApp) getIntent().getParcelableExtra("BAApp");
		deptName=intent.getStringExtra("deptName");
		accountID=intent.getStringExtra("account_id");
		appMsgList = BADataHelper.getAppMsgByAppCode(context, appOfficial.getCode());
		// 获取系统分配的最大内存，转换为KB
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The cache is created before initData, because the adapter's convert reads and fills it.
		msgArticleViewMap = new LruCache<String, BAOfficialArticleHolder>(maxSize / 12);
		// The dialog is dismissed in the menu request's onPostExecute on both the empty and the
		// non-empty path.
		getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
		getWaitingDialog().show();
	}
	private void initData() {
		// A message whose ext data parses to null is dropped from both lists, keeping them
		// index-aligned; Gson returns null for null or empty input.
		List<BANormalMsg> keptMsgs = new ArrayList<>();
		for (BANormalMsg item : appMsgList) {
			String extData = BAOfficialUtil.parseXml(item.getBody()).getExtData();
			BAOfficialArticleMsg articleMsg = new Gson().fromJson(extData, BAOfficialArticleMsg.class);
			if (articleMsg != null) {
				officialArticleNews.add(articleMsg);
				keptMsgs.add(item);
			}
		}
		appMsgList = keptMsgs;
		// With exactly one article message, stacking from the bottom is turned off.
		if (officialArticleNews.size() == 1) mListView.getRefreshableView().setStackFromBottom(false);
		initArticle();
		// The menu is fetched on a background thread; onPostExecute then updates the views on the
		// main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				String httpArg = "account_id=[account_id]&module=appliance";
				String url = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccMenuList";
				// The account id is the part of the app code after "gzh:", e.g. "gzh:123" gives
				// "123".
				String accid = appOfficial.getCode().split("gzh:")[1];
				return BAOfficialUtil.sendGet(url.replace("[webserver]", BALoginInfos.getInstance().getWebServer()),
						httpArg.replace("[account_id]", accid) + BAOfficialUtil.getWebParam());
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// On a null or empty response menuList stays null, so each menu button's click
				// handler returns at once.
				if (TextUtils.isEmpty(s)) {
					BAUtil.showToast(context, R.string.im_official_toast);
					getWaitingDialog().dismiss();
					return;
				}
				getWaitingDialog().dismiss();
				Gson gson = new Gson();
				menuList = gson.fromJson(s, BAOfficialMenuList.class);
				// The count decides the visible buttons. 0 hides the bar and its line, 1 shows
				// only the first, and 2 shows the first two. Three or more show the first three,
				// and any entries past the third are not shown.
				int menuSize = menuList.getData().getMenu_list().size();
				if (menuSize == 0) {
					// hide the menu
					layoutFeatures.setVisibility(View.GONE);
					ivLine.setVisibility(View.GONE);
				} else if (menuSize == 2) {
					mBusinessHall.setText(menuList.getData().getMenu_list().get(0).getMenu_name());
					mServiceHall.setText(menuList.getData().getMenu_list().get(1).getMenu_name());
					mFen.setVisibility(View.GONE);
				} else if (menuSize == 1) {
					mBusinessHall.setText(menuList.getData().getMenu_list().get(0).getMenu_name());
					mServiceHall.setVisibility(View.GONE);
					mFen.setVisibility(View.GONE);
				} else {
					mBusinessHall.setText(menuList.getData().getMenu_list().get(0).getMenu_name());
					mServiceHall.setText(menuList.getData().getMenu_list().get(1).getMenu_name());
					mFen.setText(menuList.getData().getMenu_list().get(2).getMenu_name());
					// Both buttons are set visible explicitly here, whatever their current
					// visibility.
					mServiceHall.setVisibility(View.VISIBLE);
					mFen.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	/**
	 * Each row shows the message time and then either one article laid out by content type or a
	 * stack of article entries.
	 */
	private void initArticle() {
		mListView.setAdapter(articleAdapter = new BACommonAdapter<BAOfficialArticleMsg>(context, officialArticleNews,
				R.layout.im_official_article_list) {
			@Override
			public void convert(BAOfficialViewHolder helper, final BAOfficialArticleMsg item, final int position) {
				LinearLayout layout = helper.getView(R.id.ll_official_article_list);
				TextView time = helper.getView(R.id.official_article_time);
				// Takes the date from appMsgList at the same position, which relies on the two
				// lists staying aligned.
				String messageDate = BADateUtil.showLongTimeToString(appMsgList.get(position).getDate(true));
				final String subscribeDate = BADateUtil.longToString(appMsgList.get(position).getDate(true), "yyyy-MM-dd");
				time.setText(messageDate);
				// Clears the row's container first, because the adapter may hand back a row view
				// that held another message's articles.
				layout.removeAllViews();
				final List<BAOfficialArticleMsg.ArticleListBean> articles = item.getArticle_list();
				int size = articles.size();
				// A single article with empty content gets a card with cover and intro that opens
				// the detail page. An article with content shows the full text inline in a
				// WebView.
				if (size == 1) {
					final BAOfficialArticleMsg.ArticleListBean article = articles.get(0);
					String url = article.getArticle_content();
					String index = appMsgList.get(position).getId();
					BAOfficialArticleHolder holder = msgArticleViewMap.get(index + 0);
					if (holder == null) {
						if (TextUtils.isEmpty(url)) {
							//外链
							holder = BAOfficialArticleHolder.initView(context, R.layout.im_official_article_single_title);
						} else {
							//内参
							holder = BAOfficialArticleHolder.initView(context, R.layout.im_official_article_all_text);
						}
						msgArticleViewMap.put(index + 0, holder);
					}
					// This test matches the one that chose the layout when the holder was created,
					// so the widgets used here exist in the cached holder.
					if (TextUtils.isEmpty(url)) {
						String cover = article.getArticle_cover().replace("[webserver]", BALoginInfos.getInstance().getWebServer());
						ImageLoader.getInstance().displayImage(cover, holder.itemImg, IMApplication.options);
						holder.itemTile.setText(article.getArticle_title());
						String intro = BAUtil.decodeString(article.getArticle_intro());
						holder.itemInfo.setText(intro);
						holder.itemTime.setText(subscribeDate);
						holder.view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Builds the detail URL from the message's account and block ids
								// and the article id, then adds the shared web parameters.
								String account_id = item.getAccount_id();
								String block_id = item.getBlock_id();
								String articleid = article.getArticle_id();
								String httpArg = "?account_id=" + account_id + "&article_id=" + articleid + "&block_id=" +
										block_id + "&module=appliance";
								String url = "[webserver]/index.php/ServiceAccount/ServiceAccClient/getArticleDetail";
								url = url.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
								url = url + httpArg;
								url = url + BAOfficialUtil.getWebParam();
								Intent intent = new Intent(BAOfficialActivity.this, BAOfficialWebActivity.class);
								intent.putExtra("HomeUrl", url);
								intent.putExtra("Title", appOfficial.getName());
								intent.putExtra(INTENT_KEY_ARTICLE_TITLE, article.getArticle_title());
								intent.putExtra(INTENT_KEY_ARTICLE_DESC, article.getArticle_intro());
								intent.putExtra(INTENT_KEY_ARTICLE_ICON, article.getArticle_cover());

								startActivity(intent);
							}
						});
					} else {
						holder.atTitle.setText(article.getArticle_title());
						holder.atTime.setText(subscribeDate);
						// The decoded HTML is wrapped in a div with break-all so long unbroken
						// text wraps inside the WebView.
						String content = "<div style=\"word-break:break-all\">" + BAUtil.decodeString(article.getArticle_content()) + "</div>";
						holder.atWebview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
						final String originalUrl = article.getOriginal_link();
						// The original-link row and its divider show only when a link exists, and
						// only then does a click open it.
						if (TextUtils.isEmpty(originalUrl)) {
							holder.atRl.setVisibility(View.GONE);
							holder.atLine.setVisibility(View.GONE);
						} else {
							holder.atRl.setVisibility(View.VISIBLE);
							holder.atLine.setVisibility(View.VISIBLE);
							holder.view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									toWeb(originalUrl, article.getArticle_title());
								}
							});
						}
					}
					// A cached view may still be attached to another row's container. That parent
					// is cleared first because a view that has a parent cannot be added to
					// another.
					ViewGroup vp = (ViewGroup) holder.view.getParent();
					if (vp != null) {
						vp.removeAllViews();
					}
					layout.addView(holder.view);
				} else {
					// Each article gets its own holder under key id plus j. Article 0 shows the
					// large head area, and the rest show the compact item row.
					for (int j = 0; j < size; j++) {
						String index = appMsgList.get(position).getId();
						BAOfficialArticleHolder holder = msgArticleViewMap.get(index + j);
						if (holder == null) {
							holder = BAOfficialArticleHolder.initView(context, R.layout.im_official_article_item);
							msgArticleViewMap.put(index + j, holder);
						}
						String cover = articles.get(j).getArticle_cover();
						if (j == 0) {
							holder.headRL.setVisibility(View.VISIBLE);
							holder.itemRL.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(cover.replace("[webserver]",
									BALoginInfos.getInstance().getWebServer()), holder.headImage, IMApplication.options);
							holder.headText.setText(articles.get(j).getArticle_title());
						} else {
							holder.headRL.setVisibility(View.GONE);
							holder.itemRL.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(cover.replace("[webserver]",
									BALoginInfos.getInstance().getWebServer()), holder.itemImage, IMApplication.options);
							holder.itemText.setText(articles.get(j).getArticle_title());
						}
						ViewGroup vp = (ViewGroup) holder.view.getParent();
						if (vp != null) {
							vp.removeAllViews();
						}
						layout.addView(holder.view);
						// A 1 px divider with an 8 dp top margin goes between articles but not
						// after the last, so 3 articles get 2 dividers.
						if (j != size - 1) {
							TextView divider = new TextView(context);
							divider.setBackgroundResource(R.color.colorTextUnFocused);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
							lp.setMargins(0, BAUtil.dp2px((Activity) context, 8), 0, 0);
							divider.setLayoutParams(lp);
							layout.addView(divider);
						}
						// Copies j into a final local so the click listener opens the article at
						// that index.
						final int index2 = j;
						holder.view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String account_id = item.getAccount_id();
								String block_id = item.getBlock_id();
								String articleid = articles.get(index2).getArticle_id();
								String httpArg = "?account_id=" + account_id + "&article_id=" + articleid + "&block_id=" +
										block_id + "&module=appliance";
								String url = "[webserver]/index.php/ServiceAccount/ServiceAccClient/getArticleDetail";
								url = url.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
								url = url + httpArg;
								url = url + BAOfficialUtil.getWebParam();
								Intent intent = new Intent(BAOfficialActivity.this, BAOfficialWebActivity.class);
								intent.putExtra("HomeUrl", url);
								intent.putExtra("Title", appOfficial.getName());
								intent.putExtra(INTENT_KEY_ARTICLE_TITLE, articles.get(index2).getArticle_title());
								intent.putExtra(INTENT_KEY_ARTICLE_DESC, articles.get(index2).getArticle_intro());
								intent.putExtra(INTENT_KEY_ARTICLE_ICON, articles.get(index2).getArticle_cover());
								startActivity(intent);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Needs appOfficial, which initAppDate has already set, for the title text.
	 */
	private void initView() {
		initTitleView(findViewById(R.id.view_official_title));
		mListView = (PullToRefreshListView) findViewById(R.id.view_official_list);
		mBusinessHall = (TextView) findViewById(R.id.tv_official_bh);
		mServiceHall = (TextView) findViewById(R.id.tv_official_sh);
		mFen = (TextView) findViewById(R.id.tv_official_fe);
		ivLine = (ImageView) findViewById(R.id.iv_line);
		layoutFeatures = (LinearLayout) findViewById(R.id.ll_features);
		titleRightFun1.setBackgroundResource(R.drawable.im_official_datail);
		titleRightFun1.setVisibility(View.VISIBLE);
		titleName.setText(appOfficial.getName());
	}

	/**
	 * The title button opens the detail screen for a result. Menu buttons 0, 1 and 2 each act on
	 * the matching menu entry.
	 */
	private void setListener() {
		titleRightFun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BAOfficialActivity.this, BAOfficialDetailActivity.class);
				intent.putExtra("BAApp", appOfficial);
				intent.putExtra("deptName",deptName);
				intent.putExtra("account_id",accountID);
				startActivityForResult(intent, REQUEST_FROM_DETAIL);
			}
		});
		mBusinessHall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// menuList is null until the menu request succeeds, so clicks before then do
				// nothing.
				if (menuList == null) return;
				int size = menuList.getData().getMenu_list().get(0).getSub_menu_list().size();
				String methodUrl = menuList.getData().getMenu_list().get(0).getMenu_url();
				if (!TextUtils.isEmpty(methodUrl) && !methodUrl.startsWith("http://") && !methodUrl.startsWith("https://")) {
					methodUrl = "http://" + methodUrl;
				}
				// With no sub-items, the entry's own URL opens in the web screen if it has one.
				// With sub-items, a popup lists them above the button.
				if (size <= 0) {
					if (!TextUtils.isEmpty(methodUrl)) {
						String title = menuList.getData().getMenu_list().get(0).getMenu_name();
						toWeb(methodUrl, title);
					}
				} else {
					showMenuPopup(mBusinessHall, menuList.getData().getMenu_list().get(0).getSub_menu_list());
				}
			}
		});
		// Same handling as the first button, applied to menu entry 1.
		mServiceHall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuList == null) return;
				int size = menuList.getData().getMenu_list().get(1).getSub_menu_list().size();
				String methodUrl = menuList.getData().getMenu_list().get(1).getMenu_url();
				if (!TextUtils.isEmpty(methodUrl) && !methodUrl.startsWith("http://") && !methodUrl.startsWith("https://")) {
					methodUrl = "http://" + methodUrl;
				}
				if (size <= 0) {
					if (!TextUtils.isEmpty(methodUrl)) {
						String title = menuList.getData().getMenu_list().get(1).getMenu_name();
						toWeb(methodUrl, title);
					}
				} else {
					showMenuPopup(mServiceHall, menuList.getData().getMenu_list().get(1).getSub_menu_list());
				}
			}
		});
		// Same handling as the first button, applied to menu entry 2.
		mFen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuList == null) return;
				int size = menuList.getData().getMenu_list().get(2).getSub_menu_list().size();
				String methodUrl = menuList.getData().getMenu_list().get(2).getMenu_url();
				if (!TextUtils.isEmpty(methodUrl) && !methodUrl.startsWith("http://") && !methodUrl.startsWith("https://")) {
					methodUrl = "http://" + methodUrl;
				}
				if (size <= 0) {
					if (!TextUtils.isEmpty(methodUrl)) {
						String title = menuList.getData().getMenu_list().get(2).getMenu_name();
						toWeb(methodUrl, title);
					}
				} else {
					showMenuPopup(mFen, menuList.getData().getMenu_list().get(2).getSub_menu_list());
				}
			}
		});
	}

	/**
	 * On each msgReceived broadcast, the stored message is loaded by id. It is appended to both
	 * lists only if it belongs to this account and its ext data parses.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.bellelin.im.msgReceived".equals(intent.getAction())) {
				String msgID = intent.getStringExtra("msgID");
				BANormalMsg msg = BADataHelper.getAppMsgByID(context, msgID);
				if (msg != null && msg.getAppCode().equals(appOfficial.getCode())) {
					String body = msg.getBody();
					String extData = BAOfficialUtil.parseXml(body).getExtData();
					BAOfficialArticleMsg articleMsg = new Gson().fromJson(extData, BAOfficialArticleMsg.class);
					if (articleMsg != null) {
						officialArticleNews.add(articleMsg);
						appMsgList.add(msg);
					}

				}
				// The list refresh, scroll-mode update and mark-read run for every msgReceived
				// broadcast, including ones for other accounts.
				articleAdapter.setDatas(officialArticleNews);
				// Runs after setDatas so getCount already includes the new article when deciding
				// whether to follow it.
				chatShowMode();
				BADataHelper.setAllNoticeRead(context, appOfficial.getId());
			}
		}
	};

	/**
	 * Called once from onCreate; the receiver then stays registered until onDestroy calls
	 * unRegister.
	 */
	private void register() {
		if (isRegister) return;
		isRegister = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bellelin.im.msgReceived");
		registerReceiver(receiver, intentFilter);
	}

	private void unRegister() {
		if (isRegister) {
			isRegister = false;
			unregisterReceiver(receiver);
		}
	}

	/**
	 * The popup is a third of the screen width, e.g. 1080 px gives 360. It is centred over the
	 * anchor and placed above it by the list height plus 10 px.
	 */
	private void showMenuPopup(View anchor, List<BAOfficialMenuList.DataBean.MenuListBean.SubMenuListBean> list) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.im_official_menu_list, null);
		int popupWidth = width / 3;
		final PopupWindow pop = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is set so outside touches can dismiss the popup; colour 0 makes it
		// fully transparent.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.update();
		ListView menuList = (ListView) contentView.findViewById(R.id.list_official_menu);
		menuList.setMinimumWidth(popupWidth);
		menuList.setAdapter(menuAdapter =
				new BACommonAdapter<BAOfficialMenuList.DataBean.MenuListBean.SubMenuListBean>(context, list,
						R.layout.im_official_menu_childitem) {
					@Override
					public void convert(BAOfficialViewHolder helper, BAOfficialMenuList.DataBean.MenuListBean.SubMenuListBean item, int position) {
						helper.setText(R.id.official_menu_item_text, item.getMenu_name());

					}
				});
		pop.getContentView().measure(0, 0);
		// The popup is not laid out yet, so its height is computed by measuring each item before
		// it is positioned.
		int listHeight = getListHeight(menuList);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int xOffset;
		// Centres the popup on the anchor. An anchor 200 px wide with a 360 px popup gives an
		// offset of -80, and a 400 px anchor gives 20.
		int x = (anchor.getWidth() - popupWidth) / 2;
		if (anchor.getWidth() < popupWidth) {
			xOffset = -(popupWidth - anchor.getWidth()) / 2;  //将此View 居中
		} else xOffset = x;
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] - listHeight - 10);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String url = menuAdapter.getItem(i).getMenu_url();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				String title = menuAdapter.getItem(i).getMenu_name();
				toWeb(url, title);
				pop.dismiss();
			}
		});
	}

	/**
	 * Adds the unconstrained measured height of every adapter item, building each with no recycled
	 * view; dividers and padding are not counted. Returns 0 with no adapter.
	 */
	@SuppressLint("NewApi")
	public static int getListHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int size = listAdapter.getCount();
		for (int index = 0, len = size; index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	private void toWeb(String url, String title) {
		Intent intent = new Intent(BAOfficialActivity.this, BAOfficialWebActivity.class);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			intent.putExtra("HomeUrl", "http://" + url);
		} else {
			intent.putExtra("HomeUrl", url);
		}
		intent.putExtra("Title", title);
		startActivity(intent);
	}

	/**
	 * When the detail screen returns RESULT_OK, the shown articles are cleared from the adapter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_DETAIL) {
			articleAdapter.clearData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the message receiver registered in onCreate so it no longer updates this
		// destroyed screen.
		unRegister();
	}
}
