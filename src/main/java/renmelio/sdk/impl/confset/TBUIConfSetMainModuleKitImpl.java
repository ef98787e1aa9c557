/*
 * Builds two conference settings views and links them to the conference manager. The first is an
 * inflated video quality panel whose three radio buttons report level 0, 1 or 2 to a registered
 * callback. The second is a toggle that reads and writes the follow-conference state. createItems
 * must run before the view getters return anything. setEnableVideoSet may run before or after it,
 * because the flag it stores is applied once the buttons exist. Presenter, host and sync events
 * re-run one rule that decides whether the toggle can be switched.
 */
package renmelio.sdk.impl.confset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.tb.conf.api.TBConfMgr;

import tb.tbconfsdk.R;

import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;

public final class TBUIConfSetMainModuleKitImpl implements ITBUIConfSetMainModuleKit 
{	
	/**
	 * Receives 0 for the low button, 1 for middle and 2 for high, as mapped in createItems.
	 */
	public interface IConfSetCallback
	{
		// callback 函数
		void IConfSetCallback_adjustVideoBitrate(int nbitrate);
	}
	////////////////////////////////////////////////////////////////////////////////////////
	
	// 父窗体（只拥有，不管理）
	private Context mContext = null;
	// 回调函数成员变量
	private IConfSetCallback mIConfSetMainCallback = null;
	// SDK接口（只引用，并不拥有）
	private TBConfMgr mtbConfMgr = null;
	
	// 成员变量
	// 是否允许视频质量设置
	private boolean mbLocalVideoEnabledSendBitrate = false;
	
	// 选择质量的单选组件
	public RadioButton mrbBitrateSetLow=null;
	public RadioButton mrbBitrateSetMid=null;
	public RadioButton mrbBitrateSetHigh=null;
	public RadioGroup  mrgVideoBitrate=null;
	
	// 1. 本地分辨率设置
	// 2. 同步会议设置
	private ViewGroup mViewLocalQuality	= null;
	private ToggleButton   mViewConfSync		= null;
	
