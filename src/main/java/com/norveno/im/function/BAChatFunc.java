/*
 * Builds two lists from a list of drawable resource IDs, each kept in the same order as the IDs:
 * the loaded icons and their caption strings. The constructor fills both lists at once, so the
 * getters just hand them back. getFuncID reads the ID list by position.
 */
package com.norveno.im.function;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norveno.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示功能列表中各个功能对应的功能图标和描述信息, 对外提供{@link #getFuncID(int)},
 * {@link #getFuncList()}和{@link #getFuncInfoList()}方法供外获取对应信息
 *
 */
public class BAChatFunc
{
	/**
	 * 功能界面所在Activity的上下文
	 */
	private final Context       context;
	/**
	 * 功能图标ID与功能显示信息的顺序是一一对应的。
	 */
	private ArrayList<Integer>  funcIDs;
	/**
	 * 对应于{@link #funcIDs}中相应ID的图标
	 */
	private List<Drawable>      funcList;
	/**
	 * 对应于{@link #funcIDs}中相应ID的显示信息， 比如“图片”。
	 */
	private List<String>        funcInfoList;

	public BAChatFunc(Context context, ArrayList<Integer> funcIDs)
	{
		this.context = context;
		this.funcIDs = funcIDs;

		initDrawable();
		initInfos();
	}

	/**
	 * 根据funcIDs获取Drawable
	 */
	private void initDrawable()
	{
		// One Drawable is loaded per ID in list order, so index i of funcList matches index i of
		// funcIDs.
		funcList = new ArrayList<Drawable>(funcIDs.size());

		for (int resId : funcIDs)
		{
			Drawable d = context.getResources().getDrawable(resId);
			funcList.add(d);
		}
	}

	/**
	 * 根据funcIDs获取Info
	 */
	private void initInfos()
	{
		// The string array must hold at least twelve entries, because the branches below read
		// indices 0 through 11.
		String[] itemInfo = context.getResources().getStringArray(R.array.im_chat_function_item_info);
		funcInfoList = new ArrayList<String>(funcIDs.size());

		// An ID that matches none of the branches adds no caption. Captions line up with funcIDs
		// by index only when every ID is one of the drawables tested here.
		for (Integer funcID : funcIDs)
		{
			if (funcID.equals(R.drawable.im_chat_func_photo))
			{
				funcInfoList.add(itemInfo[1]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_image))
			{
				funcInfoList.add(itemInfo[2]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_file))
			{
				funcInfoList.add(itemInfo[3]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_voice))
			{
				funcInfoList.add(itemInfo[5]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_video))
			{
				funcInfoList.add(itemInfo[6]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_sgin))
			{
				funcInfoList.add(itemInfo[0]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_shoot))
			{
				funcInfoList.add(itemInfo[4]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_sign_off))
			{
				funcInfoList.add(itemInfo[7]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_location))
			{
				funcInfoList.add(itemInfo[8]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_vote))
			{
				funcInfoList.add(itemInfo[9]);
			}
			else if (funcID.equals(R.drawable.im_chat_func_yunpan))
			{
				funcInfoList.add(itemInfo[10]);
			}
			else if (funcID.equals(R.drawable.img_fujianku))
			{
				funcInfoList.add(itemInfo[11]);
			}
		}
	}

	/**
	 * 获取功能图标ID
	 * 
	 * @return 如果参数i对应的功能图标ID存在，则返回，否则返回0
	 */
	public int getFuncID(int i)
	{
		// Out-of-range positions give 0 instead of throwing: with three IDs, i = 3 and i = -1 both
		// return 0.
		if ((i >= funcIDs.size()) || (i < 0))
		{
			return 0;
		}
		else
		{
			return funcIDs.get(i);
		}
	}

	/**
	 * 获取功能图标列表
	 */
	public List<Drawable> getFuncList()
	{
		return funcList;
	}

	/**
	 * 获取功能描述列表
	 */
	public List<String> getFuncInfoList()
	{
		return funcInfoList;
	}
}
