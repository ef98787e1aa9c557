/*
 * Shows expression tab icons, one drawable per item, and highlights the item at index with the
 * pressed colour. A click on an icon reports its position to the listener, moves index there and
 * rebinds every item so the old highlight clears. setBIItemClickListener must be called before any
 * click, as onClick calls the listener without a check.
 */
package com.norveno.im.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norveno.im.R;
import com.norveno.im.interfaces.BIItemClickListener;

import java.util.List;

public class BAExpressionBottomAdapter extends RecyclerView.Adapter<BAExpressionBottomAdapter.ViewHolder> {

    private Context context;
    /**
     * Highlighted position; it starts at 0, so the first item is highlighted before any click.
     */
    private int index;
    private List<Drawable> drawableList;
    private BIItemClickListener listener;

    public BAExpressionBottomAdapter(Context context, List<Drawable> drawableList){
        this.context = context;
        this.drawableList = drawableList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.im_item_bottom_expression,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imageView.setBackground(drawableList.get(position));
        if(position == index){
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorWhitePressed));
        }else{
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

        }
        // The position used is the one captured at bind time, and the listener hears of the click
        // before the highlight moves.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,position);
                index = position;
                // Rebinds all items, since both the previously and the newly highlighted items
                // need new backgrounds.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawableList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView imageView;
        public LinearLayout layout;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_ex_icon);
            layout = (LinearLayout)itemView.findViewById(R.id.ll_bottom_layout);
        }
    }

    public void setBIItemClickListener(BIItemClickListener listener) {
        this.listener = listener;
    }
}
