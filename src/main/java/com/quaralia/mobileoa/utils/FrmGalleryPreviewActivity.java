package com.quaralia.mobileoa.utils;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

/**
 * 图片预览：左右滑动查看SelectPhotosAction.tempSelectBitmap中的图片。
 * 参数：ID 起始位置；showOperationBtn 是否显示删除按钮；clearCachAfterClose 关闭时是否清空图片列表。
 */
public class FrmGalleryPreviewActivity extends MOABaseActivity {

    private ViewPager viewPager;
    private GalleryAdapter adapter;
    private boolean clearCacheAfterClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gallery_preview);
        clearCacheAfterClose = getIntent().getBooleanExtra("clearCachAfterClose", false);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new GalleryAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int current = getIntent().getIntExtra("ID", 0);
        viewPager.setCurrentItem(current);
        showIndex(current);

        View btnDelete = findViewById(R.id.btnDelete);
        if (getIntent().getBooleanExtra("showOperationBtn", true)) {
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void showIndex(int position) {
        getNbBar().setNBTitle((position + 1) + "/" + SelectPhotosAction.tempSelectBitmap.size());
    }

    /**
     * 从列表中删除当前图片，删完后关闭
     */
    private void deleteCurrent() {
        int position = viewPager.getCurrentItem();
        if (position < SelectPhotosAction.tempSelectBitmap.size()) {
            SelectPhotosAction.tempSelectBitmap.remove(position);
        }
        if (SelectPhotosAction.tempSelectBitmap.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clearCacheAfterClose) {
            SelectPhotosAction.tempSelectBitmap.clear();
        }
    }

    class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return SelectPhotosAction.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageItem item = SelectPhotosAction.tempSelectBitmap.get(position);
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, imageView,
                    FrmAction.getImageLoaderOptions(0, 0, true, false));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete.
            return POSITION_NONE;
        }
    }
}
