/*
 * Backs a RecyclerView of MOAAppConfigModel modules, each row with an icon, a name and an add or
 * remove button. When isFav is true, getItemCount adds one slot at the end. getItemViewType marks
 * that slot as type 1, and onBindViewHolder draws it as a dotted placeholder with its content
 * hidden. A tap on the button goes to the listener set through setItemclickListener, which
 * receives this adapter, the button and the bound position.
 */
package com.quaralia.wuchang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 移动办公模块管理适配器
 */
public class WC_ModuleManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<MOAAppConfigModel> list;
    private Context context;
    /**
     * When true, a trailing placeholder slot is added, and each button carries this flag as its
     * tag.
     */
    private boolean isFav;
    private RvItemClick.OnRvItemClickListener clickListener;

    public WC_ModuleManageAdapter(Context context, List<MOAAppConfigModel> list, boolean isFav) {
        this.list = list;
        this.context = context;
        this.isFav = isFav;
        imageLoader = ImageLoader.getInstance();
    }

    private ImageLoader imageLoader;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context)
                .inflate(R.layout.wpl_module_adapter, parent, false);

        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ModuleViewHolder viewHolder = (ModuleViewHolder) holder;
        // Only type 0 rows index into list. The placeholder position equals list.size() and is
        // never looked up.
        if (getItemViewType(position) == 0) {
            final MOAAppConfigModel model = list.get(position);
            // The button carries isFav as its tag, which can be read from the view passed to the
            // click listener.
            viewHolder.ivBtn.setTag(isFav);
            // Reset to visible because a recycled holder may come from the placeholder slot, which
            // hides this container.
            viewHolder.rlContainer.setVisibility(View.VISIBLE);


            // Only the exact string true shows the remove icon. A null visible value or any other
            // value shows the add icon.
            if (model.visible != null && model.visible.equals("true")) {
                viewHolder.ivBtn.setImageResource(R.drawable.img_delect_apply_btn);
                viewHolder.ivBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivBtn.setImageResource(R.drawable.img_add_apply_btn);
            }

            viewHolder.ivBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the position captured when this row was bound.
                        clickListener.onItemClick(WC_ModuleManageAdapter.this, v, position);
                    }
                }
            });
            viewHolder.tvTitle.setText(model.moduleName);
            viewHolder.rlRoot.setTag(model.moduleId);
            // The background is reset because the placeholder branch gives recycled holders a
            // dotted drawable.
            viewHolder.rlRoot.setBackgroundColor(Color.parseColor("#FAFAFA"));

            // The model's imageUrl is turned into a full icon address before loading.
            String icon = MOACommonAction.getPlatformAppIconUrl(model.imageUrl);

            imageLoader.displayImage(icon, viewHolder.ivIcon,
                    FrmAction.getImageLoaderOptions(0, 0, true, true));

        } else {
            viewHolder.rlContainer.setVisibility(View.INVISIBLE);
            viewHolder.rlRoot.setBackgroundResource(R.drawable.img_dotted_apply_bg);

        }

    }

    @Override
    public int getItemCount() {


        // With isFav set and 4 modules, the count is 5: positions 0 to 3 are modules and position
        // 4 is the placeholder.
        return isFav ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because this depends on getItemCount, every position is type 0 when isFav is false.
        return isFav && position == getItemCount() - 1 ? 1 : 0;
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlContainer;
        public ImageView ivIcon;
        public TextView tvTitle;
        public RelativeLayout rlRoot;
        public ImageView ivBtn;

        private ModuleViewHolder(View itemView) {
            super(itemView);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            ivBtn = (ImageView) itemView.findViewById(R.id.iv_btn);

            // The button starts visible and the tips view is hidden once, when the holder is
            // created, not on each bind.
            ivBtn.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.tv_tips).setVisibility(View.GONE);

        }
    }
}
