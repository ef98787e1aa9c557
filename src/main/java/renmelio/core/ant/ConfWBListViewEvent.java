/*
 * Keeps a list of background image records, each with a key, a cached file path, a position
 * rectangle and a stamp, and paints them onto a Canvas. After each add the list is sorted by
 * ascending stamp. Full redraws fill the canvas with white and then walk the list from head to
 * tail, so records with larger stamps end up on top. Adding, moving and removing each update the
 * list, then either redraw everything or paint only the new image. Bitmaps come from
 * ImageDownLoader.showCacheBitmap, and stored rectangles are scaled by mnDPI/1440 before drawing.
 */
package renmelio.core.ant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import tb.base.cache.ImageDownLoader;

public class ConfWBListViewEvent
{
    private LinkedList<CacheBgInfo> mlistCacheBg;                             //背景队列，按照优先级存储
    /**
     * Scale factor for positions: each stored coordinate is multiplied by this and divided by
     * 1440; for example, mnDPI 96 maps 720 to 48.
     */
    private int                     mnDPI;
    private ImageDownLoader         mimageDownLoader;
    /**
     * FILTER_BITMAP_FLAG smooths bitmaps that are stretched or shrunk to the scaled destination.
     */
    private Paint                   mpaintBmp             = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ConfWBListViewEvent(Context context, ImageDownLoader imageDownLoader, int nDPI)
    {
        mnDPI            = nDPI;
        mimageDownLoader = imageDownLoader;
    }

    /**
     * Drops every record but leaves any canvas as it is, so the next incremental draw paints over
     * old pixels.
     */
    public void clearList()
    {
        if (null != mlistCacheBg)
            mlistCacheBg.clear();
    }

