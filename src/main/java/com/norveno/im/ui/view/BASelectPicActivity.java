/*
 * Lets the user choose a group picture from seven built-in drawables, or from a camera photo or
 * gallery image that is then cropped to a square, and returns the choice to the caller. The grid's
 * first cell opens a popup that starts the camera or gallery; the result goes to startPhotoZoom,
 * and the cropped bitmap is saved and shown in the preview. currentKey holds either a drawable
 * name or a saved file path, and currentSelected is non-null only while a built-in picture is
 * chosen, which is what the confirm button reports as isRes. Decoded, rounded and scaled bitmaps
 * are cached by key and reused while they stay in the LruCache.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAR;
import com.norveno.im.util.BAUtil;

import java.io.File;
import java.io.IOException;

public class BASelectPicActivity extends BABaseActivity implements View.OnClickListener {

    /**
     * Both extras are read in onCreate as the current choice and written back with the same names
     * as the result.
     */
    public static final String INTENT_EXTRA_KEY_RESULT = "selectResult";
    public static final String INTENT_EXTRA_KEY_RESULT_IS_RES = "isRes";
    /**
     * Request codes passed to startActivityForResult and routed in onActivityResult.
     */
    public static final int ACTION_TAKE_PHOTO = 1;
    public static final int ACTION_SELECT_IMAGE = 2;
    public static final int ACTION_GET_PHOTO_CLIPPING = 3;
    /**
     * Built-in keys are this prefix plus one digit from 1 to 7; onCreate recovers the index from
     * the key's last character.
     */
    public static final String RES_IMAGE_VIEW_HEAD = "im_group_pic_default_";
    /**
     * Alpha is 0xFF, so the selected frame is opaque.
     */
    private static final int COLOR_SELECTED_BOUND = 0xFF4DD3FF;
    /**
     * Alpha is 0, so the unselected frame is drawn fully transparent and looks like no frame.
     */
    private static final int COLOR_UNSELECTED_BOUND = 0x4DD3FF;

    ImageView ivSelectedPic;
    ImageView ivDefaultPic1;
    ImageView ivDefaultPic2;
    ImageView ivDefaultPic3;
    ImageView ivDefaultPic4;
    ImageView ivDefaultPic5;
    ImageView ivDefaultPic6;
    ImageView ivDefaultPic7;
    ImageView ivDefaultPic8;

    /**
     * The grid view of the chosen built-in picture, or null when the choice is a photo or a file
     * path.
     */
    private ImageView currentSelected;
    /**
     * A drawable name while currentSelected is non-null, otherwise a file path that initImageView
     * decodes from disk.
     */
    private String currentKey;
    private LruCache<String,Bitmap> bmpCache;
    private BABottomPushPopupWindow photoPopup;
    /**
     * Absolute path of the file the camera was told to write to; set after capture starts and
     * cleared once used.
     */
    private String tmpPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current choice unchanged.
        if (resultCode != RESULT_OK)
            return;
        if(requestCode == ACTION_SELECT_IMAGE){
            Uri selectedImage = data.getData();
            // Only an existing local file goes on to cropping; if the picked URI resolves to no
            // file, nothing happens.
            String path = BAFileUtil.getConvertFilePath(this,selectedImage);
            if (BAFileUtil.isFileExist(path)) {
                File tmpFile = new File(path);
                selectedImage = Uri.fromFile(tmpFile);
                startPhotoZoom(selectedImage);
            }
        }else if(requestCode == ACTION_TAKE_PHOTO){
            if(BAFileUtil.isFileExist(tmpPath)){
                String photo = tmpPath;
                // Cleared before cropping, so a later capture result cannot pick up this old file.
                tmpPath = null;
                startPhotoZoom(Uri.fromFile(new File(photo)));
            }
        }else if(requestCode == ACTION_GET_PHOTO_CLIPPING){
            try {
                Bundle bundle = data.getExtras();
                //获取裁剪后的图片
                if(bundle != null) {
                    // Because startPhotoZoom sets return-data, the crop activity returns the
                    // 160x160 bitmap inline under "data".
                    Bitmap bmp = bundle.getParcelable("data");
                    if(currentSelected!=null){
                        // The previously chosen grid item is redrawn with the transparent frame,
                        // since the choice is now a photo.
                        initImageView(currentSelected,currentKey,true,COLOR_UNSELECTED_BOUND);
                    }
                    currentKey = BAImageUtil.saveImage(bmp);
                    initImageView(ivSelectedPic, currentKey,false, COLOR_SELECTED_BOUND);
                    // A null currentSelected marks the choice as not a resource, so confirm sends
                    // isRes as false.
                    currentSelected = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_select_pic);
        initView();
        initTitleView(findViewById(R.id.view_select_pic_title));
        titleName.setText(R.string.im_edit_group_info);
        // maxMemory is converted to kilobytes and a twelfth is the cache limit; LruCache's default
        // sizeOf counts each entry as 1, so, for example, a 256 MB heap gives 262144 / 12 = 21845
        // entries.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 12;
        bmpCache = new LruCache<>(cacheSize);
        initPhotoPopup();
        // The first cell is the camera and gallery button, so the seven pictures occupy cells 2 to
        // 8.
        ivDefaultPic1.setImageResource(R.drawable.im_take_photo_icon);
        initImageView(ivSelectedPic,"im_recent_group_icon",true, COLOR_SELECTED_BOUND);
        // All seven are drawn unselected first, so only the one matched below gets the opaque
        // frame.
        initImageView(1, COLOR_UNSELECTED_BOUND);
        initImageView(2, COLOR_UNSELECTED_BOUND);
        initImageView(3, COLOR_UNSELECTED_BOUND);
        initImageView(4, COLOR_UNSELECTED_BOUND);
        initImageView(5, COLOR_UNSELECTED_BOUND);
        initImageView(6, COLOR_UNSELECTED_BOUND);
        initImageView(7, COLOR_UNSELECTED_BOUND);
        String result = getIntent().getStringExtra(INTENT_EXTRA_KEY_RESULT);
        boolean isRes = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_RESULT_IS_RES,false);
        currentKey = result;
        if(isRes){
            // Only the last character is read, e.g. "im_group_pic_default_3" gives 3 and selects
            // ivDefaultPic4; a key not ending in a digit selects nothing.
            String tailStr = result.substring(result.length()-1);
            if(TextUtils.isDigitsOnly(tailStr)){
                int index = Integer.valueOf(tailStr);
                currentSelected = initImageView(index, COLOR_SELECTED_BOUND);
                initImageView(ivSelectedPic, currentKey,true, COLOR_SELECTED_BOUND);
            }
        }else{
            // A non-resource key is treated as a file path.
            initImageView(ivSelectedPic, currentKey,false, COLOR_SELECTED_BOUND);
        }
    }

    private void initView(){
        ivSelectedPic = (ImageView) findViewById(R.id.iv_selected_pic);
        ivDefaultPic1 = (ImageView) findViewById(R.id.iv_default_pic_1);
        ivDefaultPic2 = (ImageView) findViewById(R.id.iv_default_pic_2);
        ivDefaultPic3 = (ImageView) findViewById(R.id.iv_default_pic_3);
        ivDefaultPic4 = (ImageView) findViewById(R.id.iv_default_pic_4);
        ivDefaultPic5 = (ImageView) findViewById(R.id.iv_default_pic_5);
        ivDefaultPic6 = (ImageView) findViewById(R.id.iv_default_pic_6);
        ivDefaultPic7 = (ImageView) findViewById(R.id.iv_default_pic_7);
        ivDefaultPic8 = (ImageView) findViewById(R.id.iv_default_pic_8);

        ivDefaultPic1.setOnClickListener(this);
        ivDefaultPic2.setOnClickListener(this);
        ivDefaultPic3.setOnClickListener(this);
        ivDefaultPic4.setOnClickListener(this);
        ivDefaultPic5.setOnClickListener(this);
        ivDefaultPic6.setOnClickListener(this);
        ivDefaultPic7.setOnClickListener(this);
        ivDefaultPic8.setOnClickListener(this);
        findViewById(R.id.btn_ensure_btn).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the popup from staying shown while the activity is stopped.
        if(photoPopup!=null)
            photoPopup.dismiss();
    }

    /**
     * On a cache miss the bitmap is decoded from the drawable named by key or from the file at
     * key, given rounded corners and scaled to a 79dp square before caching. The 3dp circular
     * frame in boundColor is added on each call and not cached, so one cached bitmap serves both
     * frame colors. Returns the unframed cached bitmap.
     */
    private Bitmap initImageView(ImageView imageView, String key,boolean isResKey, int boundColor){

        Bitmap bmp = bmpCache.get(key);
        //初始化bitmap
        if(bmp == null){
            if(isResKey) bmp = BitmapFactory.decodeResource(this.getResources(), BAR.getDrawableRes(this, key));
            else bmp = BitmapFactory.decodeFile(key);
            int size = BAUtil.dp2px(this,79);
            bmp = Bitmap.createScaledBitmap(BAImageUtil.makeRoundCorner(bmp),size,size,true);
            bmpCache.put(key,bmp);
        }
        //为imageView设置带边框的图片
        imageView.setImageBitmap(BAImageUtil.addCircularFrame(bmp, BAUtil.dp2px(this,3),boundColor,false));
        return bmp;
    }

    /**
     * Builds the three-row popup: take photo, pick from gallery, cancel; each row dismisses the
     * popup when tapped.
     */
    private void initPhotoPopup(){
        photoPopup = new BABottomPushPopupWindow(this);
        View container = photoPopup.initView(R.layout.im_popup_menu_two_select_item);
        TextView takePhoto = (TextView) container.findViewById(R.id.tv_operation_item1);
        TextView selectPicInPhotos = (TextView) container.findViewById(R.id.tv_operation_item2);
        TextView cancel = (TextView)container.findViewById(R.id.tv_cancel_item);
        takePhoto.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        selectPicInPhotos.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        cancel.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        takePhoto.setText(R.string.im_text_take_photo);
        takePhoto.setTextSize(16);
        selectPicInPhotos.setText(R.string.im_text_select_image);
        cancel.setText(R.string.im_text_cancel);

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = BAUtil.createCaptureFile();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, ACTION_TAKE_PHOTO);
                    // tmpPath is set only after the capture starts; if creating the file throws,
                    // no capture starts and tmpPath is left unchanged.
                    tmpPath = file.getAbsolutePath();
                }catch (IOException e){
                    e.printStackTrace();
                }

                photoPopup.dismiss();
            }
        });
        selectPicInPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the shared external image store; the result arrives under
                // ACTION_SELECT_IMAGE.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, ACTION_SELECT_IMAGE);
                photoPopup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });

    }

    /**
     * 在ImageView显示对应位置图片
     * @param id 资源代号(1-7)
     * @param boundColor 边框颜色
     * @return 对应位置的ImageView
     */
    private ImageView initImageView(int id, int boundColor){
        ImageView imageView = null;
        // An id outside 1 to 7 falls back to 1. Index n maps to ivDefaultPic(n+1) because the
        // first cell is the camera button, e.g. 3 draws "im_group_pic_default_3" into
        // ivDefaultPic4.
        if(id < 1 || id > 7) id = 1;
        String key = RES_IMAGE_VIEW_HEAD + id;
        switch (id){
            case 1:
                imageView = ivDefaultPic2;
                initImageView(ivDefaultPic2, key,true, boundColor);
                break;
            case 2:
                imageView = ivDefaultPic3;
                initImageView(ivDefaultPic3, key,true, boundColor);
                break;
            case 3:
                imageView = ivDefaultPic4;
                initImageView(ivDefaultPic4, key,true, boundColor);
                break;
            case 4:
                imageView = ivDefaultPic5;
                initImageView(ivDefaultPic5, key,true, boundColor);
                break;
            case 5:
                imageView = ivDefaultPic6;
                initImageView(ivDefaultPic6, key,true, boundColor);
                break;
            case 6:
                imageView = ivDefaultPic7;
                initImageView(ivDefaultPic7, key,true, boundColor);
                break;
            case 7:
                imageView = ivDefaultPic8;
                initImageView(ivDefaultPic8, key,true, boundColor);
                break;
        }
        return imageView;
    }

    @Override
    public void onClick(View v) {
        // Cells 2 to 8 select drawables 1 to 7, matching the mapping in initImageView(int, int).
        int id = v.getId();
        if(id == R.id.iv_default_pic_1){
            photoPopup.show(this);
        }else if(id == R.id.iv_default_pic_2){
            changeSelected(ivDefaultPic2, RES_IMAGE_VIEW_HEAD + 1);
        }else if(id == R.id.iv_default_pic_3){
            changeSelected(ivDefaultPic3, RES_IMAGE_VIEW_HEAD + 2);
        }else if(id == R.id.iv_default_pic_4){
            changeSelected(ivDefaultPic4, RES_IMAGE_VIEW_HEAD + 3);
        }else if(id == R.id.iv_default_pic_5){
            changeSelected(ivDefaultPic5, RES_IMAGE_VIEW_HEAD + 4);
        }else if(id == R.id.iv_default_pic_6){
            changeSelected(ivDefaultPic6, RES_IMAGE_VIEW_HEAD + 5);
        }else if(id == R.id.iv_default_pic_7){
            changeSelected(ivDefaultPic7, RES_IMAGE_VIEW_HEAD + 6);
        }else if(id == R.id.iv_default_pic_8){
            changeSelected(ivDefaultPic8, RES_IMAGE_VIEW_HEAD + 7);
        }else if(id == R.id.btn_ensure_btn){
            Intent result = new Intent();
            result.putExtra(INTENT_EXTRA_KEY_RESULT, currentKey);
            // isRes is true only while a built-in picture is chosen; after a crop it is false and
            // currentKey is the saved file path.
            result.putExtra(INTENT_EXTRA_KEY_RESULT_IS_RES, currentSelected!=null);
            setResult(RESULT_OK,result);
            finish();
        }
    }

    private void changeSelected(ImageView selected, String resKey){
        // Tapping the already chosen picture does nothing.
        if(selected.equals(currentSelected))
            return;
        if(currentSelected!=null)
            initImageView(currentSelected,currentKey,true,COLOR_UNSELECTED_BOUND);
        currentSelected = selected;
        currentKey = resKey;
        initImageView(currentSelected,currentKey,true,COLOR_SELECTED_BOUND);
        // The preview shows the same cached bitmap as the grid cell.
        initImageView(ivSelectedPic,currentKey,true,COLOR_SELECTED_BOUND);
    }

    /**
     * 启用图片裁剪接口
     * @param uri 待裁剪图片路径
     */
    public void startPhotoZoom(Uri uri){
        // Asks the crop activity for a 1:1 crop scaled to 160x160 and returned as inline data,
        // handled under ACTION_GET_PHOTO_CLIPPING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //是否可裁切
        intent.putExtra("crop", "true");
        //裁切尺寸比例(1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出尺寸
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        //是否输出返回信息
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ACTION_GET_PHOTO_CLIPPING);
    }

}
