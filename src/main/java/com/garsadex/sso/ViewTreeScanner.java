/*
 * Walks an Android view hierarchy to describe the visible, supported controls as a JSON array, and
 * to find views again later. Each view gets a coded id from its position: the root is 0, and child
 * i of a node with id p is p-i, so the same tree yields the same ids in both buildElementsJson and
 * findViewByCode. WebViews met during the walk are mapped to their coded ids. collectElements then
 * appends elements of cached web pages only for WebViews found in that map. Screen rectangles are
 * shifted by the offset field and then multiplied by the scale field before they are written.
 */
package com.garsadex.sso;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sso.web.WebElement;
import com.garsadex.sso.web.WebPage;
import com.garsadex.sso.web.WebUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// 获取当前activity下面的所有View类型，包括WebView和WebElement
public class ViewTreeScanner {
	/**
	 * Because this is true, the null checks guarded by it never run.
	 */
	private static final boolean assertionsOff = true;

	private static final String TAG = "af";

	/**
	 * Multiplier applied after the offset shift; the results are truncated to int.
	 */
	private float scale = 1.0f; // 坐标缩放比例
	/**
	 * Only left and top are used; they are subtracted from each rectangle's position.
	 */
	private Rect offset = new Rect(0, 0, 0, 0);	// 坐标偏移
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public void setOffset(Rect offset) {
		this.offset = offset;
	}

	// 将传入的view及其子view的基本信息写到json里面返回，同时记录WebView对应的codedId
	public JSONArray buildElementsJson(View targetView, ArrayList filters, HashMap webViewCodedIds) {
		if (targetView == null) {
			return new JSONArray();
		}

		JSONArray arr = new JSONArray();
		// A root that is not a ViewGroup is written as a single entry, and no WebView ids are
		// recorded.
		if (targetView instanceof ViewGroup) {
			addViewGroup(arr, (ViewGroup) targetView, "0", webViewCodedIds); //$NON-NLS-1$
		} else {
			// 根节点为View
			addView(arr, targetView, "0"); //$NON-NLS-1$
		}

		return arr;
	}

	// 遍历当前页面所有view及web元素，最后放到JSONArray中
	public JSONArray collectElements(View targetView, ArrayList filters, ArrayList webs) {
		if (targetView == null) {
			return new JSONArray();
		}

		HashMap codedIds = new HashMap();
		// This walk must fill the map before the web pages are processed, because addWebElements
		// skips any page whose WebView is not in it.
		JSONArray arr = buildElementsJson(targetView, filters, codedIds);
		if (webs == null || webs.size() == 0) {
			return arr;
		}

		for (Object item : webs) {
			WebPage page = (WebPage) item;
			addWebElements(arr, page, codedIds);
		}

		return arr;
	}

	// 将WebPage中的元素转换成JSON添加到arr
	private void addWebElements(JSONArray arr, WebPage page,HashMap codedIds) {
		if (page == null) {
			return;
		}

		ArrayList<WebElement> pageElements = page.getElements();

		if (pageElements == null || pageElements.size() == 0) {
			// page的element为空
			return;
		}

		WeakReference<WebView> wvref = page.getWebViewRef();
		String pid = "";		// 扫描到的View的id
		String pcodedId = ""; 		// 扫描到的ViewCodeId
		int[] offset = new int[2];
		// This local scale is the page's own and is passed to mapToView; the scale field is
		// applied separately afterwards in scaleRect.
		float scale = page.getScale();

		Rect localVisibleRect = new Rect();
		if (wvref == null) {
			Log.warn(TAG, "get web view from web page cache failed!");
			return;
		}
		
		// 获取当前缓存webView的元素信息
		WebView wv = wvref.get();
		if (wv == null) {
			Log.warn(TAG, "get web view from web page cache failed!"); //$NON-NLS-1$
			return;
		}

		// 获取WebView的位置
		wv.getLocationOnScreen(offset);
		localVisibleRect.setEmpty();
		wv.getLocalVisibleRect(localVisibleRect);

		// 获取webview的id
		if(wv.getId()!=View.NO_ID){
			// pid stays empty when the WebView has no id; otherwise it holds the id number as
			// text.
			pid = pid + wv.getId();
		}
		
		if (codedIds.containsKey(wv)) {
			pcodedId = (String) codedIds.get(wv);
			Log.info(TAG,"webViewXY->" + offset[0] + "," + offset[1] + ",scale:" + scale + ", localVisibleRect:" + localVisibleRect + "view:" + wv); //$NON-NLS-1$

			// 遍历获取的所有element，添加到arr
			for (WebElement element : pageElements) {
				JSONObject obj = buildWebElementJson(pid, pcodedId, page, element, offset, scale, localVisibleRect);
				if (obj != null) {
					arr.put(obj);
				}
			}
		} else {
			// 当前view层级中没有该WebView
			Log.error(TAG, "not find webView in current view Hierarchy! web view is :" + wv); //$NON-NLS-1$
		}
	}

