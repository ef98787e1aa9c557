/*
 * A TextView that renders an HTML string, loads its images asynchronously and makes each image
 * tappable. Html.fromHtml asks asyncImageGetter for one drawable per image; each gets a
 * URLDrawable at once while ImageLoader fetches the bitmap, and the loader callbacks swap in the
 * placeholder, the error image or the loaded bitmap. Every image range is then covered by a
 * ClickableSpan that reports all image URLs plus that image's index to OnImageClickListener, with
 * LinkMovementMethod routing taps to the spans.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.action.FrmAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RichText extends TextView {
    private Drawable placeHolder;
    private Drawable errorImage;

    ImageLoader imageLoader = ImageLoader.getInstance();

    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The returned URLDrawable is what the text lays out around; its bounds and inner
            // drawable change later from the loader callbacks.
            final URLDrawable urlDrawable = new URLDrawable();
            Log.i("RichText", "source=" + source);

            imageLoader.loadImage(source, FrmAction.getImageLoaderOptions(0, 0, true, true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The placeholder and the error image lend their own bounds to the wrapper, so
                    // their displayed size comes from whatever bounds were set on them.
                    urlDrawable.setBounds(placeHolder.getBounds());
                    urlDrawable.setDrawable(placeHolder);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    urlDrawable.setBounds(errorImage.getBounds());
                    urlDrawable.setDrawable(errorImage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.i("RichText", "onLoadingComplete");
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                    // Both the bitmap drawable and the wrapper take the bitmap's pixel size, so a
                    // 640 by 480 image gets bounds 0,0,640,480.
                    drawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    urlDrawable.setDrawable(drawable);
                    // Setting the same text again forces a new layout, so the image span picks up
                    // the wrapper's new size.
                    RichText.this.setText(RichText.this.getText());
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            return urlDrawable;
        }
    };


    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Gray color drawables serve as defaults until setPlaceHolder or setErrorImage replaces
        // them.
        if (placeHolder == null) {
            placeHolder = new ColorDrawable(Color.GRAY);
        }
        if (errorImage == null) {
            errorImage = new ColorDrawable(Color.GRAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes touches on to the normal handling so link and image spans receive them.
        return super.dispatchTouchEvent(event);
    }

    /**
     * set html text
     */
    public void setRichText(String text) {
        Spanned spanned = Html.fromHtml(text, asyncImageGetter, null);
        SpannableStringBuilder spannableStringBuilder;
        // Spans must be editable to add click targets, so a result that is not a builder is copied
        // into a new SpannableStringBuilder.
        if (spanned instanceof SpannableStringBuilder) {
            spannableStringBuilder = (SpannableStringBuilder) spanned;
        } else {
            spannableStringBuilder = new SpannableStringBuilder(spanned);
        }
        ImageSpan[] imageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class);
        final List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < imageSpans.length; i++) {
            final ImageSpan imageSpan = imageSpans[i];
            String imageUrl = imageSpan.getSource();
            final int start = spannableStringBuilder.getSpanStart(imageSpan);
            final int end = spannableStringBuilder.getSpanEnd(imageSpan);
            // The span's index in getSpans order becomes the click position; with three images,
            // tapping the second reports position 1. imageUrls is filled during this loop, so by
            // click time it holds every image source.
            final int finalI = i;
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onImageClickListener != null) {
                        onImageClickListener.imageClicked(imageUrls, finalI);
                    }
                }
            };
            // Existing clickable spans over the image range are removed so the image click is the
            // only one there.
            ClickableSpan[] tags = spannableStringBuilder.getSpans(start, end, ClickableSpan.class);
            if (tags != null && tags.length != 0) {
                for (ClickableSpan span : tags) {
                    spannableStringBuilder.removeSpan(span);
                }
            }
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            imageUrls.add(imageUrl);
        }
        super.setText(spanned);
        // LinkMovementMethod is what delivers taps to the ClickableSpan objects.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setPlaceHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setErrorImage(Drawable errorImage) {
        this.errorImage = errorImage;
    }

    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void imageClicked(List<String> imageUrls, int position);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public static class URLDrawable extends BitmapDrawable {

        /**
         * Starts as gray so something is drawn before the loader sets a drawable; draw delegates
         * entirely to this inner drawable.
         */
        private Drawable drawable = new ColorDrawable(Color.GRAY);

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

    }

}