    /**
     * 加入背景并绘制
     * @param canvas : Canvas：画布
     * @param strPicKey : 背景标识
     * @param strFilepath : 背景图片路径
     * @param rcPos : Rect 绘制的位置信息
     * @param nZorder : 用于排序的时间戳
     */
    public void setImageCacheToList(Canvas canvas, String strPicKey, String strFilepath, Rect rcPos, long nZorder)
    {
        // The list is created on first use, so any of the mutating methods may be called first.
        if (null == mlistCacheBg)
            mlistCacheBg = new LinkedList<CacheBgInfo>();
        boolean reDrawAll = true;
        boolean bFind     = false;

        // 背景已经存在（移动，拖拽等操作），只需要变更其中的位置信息即可
        for (CacheBgInfo info : mlistCacheBg)
            if (info.picKey.equalsIgnoreCase(strPicKey))
            {
                // Keys match ignoring case, so "Bg1" and "bg1" share one record; every field is
                // replaced, including the null filePath of a placeholder made by
                // modifyImageCachePos.
                info.filePath = strFilepath;
                info.rcPos = rcPos;
                info.timeStamp = nZorder;
                bFind = true;
                break;
            }

        // A stamp older than the current top belongs below existing images, and a known key may
        // have moved, so everything must be redrawn. A new key with a newer or equal stamp sits
        // on top, so only the new image is drawn.
        if (mlistCacheBg.size() > 0)
        {
            CacheBgInfo info = mlistCacheBg.getLast();
            // Example: with stamps [5, 9], a new key at 7 forces a full redraw and the sorted list
            // [5, 7, 9]; a new key at 12 paints only itself on top.
            if (info.timeStamp > nZorder)
            {
                reDrawAll = true;
                if (!bFind)
                    mlistCacheBg.add(new CacheBgInfo(strPicKey, strFilepath, rcPos, nZorder));
            }
            else
            {
                reDrawAll = bFind;
                if (!bFind)
                    mlistCacheBg.addLast(new CacheBgInfo(strPicKey, strFilepath, rcPos, nZorder));
            }
        }
        else
        {
            // An empty list gets the new image painted alone, without clearing, so anything
            // already on the canvas stays underneath.
            reDrawAll = false;
            if (!bFind)
                mlistCacheBg.add(new CacheBgInfo(strPicKey, strFilepath, rcPos, nZorder));
        }

        // Collections.sort is stable, so records with equal stamps keep their insertion order and
        // the later one paints over the earlier.
        Collections.sort(mlistCacheBg);

        // The record is stored and sorted before this check, so an image with an empty rectangle
        // is remembered but not drawn, and full redraws skip it until it gets a non-empty
        // position.
        if (rcPos.isEmpty())
        {
            Log.d("ImageZoomView", "setImageCacheToList,rcPos.isEmpty()");
            return;
        }

        if (reDrawAll)
        {
            // 清空画布
            canvas.drawColor(0xffffffff);
            for (CacheBgInfo info : mlistCacheBg)
            {
                // Records with no file path (placeholders), with an empty rectangle or with no
                // cached bitmap are skipped, and the rest of the redraw goes on.
                if (TextUtils.isEmpty(info.filePath) || info.rcPos.isEmpty())
                    continue;
                Bitmap bitmap = mimageDownLoader.showCacheBitmap(info.filePath);
                if (null == bitmap)
                    continue;

                // Integer division truncates; for example, with mnDPI 96 the rectangle (100, 0,
                // 1540, 1440) becomes (6, 0, 102, 96).
                Rect dst = new Rect(info.rcPos.left * mnDPI / 1440, info.rcPos.top * mnDPI / 1440, info.rcPos.right * mnDPI / 1440, info.rcPos.bottom * mnDPI / 1440);

                // The whole bitmap is stretched to fill the destination, so its aspect ratio
                // follows the stored rectangle.
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, mpaintBmp);
            }
        }
        else
        {
            // Incremental path: only the new image is painted over what the canvas already shows.
            Bitmap bitmap = mimageDownLoader.showCacheBitmap(strFilepath);
            if (null == bitmap)
                return;

            Rect dst = new Rect(rcPos.left * mnDPI / 1440, rcPos.top * mnDPI / 1440, rcPos.right * mnDPI / 1440, rcPos.bottom * mnDPI / 1440);

            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, mpaintBmp);
        }
    }

    /**
     * 背景位置信息变更
     * @param canvas
     * @param strPicKey
     * @param rcPos
     * @return 找到背景并重新绘制时返回true
     */
    public boolean modifyImageCachePos(Canvas canvas, String strPicKey, Rect rcPos)
    {
        if (null == mlistCacheBg)
            mlistCacheBg = new LinkedList<CacheBgInfo>();
        CacheBgInfo findInfo = null;
        for (CacheBgInfo info : mlistCacheBg)
        {
            if (info.picKey.equalsIgnoreCase(strPicKey))
            {
                // Only the position changes; filePath and timeStamp stay, so the record keeps its
                // place in the sorted order.
                info.rcPos = rcPos;
                findInfo = info;
                break;
            }
        }

        if (null == findInfo)
        {
            // An unknown key gets a placeholder with a null filePath and stamp 0, which sorts to
            // the head. Redraws skip it until setImageCacheToList supplies a path for the same
            // key, and that call then redraws everything because the key is found.
            mlistCacheBg.addLast(new CacheBgInfo(strPicKey, rcPos));
            Collections.sort(mlistCacheBg);
            Log.d("ImageZoomView", "modifyImageCachePos,null == findInfo");
            return false;
        }

        // The new empty position is already stored when this returns false, and nothing is drawn.
        if (rcPos.isEmpty())
        {
            Log.d("ImageZoomView", "modifyImageCachePos,rcPos.isEmpty()");
            return false;
        }

        // 清空画布
        canvas.drawColor(0xffffffff);
        for (CacheBgInfo info : mlistCacheBg)
        {
            if (TextUtils.isEmpty(info.filePath) || info.rcPos.isEmpty())
                continue;
            Bitmap bitmap = mimageDownLoader.showCacheBitmap(info.filePath);
            if (null == bitmap)
                continue;

            Rect dst = new Rect(info.rcPos.left * mnDPI / 1440, info.rcPos.top * mnDPI / 1440, info.rcPos.right * mnDPI / 1440, info.rcPos.bottom * mnDPI / 1440);

            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, mpaintBmp);
        }
        return true;
    }

    public boolean removeImageCacheToList(Canvas canvas, String strPicKey, String strFilepath)
    {
        if (null == mlistCacheBg)
            return false;

        boolean bFind = false;

        // 将已经存在的背景删除
        for (CacheBgInfo info : mlistCacheBg)
        {
            if (info.picKey.equalsIgnoreCase(strPicKey))
            {
                // break follows the removal at once; going on with the for-each after changing the
                // list would make its iterator throw ConcurrentModificationException.
                mlistCacheBg.remove(info);
                bFind = true;
                break;
            }
        }

        // An unknown key gives false and leaves the canvas untouched.
        if (!bFind)
        {
            return false;
        }

        // 清空画布
        canvas.drawColor(0xffffffff);
        // 从队列头部（优先级低的）进行绘制
        for (CacheBgInfo info : mlistCacheBg)
        {
            if (TextUtils.isEmpty(info.filePath) || info.rcPos.isEmpty())
                continue;
            Bitmap bitmap = mimageDownLoader.showCacheBitmap(info.filePath);
            if (null == bitmap)
                continue;

            Rect dst = new Rect(info.rcPos.left * mnDPI / 1440, info.rcPos.top * mnDPI / 1440, info.rcPos.right * mnDPI / 1440, info.rcPos.bottom * mnDPI / 1440);

            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, mpaintBmp);
        }
        return true;
    }

    class CacheBgInfo implements Comparable<CacheBgInfo>
    {
        public String  picKey;
        public String  filePath;
        public Rect    rcPos;
        /**
         * Drawing order key: larger values are painted later and so appear on top.
         */
        public long    timeStamp;

        /**
         * Placeholder for a position that arrives before any file path; filePath stays null and
         * timeStamp 0.
         */
        public CacheBgInfo(String strPicKey, Rect rcPoint)
        {
            picKey = strPicKey;
            rcPos = rcPoint;
        }

        public CacheBgInfo(String strPicKey, String strFilepath, Rect rcPoint, long nResZIndex)
        {
            picKey = strPicKey;
            filePath = strFilepath;
            rcPos = rcPoint;
            timeStamp = nResZIndex;
        }

        @Override
        public int compareTo(CacheBgInfo another)
        {
            // Ascending by timeStamp. Equal stamps compare as 0.
            if (this.timeStamp > another.timeStamp)
            {
                return 1;
            }
            return this.timeStamp < another.timeStamp ? -1 : 0;
        }
    }
}