	// 构造WebElement元素的JSON信息
	private JSONObject buildWebElementJson(String pid, String pcodedId, WebPage page, WebElement element, int offset[], float scale, Rect localVisibleRect) {
		String controlType = element.getControlType();
		if ("unknown".equals(controlType)) //$NON-NLS-1$
		{
			// 未知类型控件不进行操作
			Log.debug(TAG, "not support web tag type:" + element.tagName); //$NON-NLS-1$
			return null;
		}

		try {
			Locale locale = Locale.getDefault();
			JSONObject obj = new JSONObject();
			obj.put("type", controlType); //$NON-NLS-1$
			obj.put("coded_id", WebUtils.formatUserHost(pcodedId, element.codedId)); //$NON-NLS-1$
			if (!TextUtils.isEmpty(element.id)) {
				obj.put("id", element.id); //$NON-NLS-1$
			}

			obj.put("text", element.getText()); //$NON-NLS-1$

			// getBounds is read only after mapToView has been given the WebView offset, the page
			// scale and the visible rectangle.
			element.mapToView(offset, scale, localVisibleRect);

			// 坐标转换
			Rect rect = new Rect(element.getBounds());
			// The bounds are copied so the element keeps its own rectangle. fixRect records the
			// shifted but unscaled value for the log.
			offsetRect(rect);
			
			Rect fixRect = new Rect(rect);
			scaleRect(rect);
			
			Log.debug(TAG, "fixRect rect:" + element.getBounds() + " --->" + fixRect + " scale--->:" + rect +" scale:" + scale + " coded_id:" + element.codedId);
			obj.put("position", String.format(locale, "%d,%d,%d,%d", rect.left, rect.top, rect.right, rect.bottom)); //$NON-NLS-1$
			
			// SsoInfoFetcher reads this extra string back into ControlExtraData through
			// setControlData when it parses the rules.
			obj.put("extra", new ControlExtraData(pid, pcodedId, page.codedId, element.initCodedId, "webview").toJson()); //$NON-NLS-1$

			return obj;
		} catch (Exception ex) {
			Log.warn(TAG, "getWebElementJsonInfo..", ex);
		}

		return null;
	}

	// 构造codedID
	private String buildCodedId(String prev, int i) {
		// For a parent of 0-1 and an index of 3, this gives 0-1-3.
		return String.format("%s-%d", prev, i); //$NON-NLS-1$
	}

