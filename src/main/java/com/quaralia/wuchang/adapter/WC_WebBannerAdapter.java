/*
 * Feeds a banner RecyclerView with one image per URL, loading each through the shared ImageLoader.
 * Binding maps the adapter position onto urlList with a modulo. A tap reports that mapped index to
 * the BannerLayout listener set through setOnBannerItemClickListener.
 */
package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.wuchang.recycle.BannerLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WC_WebBannerAdapter extends RecyclerView.Adapter<WC_WebBannerAdapter.MzViewHolder> {

    private List<String> urlList;
    private Context context;

    ImageLoader imageLoader;

    public WC_WebBannerAdapter(Context context, List<String> urlList) {
        this.context = context;
        this.urlList = urlList;

        imageLoader = ImageLoader.getInstance();
    }

    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and without attaching, so RecyclerView adds the row
        // itself and applies the parent's layout parameters.
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // Guards the modulo below against division by zero on an empty list, and against a null
        // list.
        if (urlList == null || urlList.isEmpty())
            return;
        // Example: with 3 URLs, position 7 gives index 1, and the click listener receives 1.
        final int index = position % urlList.size();
        String url = urlList.get(index);

        final  ImageView imageView = holder.imageView;

        imageLoader.displayImage(url, imageView,
                FrmAction.getImageLoaderOptions(0, 0, true, true));

        // A new listener is attached on each bind, replacing the one left from this row's previous
        // item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBannerItemClickListener != null) {
                    // The listener is read at tap time, so one set after binding still receives
                    // the click.
                    onBannerItemClickListener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items rather than an error.
        return urlList != null ? urlList.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