	/**
	 * Only stores references, so both view getters return null until createItems runs.
	 */
	public TBUIConfSetMainModuleKitImpl(Context context, TBConfMgr confMgr)
	{
		// 会议接口引用
		mtbConfMgr = confMgr;
		mContext = context;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View getLocalVideoQualityChangeView()
	{
		// Before createItems has run, this returns null.
		if ( mViewLocalQuality != null )
			return mViewLocalQuality;
		return null;
	}
	
	@Override
	public View getConfSyncChangeView()
	{
		if ( mViewConfSync != null )
			return mViewConfSync;
		return null;
	}
	
	/**
	 * The layout is inflated with the constructor's context, but the toggle is built with the
	 * context passed here.
	 */
	@Override
	public void createItems(Context context)
	{
		//分辨率设置
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewLocalQuality = (ViewGroup)inflater.inflate(R.layout.tb_conf_set_local_video_container, null, false);
		
		
		
		// 同步会议控件
		mViewConfSync = new ToggleButton(context);
		mViewConfSync.setBackgroundResource(R.drawable.tb_btn_toggle_bg);
		// All three texts are empty, so only the background drawable shows in either checked
		// state.
		mViewConfSync.setText("");
		mViewConfSync.setTextOff("");
		mViewConfSync.setTextOn("");
				
		
		mrgVideoBitrate  = (RadioGroup)mViewLocalQuality.findViewById(R.id.conf_set_rg_video_byte);
		mrbBitrateSetLow = (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_low);
		mrbBitrateSetMid = (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_middle);
		mrbBitrateSetHigh= (RadioButton)mViewLocalQuality.findViewById(R.id.conf_set_rb_high);
		
		// Applies any flag that setEnableVideoSet stored before these buttons existed.
		if ( mbLocalVideoEnabledSendBitrate )
		{
			this.mrbBitrateSetLow.setEnabled(true);
			this.mrbBitrateSetMid.setEnabled(true);
			this.mrbBitrateSetHigh.setEnabled(true);
		}
		else
		{
			this.mrbBitrateSetLow.setEnabled(false);
			this.mrbBitrateSetMid.setEnabled(false);
			this.mrbBitrateSetHigh.setEnabled(false);
		}	
				
		// 视频质量	
		this.mrgVideoBitrate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// With no callback registered, selections are dropped, and a checkedId outside the
				// three buttons is ignored.
				if ( mIConfSetMainCallback != null )
				{
					if ( checkedId == R.id.conf_set_rb_low )
					{
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(0);
					}
					else if ( checkedId == R.id.conf_set_rb_middle )
					{
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(1);
					}
					else if ( checkedId == R.id.conf_set_rb_high )
					{
						mIConfSetMainCallback.IConfSetCallback_adjustVideoBitrate(2);
					}
				}
			}
		});
		
		// 同步状态
		this.initSyncButtonState();
	
		// This listener is attached after initSyncButtonState, so setting the initial checked
		// state does not write back through ConfSetFollowConference.
		mViewConfSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each user switch writes the new follow state straight to the conference manager.
				mtbConfMgr.ConfSetFollowConference(isChecked);
			}
		});
	}
	
	public void initModule()
	{	
	}
	
	public void unInitModule()
	{
		// Resets the flag, so a later createItems starts with the quality buttons disabled.
		mbLocalVideoEnabledSendBitrate = false;
	}

	/**
	 * The callback is always cleared. With true, the views and the manager are dropped too, and
	 * _modifyConfToggleSynchr then returns early because mViewConfSync is null.
	 */
	public void destroyRes(boolean remvoeAllItems)
	{
		mIConfSetMainCallback = null;
		
		if ( remvoeAllItems )
		{
			mrbBitrateSetLow=null;
			mrbBitrateSetMid=null;
			mrbBitrateSetHigh=null;
			mrgVideoBitrate=null;

			mViewConfSync     = null;
			
			mContext = null;
			mtbConfMgr = null;
		}
	}
	
	/**
	 * Needs the toggle built by createItems and a non-null manager.
	 */
	public void initSyncButtonState()
	{
		if ( mtbConfMgr.ConfGetFollowConference() )
		{
			mViewConfSync.setChecked(true);
		}
		else
		{
			mViewConfSync.setChecked(false);
		}
	}
	
	public void setEnableVideoSet(boolean enableVideoSet)
	{
		this.mbLocalVideoEnabledSendBitrate = enableVideoSet;
		// Before createItems, only the flag is stored.
		if ( mrgVideoBitrate == null )
			return;
		
		if ( mbLocalVideoEnabledSendBitrate )
		{
			this.mrbBitrateSetLow.setEnabled(true);
			this.mrbBitrateSetMid.setEnabled(true);
			this.mrbBitrateSetHigh.setEnabled(true);
		}
		else
		{
			this.mrbBitrateSetLow.setEnabled(false);
			this.mrbBitrateSetMid.setEnabled(false);
			this.mrbBitrateSetHigh.setEnabled(false);
		}
	}

	/**
	 * Presenter, host and sync changes all re-run the same enable rule for the toggle.
	 */
	public void onPresenterModified() 
	{
		_modifyConfToggleSynchr();
	}
	
	public void onHostModified() 
	{
		_modifyConfToggleSynchr();
	}
	
	public void onConfSynchrChanged() 
	{
		this._modifyConfToggleSynchr();
	}
	
	private void _modifyConfToggleSynchr()
	{
		if ( mViewConfSync == null )
		{
			return;
		}
		
		// A presenter can never switch. A non-presenter is locked only when the conference is
		// synchronized and they are not host. For example, a non-presenter host in a synchronized
		// conference gets an enabled toggle.
		if ( !mtbConfMgr.ConfIsSelfPresenter() )
		{
			// 不是主讲人，是同步状态，但不是主持人，不允许切换
			if ( mtbConfMgr.ConfGetConfSynchr() && !mtbConfMgr.ConfIsSelfHost() )
			{
				mViewConfSync.setEnabled(false);
			}
			else
			{
				mViewConfSync.setEnabled(true);
			}
		}
		else
		{
			mViewConfSync.setEnabled(false);
		}
	}
	
	/**
	 * The bitrate listener reads this field at each selection, so replacing it takes effect
	 * immediately.
	 */
	public void setConfSetCallbackListener(IConfSetCallback confCallback)
	{
		mIConfSetMainCallback = confCallback;
	}
	
}