	// 根据codedId查找view
	private View findViewByCode(View targetView, String codedId, ControlMatcher filter) {
		if (!assertionsOff && (targetView == null || filter == null)) {
			throw new AssertionError();
		}

		// A WebView filter accepts only WebView instances; other filters use matchesViewControl.
		if (filter.isWebView()) {
			if ((targetView instanceof WebView) && filter.matchesControl(targetView, codedId)) {
				return targetView;
			}
		} else {
			if (filter.matchesViewControl(targetView, codedId)) {
				return targetView;
			}
		}

		// 是否还是ViewGroup类型
		if (targetView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) targetView).getChildCount(); ++i) {
				View tempView = ((ViewGroup) targetView).getChildAt(i);
				String id = buildCodedId(codedId, i);
				View view = findViewByCode(tempView, id, filter);
				if (view != null) {
					return view;
				}
			}
		}

		return null;
	}

	// 根据filter查找view
	public View findView(View targetView, ControlMatcher filter) {
		if (targetView == null || filter == null) {
			return null;
		}
		return findViewByCode(targetView, "0", filter); //$NON-NLS-1$
	}

	// 递归添加所有ViewGroup对应的view
	private void addViewGroup(JSONArray arr, ViewGroup viewGroup, String codedId, HashMap webViewCodedIds) {
		if (!assertionsOff && (arr == null || viewGroup == null)) {
			throw new AssertionError();
		}

		// A Spinner is written as one control and its children are not visited, even though it is
		// a ViewGroup.
		if (viewGroup instanceof Spinner) {
			addView(arr, viewGroup, codedId);
			return;
		}
		
		// 添加WebView types
		if (webViewCodedIds != null) {
			// 包含所有继承WebView的view类型
			if (WebView.class.isAssignableFrom(viewGroup.getClass())) {
				Log.info(TAG, "SSO webView:" + viewGroup + " codedId=" + codedId); //$NON-NLS-1$
				webViewCodedIds.put((WebView) viewGroup, codedId);
			}
		}

		// 循环ViewGroup下面的子view
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			// 当前子view
			View v = viewGroup.getChildAt(i);
			// Every child index is used up even when addView later skips the child, so sibling ids
			// stay stable when visibility changes.
			if (v instanceof ViewGroup) {
				// 如果是ViewGroup类型的控件，获取子控件，然后进行递归
				String id = buildCodedId(codedId, i);
				addViewGroup(arr, (ViewGroup) v, id, webViewCodedIds);
			} else {
				// 获取一般view的信息
				String id = buildCodedId(codedId, i);
				addView(arr, v, id);
			}
		}
	}

	// 控件是否不为隐藏类型
	private static boolean isVisible(View v) {
		if (v == null) {
			return false;
		}

		// Only the view's own flag is checked, so INVISIBLE and GONE both fail, while a visible
		// child of a hidden parent passes.
		return v.getVisibility() == View.VISIBLE;
	}

	
	// 获取当前view在屏幕上的区域
	public static Rect getViewRect(View v) {
		if (!isVisible(v)) {
			return null;
		}

		// For example, a 200 by 60 view at screen position 10,40 gives the rectangle
		// 10,40,210,100.
		int[] location = new int[] { 0, 0 };
		v.getLocationOnScreen(location);

		return new Rect(location[0], location[1],
				location[0] + v.getWidth(), location[1] + v.getHeight());
	}
	
	// 将rect按照偏移移动
	private void offsetRect(Rect rect){
		// Width and height are kept, so only the position moves. With an offset top of 50, the
		// rectangle 10,40,210,100 becomes 10,-10,210,50.
		int width = rect.width();	// 矩形宽度
		int height = rect.height();
		
		rect.left -= this.offset.left;
		rect.top -= this.offset.top;
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
	}
	
	private void scaleRect(Rect rect){
		// Each edge is multiplied and then truncated toward zero. With scale 0.5, the rectangle
		// 10,-10,210,50 becomes 5,-5,105,25.
		rect.left = (int) (rect.left * this.scale);
		rect.top = (int) (rect.top * this.scale);
		rect.right = (int) (rect.right * this.scale);
		rect.bottom = (int) (rect.bottom * this.scale);
	}
	
	private void addView(JSONArray arr, View v, String codedId) {
		if (!assertionsOff && (arr == null || v == null)) {
			throw new AssertionError();
		}

		if (!isVisible(v)) {
			return;
		}

		String type = ControlMatcher.getViewType(v);
		
		// 支持的控件类型才添加属性
		if (!type.equals("unknown")) //$NON-NLS-1$
		{
			try {
				JSONObject obj = new JSONObject();
				obj.put("type", type); //$NON-NLS-1$
				// id为-1时写入空字符串
                if(v.getId()!=View.NO_ID){
					// The id is written as its decimal number; a view without an id gets an empty
					// string.
					obj.put("id", "" + v.getId()); //$NON-NLS-1$
                } else {
                    obj.put("id", ""); //$NON-NLS-1$
                }
                obj.put("coded_id", codedId); //$NON-NLS-1$
				obj.put("text", ControlMatcher.getViewText(v)); //$NON-NLS-1$
				// The visibility check above means getViewRect returns a rectangle here.
				Rect rect = ViewTreeScanner.getViewRect(v);
                offsetRect(rect);
                scaleRect(rect);

				obj.put("position", rect != null ? String.format("%d,%d,%d,%d", //$NON-NLS-1$
						rect.left, rect.top, rect.right, rect.bottom) : ""); //$NON-NLS-1$

				arr.put(obj)
				;
			} catch (Exception ex) {
				Log.error(TAG, "get view info fail", ex); //$NON-NLS-1$
			}
		}
	}

	// 获取指定View中的WebView集合
	public ArrayList getWebViews(View targetView, ArrayList controlFilterList) {
		ArrayList<WebView> webViewList = new ArrayList<WebView>();

		if (targetView == null) {
			return webViewList;
		}

		// A root that is not a ViewGroup gives an empty list.
		if (targetView instanceof ViewGroup) 
		{
			collectWebViews(webViewList, (ViewGroup) targetView);
		}

		return webViewList;
	}

	private void collectWebViews(ArrayList target, ViewGroup root) 
	{
		// 是否为WebView子类
		if (WebView.class.isAssignableFrom(root.getClass()))
		{
			Log.debug(TAG, "add:" + root); //$NON-NLS-1$
			target.add(WebView.class.cast(root));
			return;
		}
		
		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; ++i) 
		{
			View temp = root.getChildAt(i);
			// Children that are not ViewGroups are skipped. WebView is a ViewGroup, so it still
			// reaches the check below.
			if ((temp instanceof ViewGroup))
			{
				if (WebView.class.isAssignableFrom(temp.getClass()))
				{
					Log.debug(TAG, "add:" + temp); //$NON-NLS-1$
					target.add(WebView.class.cast(temp));
				} 
				else
				{
					collectWebViews(target, (ViewGroup) temp);
				}
			}
		}
	}

	// 通过filter寻找指定的WebView
	public View findWebView(View targetView, ControlMatcher filter) {
		if (targetView == null || filter == null) {
			return null;
		}

		// A filter that is not a WebView filter returns null at once; otherwise the search starts
		// from id 0, as in findView.
		if (!filter.isWebView()) {
			return null;
		}

		// 从根节点开始查找
		return findViewByCode(targetView, "0", filter); //$NON-NLS-1$
	}
}
