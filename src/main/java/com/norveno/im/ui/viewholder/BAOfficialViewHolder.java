/*
 * Builds or reuses a row holder for an adapter's getView: get inflates a new row and stores the
 * holder in its tag, or on reuse takes the holder back from the tag. getView then resolves child
 * views lazily, caching each id's result in a SparseArray, and the setter helpers use it and
 * return this so calls can be chained.
 */
package com.norveno.im.ui.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 此ViewHolder带有集合SparseArray,用来管理layout
 */
public class BAOfficialViewHolder {

    private final SparseArray<View> mViews;//集合,缓存layout中已查找过的控件
    private View mConvertView;//layout
    private int mPosition;//对应 ListView的item为第几个

    //构造方法,传入上下文,正在加载item的父布局,item布局,第几个item
    private BAOfficialViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;//第几个layout
        this.mViews = new SparseArray<>();

        // Passing parent with attachToRoot false applies the parent's layout parameters while
        // leaving attachment to the list itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        mConvertView.setTag(this);//保存到tag中,复用时直接取出
    }

    /**
     * convertView为空时新建ViewHolder,否则复用tag中的ViewHolder
     */
    public static BAOfficialViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {

        if (convertView == null) {
            return new BAOfficialViewHolder(context, parent, layoutId, position);
        }

        // On reuse, layoutId and position are ignored, so convertView must come from a holder
        // built by this class with the same layout, or the cast fails or the wrong views are
        // found.
        return (BAOfficialViewHolder) convertView.getTag();//复用时不会重新实例化Viewholder
    }

    public <T extends View> T getView(int viewId) {

        View view = mViews.get(viewId);

        // A null result from findViewById is also stored, but SparseArray.get returns null for it,
        // so that id is searched again next time.
        if (view == null) {
            view = mConvertView.findViewById(viewId);//没有则获取,传入ViewIds下的ID, 然后放入mViews集合中
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * <p>方法功能说明: 传入layout对应的id和内容, 设置TextView内容</p>
     */
    public BAOfficialViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * <p>方法功能说明: 传入layout对应的id和图片id, 设置ImageView图片</p>
     */
    public BAOfficialViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * <p>方法功能说明: 传入layout对应的id和图片, 设置ImageView图片</p>
     */
    public BAOfficialViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
