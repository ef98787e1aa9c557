/*
 * Shows the articles one official account has published: a header row built from intent extras,
 * then pages of articles fetched from the web server and appended as the user pulls up at the end
 * of the list. onCreate builds the view, seeds the list with the header, starts the first fetch,
 * builds the adapter and wires the listeners. getHistoryData is the only fetch path, used for the
 * first page and for every pull; it flattens each response's blocks into historyArticles and hands
 * the list back to the adapter. pageIndex, isLoading and isEnd are shared by the fetch, the row
 * renderer and the click handler, and decide which rows are articles and when paging stops.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.application.IMApplication;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAOfficialArticleHistory;
import com.norveno.im.ui.adapter.BACommonAdapter;
import com.norveno.im.ui.viewholder.BAOfficialViewHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAOfficialUtil;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BAOfficialHistoryActivity extends BABaseActivity {
    /**
     * Sent as pager_size and counted in blocks, not articles; a page whose block count differs
     * from 5 is taken as the last one.
     */
    private static final int PAGESIZE = 5;
    private BACommonAdapter historyAdapter;
    private PullToRefreshListView historyList;
    private String accountId;
    /**
     * One-based number of the next page to request; it advances only after a non-empty response,
     * so a failed request retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight so overlapping pulls do not fetch the same page twice;
     * onPostExecute clears it whatever the result.
     */
    private boolean isLoading;
    private long time;
    private String appName;
    /**
     * Backing list for the adapter: index 0 is the account header made from intent extras, and
     * articles from every page are appended after it in response order.
     */
    private List<BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean> historyArticles;
    /**
     * True while more pages may follow; it turns false once a page comes back short, and in this
     * class it is set back to true only in initData. When false, the last adapter row is the end
     * marker rather than an article.
     */
    private boolean isEnd;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_official_history);
        context = this;
        initView();
        initData();
        setListener();
    }

    private void initView() {
        initTitleView(findViewById(R.id.official_history_title));
        titleName.setText(this.getIntent().getStringExtra("officialName"));
        historyList = (PullToRefreshListView) findViewById(R.id.view_official_history_list);
        // Pulling from the end asks for the next page; pulling from the start is not offered.
        historyList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void initData() {
        historyArticles = new ArrayList<BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean>();
        isEnd = true;
        Intent intent = this.getIntent();
        accountId = intent.getStringExtra("accountId");
        appName = intent.getStringExtra("officialName");
        String photo = intent.getStringExtra("officialPhoto");
        String desc = intent.getStringExtra("officialDesc");
        // The header row reuses the article bean: title holds the account name, cover the photo
        // url and intro the decoded description, and convert reads them back at position 0.
        BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean entity =
                new BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean();
        entity.setArticle_title(appName);
        entity.setArticle_cover(photo);
        entity.setArticle_intro(BAUtil.decodeString(desc));
        historyArticles.add(entity);

        time = System.currentTimeMillis() / 1000;
        this.getWaitingDialog().setTip(getString(R.string.im_official_dialog_loading));
        this.getWaitingDialog().show();
        // The request is started before initAdapter runs, but onPostExecute is delivered on the
        // main thread after onCreate returns, so the adapter normally exists by the time results
        // arrive.
        this.getHistoryData();
        initAdapter();
    }

    private void setListener() {
        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // getHistoryData returns at once if a request is still running; the refresh
                // indicator is closed after a fixed second whether or not the response has come
                // back.
                getHistoryData();
                historyList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyList.onRefreshComplete();
                        // isEnd is read as it stands one second after the pull, so pulling is
                        // switched off here only if a short page has been seen by then.
                        if (!isEnd) {
                            historyList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                }, 1000);
            }
        });


        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position runs one ahead of the adapter index, hence getItem(position -
                // 1). The range skips adapter index 0, the account header, and the last adapter
                // item only when it is the footer, which is there once isEnd is false.
                if (position > 1 && (position < historyAdapter.getCount() || (isEnd && position == historyAdapter.getCount()))) {
                    // Worked through the test above: with isEnd false and count 4 (header, two
                    // articles, end marker), positions 2 and 3 open adapter items 1 and 2 while
                    // position 4, the marker, is ignored; with isEnd true and count 3, position 3
                    // passes through the equality test.
                    BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean entity =
                            (BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean) historyAdapter.getItem(position - 1);
                    String blockId = entity.getBlock_id();
                    String articleId = entity.getArticle_id();
                    // The [webserver] placeholder is swapped for the configured server; the query
                    // names the account, the article and the block it came from, whose id
                    // getHistoryData copied onto each article.
                    String baseUrl = "[webserver]/index.php/ServiceAccount/ServiceAccClient/getArticleDetail".replace("[webserver]",
                            BALoginInfos.getInstance().getWebServer());
                    String url = "?account_id=" + accountId + "&article_id=" + articleId + "&block_id=" + blockId + "&module=appliance";
                    String homeUrl = baseUrl + url + BAOfficialUtil.getWebParam();

                    // The web screen gets the url, the account name as title, and the article's
                    // title, intro and cover.
                    Intent intent = new Intent(BAOfficialHistoryActivity.this, BAOfficialWebActivity.class);
                    intent.putExtra("HomeUrl", homeUrl);
                    intent.putExtra("Title", appName);
                    intent.putExtra("articleTitle", entity.getArticle_title());
                    intent.putExtra("articleDesc", entity.getArticle_intro());
                    intent.putExtra("articleIcon", entity.getArticle_cover());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * convert picks one of three row kinds by position: index 0 is the account header, the last
     * index is the end marker while isEnd is false, and every other index is an article. All three
     * live in one item layout and are switched by visibility.
     */
    private void initAdapter() {
        historyAdapter = new BACommonAdapter<BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean>(context, historyArticles,
                R.layout.im_official_history_item) {
            @Override
            public void convert(BAOfficialViewHolder helper,
                                BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean bean, int position) {
                RelativeLayout historyContent = (RelativeLayout) helper.getView(R.id.rl_official_history_item);
                LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.ll_official_head_item);
                TextView historyEnd = (TextView) helper.getView(R.id.official_history_end);

                // position != 0 keeps index 0 rendered as the header even when it is also the last
                // index.
                if (!BAOfficialHistoryActivity.this.isEnd && position == historyAdapter.getCount()-1 && position != 0) {
                    //没有更多消息、EMPTY内容视图
                    historyEnd.setText("-------------- " + getString(R.string.im_no_data) + " --------------");
                    historyEnd.setVisibility(View.VISIBLE);
                    historyContent.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        //公众号信息头部视图
                        TextView articleName = (TextView) helper.getView(R.id.official_history_name);
                        ImageView articlePhoto = (ImageView) helper.getView(R.id.official_history_photo);
                        TextView articleDesc = (TextView) helper.getView(R.id.official_history_desc);
                        articleDesc.setText(bean.getArticle_intro());
                        articleName.setText(bean.getArticle_title());
                        String photourl = bean.getArticle_cover();
                        String photo = photourl.replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                        // The image is rounded in every case: default drawable on start and on
                        // cancel, failure drawable on error, the loaded bitmap on success. Article
                        // covers below use the same listener.
                        ImageLoader.getInstance().displayImage(bean.getArticle_cover()
                                        .replace("[webserver]", BALoginInfos.getInstance().getWebServer()), articlePhoto,
                                IMApplication.options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_default);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_load_failed);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(loadedImage));
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_default);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }
                                });


                        // Every branch sets all three containers, so the outcome does not depend
                        // on what a row view showed before.
                        historyEnd.setVisibility(View.GONE);
                        historyContent.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                    } else {
                        //历史公众号文章子视图
                        ImageView img = (ImageView) helper.getView(R.id.official_history_item_img);
                        TextView historyText = (TextView) helper.getView(R.id.official_article_history_text);
                        TextView dateText = (TextView) helper.getView(R.id.official_history_date);
                        historyText.setText(bean.getArticle_title());
                        // publish_time is a decimal count of seconds copied from its block and is
                        // scaled to milliseconds, e.g. "1000" becomes 1000000; a missing value
                        // yields 0.
                        long time = bean.getPublish_time() != null ? (Long.parseLong(bean.getPublish_time()) * 1000) : 0;
                        String date = BADateUtil.longToString(time, "yyyy-MM-dd");
                        dateText.setText(date);

                        historyEnd.setVisibility(View.GONE);
                        historyContent.setVisibility(View.VISIBLE);
                        itemLayout.setVisibility(View.GONE);
                        dateText.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().displayImage(bean.getArticle_cover()
                                        .replace("[webserver]", BALoginInfos.getInstance().getWebServer()), img,
                                IMApplication.options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_default);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_load_failed);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(loadedImage));
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.im_image_default);
                                        ((ImageView) view).setImageBitmap(BAImageUtil.makeRoundCorner(bitmap));
                                    }
                                });
                    }
                }
            }
        };
        historyList.setAdapter(historyAdapter);
    }

    /**
     * 分页获取历史消息数据
     */
    public void getHistoryData() {
        // A call made while a request is running is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String baseUrl = "[webserver]/index.php/ServiceAccount/ServiceAccApi/getServiceAccHistoryArticleList"
                        .replace("[webserver]", BALoginInfos.getInstance().getWebServer());
                String url = "account_id=" + accountId + "&module=appliance&pager=" + pageIndex + "&pager_size=" + PAGESIZE;
                // The response body reaches onPostExecute on the main thread, where null and empty
                // both count as failure.
                return BAOfficialUtil.sendGet(baseUrl, url + BAOfficialUtil.getWebParam());
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                isLoading = false;
                // The page number is left as is, so the next pull asks for the same page again.
                if (TextUtils.isEmpty(result)) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                    getWaitingDialog().dismiss();
                } else {
                    // The counter advances before parsing, so after the first successful page it
                    // reads 2, which the short-page test below uses to recognise the first page.
                    pageIndex++;
                    getWaitingDialog().dismiss();
                    Gson gson = new Gson();
                    BAOfficialArticleHistory history = gson.fromJson(result, BAOfficialArticleHistory.class);
                    List<BAOfficialArticleHistory.DataBean.BlockListBean> blocks = history.getData().getBlock_list();
                    int blockSize = blocks.size();
                    // Articles are flattened block by block; each takes its block's publish_time
                    // and block_id, which the row date and the click url need.
                    for (int i = 0; i < blockSize; i++) {
                        List<BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean> articles = blocks.get(i).getArticle_list();
                        int articleSize = articles.size();
                        for (int j = 0; j < articleSize; j++) {
                            BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean entity = articles.get(j);
                            entity.setPublish_time(blocks.get(i).getPublish_time());
                            entity.setBlock_id(blocks.get(i).getBlock_id());
                            historyArticles.add(entity);
                        }
                    }

                    // A page with any block count other than PAGESIZE ends paging. If it was the
                    // first, e.g. 3 blocks on page 1 leaving pageIndex at 2, pulling is turned off
                    // at once; later short pages are left to the refresh callback's delayed check.
                    if (blockSize != PAGESIZE) {
                        if (pageIndex == 2) {
                            historyList.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        isEnd = false;
                    }
                    // A blank bean is passed along with isEnd; convert renders the last row as the
                    // end marker while isEnd is false.
                    BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean listBean = new BAOfficialArticleHistory.DataBean.BlockListBean.ArticleListBean();
                    // The null check covers a result that arrives before initAdapter has run.
                    if (historyAdapter != null) {
                        historyAdapter.setDatas(historyArticles, isEnd, listBean);
                    }
                }
            }
        }.execute();
    }
}
