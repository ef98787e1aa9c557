/*
 * Computes display sizes: a 4:3 box that fits a container, and a region of the video frame that
 * has the container's aspect ratio.
 */
package tb.base.utils;

public class TBVideoSize {
	
	public static class Size
	{
		public int width;
		public int height;
		
		public Size(int wid, int hei) 
		{
			width = wid;
			height = hei;
		}

		public Size() 
		{
		}
	}

	
	/**
	 * 负责计算本地摄像头的预览大小或者第一个远程窗口的大小
	 * @param takeInWidth 考虑容器的宽
	 * @param takeInHeight 考虑容器的高
	 * @return size 按照标准的4/3计算出来的容器的大小
	 */
	public static  Size calculateSizeOfContainerSize(int takeInWidth, int takeInHeight)
	{
		int takeOutWidth = takeInWidth;
		int takeOutHeight = takeInHeight;
		// A container of 800x800 gives 600 < 800, so the width is 800 (already a multiple of 8)
		// and the height 600. A container of 1000x600 gives 750 >= 600, so the height is 600 and
		// the width 800; only the first branch rounds to a multiple of 8.
		if (takeInWidth*3/4 < takeInHeight) {
			takeOutWidth = takeInWidth - takeInWidth%8;
			takeOutHeight = takeOutWidth * 3/4;
		}
		else {
			takeOutHeight = takeInHeight;
			takeOutWidth = takeOutHeight*4/3;
		}
		return new Size(takeOutWidth, takeOutHeight);
	}
	
	/**
	 * 计算本地视频大小
	 * @param videowidth
	 * @param videoheight
	 * @param takeInWidth
	 * @param takeInHeight
	 * @return
	 */
	public static Size calculateSizeOfLocalVideo(int videowidth, int videoheight, int takeInWidth, int takeInHeight)
	{
		int vWidth = 0;
		int vHeight = 0;
		// Any zero dimension returns null, which also avoids dividing by zero below.
		if(videowidth == 0 || videoheight == 0 || takeInWidth == 0 || takeInHeight == 0)
			return null;
		else {
			// The side of the video that is relatively larger is cut to match the container ratio.
			// A 640x480 video in a 300x300 container gives 2.13 > 1.6, so the height stays 480 and
			// the width becomes 300*480/300 = 480.
			if (videowidth*1.0f/takeInWidth > videoheight*1.0f/takeInHeight) {
				vHeight = videoheight;
				vWidth = takeInWidth*videoheight/takeInHeight;
			}else{
				vWidth = videowidth;
				vHeight = takeInHeight*videowidth/takeInWidth;
			}
			
			// Integer division can round a very small result down to 0, so each side is kept at
			// least 1.
			if(vWidth == 0)
				vWidth = 1;
			
			if(vHeight == 0)
				vHeight = 1;
			
			return new Size(vWidth, vHeight);
		}
	}
}
