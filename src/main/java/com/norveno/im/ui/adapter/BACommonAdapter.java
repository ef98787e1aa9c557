/*
 * Generic list adapter that holds a data list and one item layout id. For each row it gets a
 * recycled or new BAOfficialViewHolder from BAOfficialViewHolder.get and leaves filling it to the
 * subclass's convert. The setDatas overloads and clearData change the list and then refresh the
 * view.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveno.im.ui.viewholder.BAOfficialViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BACommonAdapter<T> extends BaseAdapter
{

    protected List<T> mDatas;
    protected Context mContext;
    protected final int mItemLayoutId;
    protected LayoutInflater mInflater;

    public BACommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
    {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount can start at 0.
        if (mDatas != null) {
            this.mDatas = mDatas;
        } else {
            this.mDatas = new ArrayList<T>();
        }
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Adopts mDatas when it is non-null. Then, only if getNewData is false, that list has at least
     * one element and temp is non-null, temp is appended to its end. For example, a two-item list
     * with getNewData false gives three rows, the last being temp. The append goes into the list
     * the caller passed.
     */
    public void setDatas(List<T> mDatas, boolean getNewData,T temp) {
        if (mDatas != null)
            this.mDatas = mDatas;

        if (!getNewData && mDatas != null && mDatas.size() >= 1){
            if(temp != null) {
                this.mDatas.add(temp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the reference as given, without the null check of the three-argument form.
     */
    public void setDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears the stored list in place, which may be a list the caller still holds.
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The view holder is fetched first so convert always receives a holder tied to the
        // returned view.
        BAOfficialViewHolder officialViewHolder = getViewHolder(position, convertView,
                parent);
        convert(officialViewHolder, getItem(position), position);
        return officialViewHolder.getConvertView();

    }

    public abstract void convert(BAOfficialViewHolder helper, T item,int position);

    private BAOfficialViewHolder getViewHolder(int position, View convertView,
                                               ViewGroup parent)
    {
        return BAOfficialViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

}
