/*
 * Inflates one article layout and exposes its parts for three arrangements: a headed article with
 * a large image and title, a plain item with image, text, title and time, and an item with an
 * attached article that adds its own title, time, container, line and WebView. initView does the
 * inflation and every lookup in one step, so the holder owns its view instead of receiving one.
 * Fields for parts the given layout lacks stay null, so the caller must check for null before
 * using a group not present in that layout.
 */
package com.norveno.im.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.im.R;

public class BAOfficialArticleHolder {
    public View view;
    // 有头部的文章
    public RelativeLayout headRL;
    public ImageView headImage;
    public TextView headText;// 标题：有头部/没有子文章时/有附加文章
    // 没有头部的文章item
    public RelativeLayout itemRL;
    public ImageView itemImage;
    public TextView itemText;
    public TextView itemTile;
    public TextView itemTime;
    // 有附加文章的item
    public RelativeLayout itemRl;
    public TextView itemInfo;
    public ImageView itemImg;
    public TextView atTitle;// 标题：有头部/没有子文章时/有附加文章
    public TextView atTime;
    // 附加文章中的 webview
    public WebView atWebview;
    public RelativeLayout atRl;
    public ImageView atLine;

    public static BAOfficialArticleHolder initView(Context context, int layoutId) {
        BAOfficialArticleHolder articleHolder = new BAOfficialArticleHolder();
        // Inflating with a null root returns the top view without a parent, so the caller must
        // attach view itself.
        articleHolder.view = LayoutInflater.from(context).inflate(layoutId, null);
        // 有头部的文章
        articleHolder.headRL = (RelativeLayout) articleHolder.view.findViewById(R.id.rl_official_head_item);
        articleHolder.headImage = (ImageView) articleHolder.view.findViewById(R.id.official_article_bigimg);
        articleHolder.headText = (TextView) articleHolder.view.findViewById(R.id.official_article_bigimg_text);
        // 没有头部的文章item
        articleHolder.itemRL = (RelativeLayout) articleHolder.view.findViewById(R.id.rl_official_item);
        articleHolder.itemImage = (ImageView) articleHolder.view.findViewById(R.id.official_article_item_img);
        articleHolder.itemText = (TextView) articleHolder.view.findViewById(R.id.official_article_text);
        articleHolder.itemTile = (TextView) articleHolder.view.findViewById(R.id.official_article_title);
        articleHolder.itemTime = (TextView) articleHolder.view.findViewById(R.id.official_article_time);
        // 有附加文章的item
        articleHolder.itemInfo = (TextView) articleHolder.view.findViewById(R.id.official_article_info);
        articleHolder.itemRl = (RelativeLayout) articleHolder.view.findViewById(R.id.official_article_rl);
        articleHolder.itemImg = (ImageView) articleHolder.view.findViewById(R.id.official_article_img);
        // 有附加文章的at文章
        articleHolder.atTitle = (TextView) articleHolder.view.findViewById(R.id.at_title);
        articleHolder.atTime = (TextView) articleHolder.view.findViewById(R.id.at_time);
        // 有附加文章的 附加文章中的item
        articleHolder.atRl = (RelativeLayout) articleHolder.view.findViewById(R.id.at_article_rl);
        articleHolder.atLine = (ImageView) articleHolder.view.findViewById(R.id.official_article_line);
        // Only the WebView reference is stored here; nothing is loaded into it by this method.
        articleHolder.atWebview = (WebView) articleHolder.view.findViewById(R.id.at_webview);
        return articleHolder;
    }
}
