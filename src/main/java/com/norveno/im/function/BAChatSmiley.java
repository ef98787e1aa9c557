package com.norveno.im.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情。表情以 Unicode emoji 字符收发，输入面板上的图标由字符绘制而成。
 * 构造一次后可用 getInstance() 取得。
 */
public class BAChatSmiley {

    private static final String[] SMILEYS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE0F", "\uD83D\uDE23", "\uD83D\uDE25", "\uD83D\uDE2E",
            "\uD83D\uDE2A", "\uD83D\uDE2B", "\uD83D\uDE34", "\uD83D\uDE0C", "\uD83D\uDE1B", "\uD83D\uDE12", "\uD83D\uDE13",
            "\uD83D\uDE14", "\uD83D\uDE15", "\uD83D\uDE32", "\uD83D\uDE16", "\uD83D\uDE1E", "\uD83D\uDE1F", "\uD83D\uDE24",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE28", "\uD83D\uDE29", "\uD83D\uDE30", "\uD83D\uDE31", "\uD83D\uDE33",
            "\uD83D\uDE35", "\uD83D\uDE21", "\uD83D\uDE20", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89", "\u2615", "\uD83C\uDF82"
    };

    private static BAChatSmiley instance;

    private final Context context;
    private List<Drawable> smileyList;

    public BAChatSmiley(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    /** 还没有构造过时返回 null */
    public static BAChatSmiley getInstance() {
        return instance;
    }

    /** 输入面板上的表情图标，与 getSmileyByIndex 的下标一一对应 */
    public List<Drawable> getSmileyList() {
        if (smileyList == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (28 * density);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(22 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            smileyList = new ArrayList<Drawable>(SMILEYS.length);
            for (String s : SMILEYS) {
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(s, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
                smileyList.add(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
        return smileyList;
    }

    public String getSmileyByIndex(int index) {
        if (index < 0 || index >= SMILEYS.length) {
            return "";
        }
        return SMILEYS[index];
    }

    /** 消息文字转为显示用的文字；emoji 由系统字体直接显示 */
    public CharSequence strToSmiley(CharSequence text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
