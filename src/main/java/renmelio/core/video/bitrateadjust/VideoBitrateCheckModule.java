/*
 * Polls network quality on a Handler while a call is active. startNetCheck posts the runnable
 * after 5000 ms, and each run of _checkNet reposts itself after 1000 ms until stopNetCheck removes
 * it and resets the streak counters. In multi-video mode each run passes the configured bitrate
 * thresholds to the conference manager. Otherwise it reads the up and down rates, counts
 * consecutive low or high readings, and notifies the listener with tip 7 or tip 6.
 * setVideoUIModuleConfig must be called before the first run, because _checkNet reads the config
 * without a null check.
 */
package renmelio.core.video.bitrateadjust;

import android.os.Handler;

import com.tb.conf.api.TBConfMgr;

import renmelio.core.video.module.VideoUIModuleConfig;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

public class VideoBitrateCheckModule 
{
	/**
	 * Streak length for both counters: two consecutive checks on the same side trigger a tip.
	 */
	private static final int 	LOSS_COUNT   												= 2;
	/**
	 * Both comparisons against this value are strict. A reading of exactly 80 on both sides enters
	 * neither branch, so both counters keep their values for that round.
	 */
	private static final int 	LOSS_PERCENT_LOWER_LIMINT 							= 80;	


	private TBConfMgr 			mTbConfMgr 											= null;
	private Runnable 			mrunableNetCheck 									= new Runnable() 
	{
		@Override
		public void run() 
		{
			_checkNet();
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the module, so every
	 * _checkNet run happens on that thread.
	 */
	private Handler 			mhandlerNetCheck 									= new Handler();
	
	private VideoUIModuleConfig 	mVideoUIModuleConfig 								= null;
	private ITBUIVideoModuleListener 		mVideoModuleListener 								= null;
	
	/**
	 * Each counter is zeroed whenever the other one advances, so they only ever count an unbroken
	 * streak.
	 */
	private int 				mnCountOfLoss 										= 0;
	private int 				mnCountOfNormal 									= 0;
	
	
	
	
	public VideoBitrateCheckModule(TBConfMgr tbConfMgr) 
	{
		mTbConfMgr = tbConfMgr;
	}
	
	
	public void setTBUIVideoDelegate(ITBUIVideoModuleListener videoDelegate)
	{
		mVideoModuleListener = videoDelegate;
	}
	
	
	/**
	 * @name destroyModule
	 * @tip 销毁模块
	 * @return void
	 */ 
	public  void destroyModule()
	{
		// stopNetCheck has to run before this, since it removes pending callbacks through the
		// handler that is cleared here.
		mTbConfMgr 											= null;
		mhandlerNetCheck 									= null;
		mrunableNetCheck 									= null;;
		mVideoUIModuleConfig 								= null;
		mVideoModuleListener 								= null;
	}
	
	
	/**
	 * @name         setVideoUIModuleConfig
	 * @brief       设置视频模块配置文件
	 * @param[in]    moduleConfig
	 */
	public void setVideoUIModuleConfig(VideoUIModuleConfig moduleConfig)
	{
		mVideoUIModuleConfig = moduleConfig;
	}
	
	public void startNetCheck()
	{
		//start net check
		mhandlerNetCheck.postDelayed(mrunableNetCheck,5000);
	}
	
	public void stopNetCheck()
	{
		//step1 stop net check
		mhandlerNetCheck.removeCallbacks(mrunableNetCheck);
		
		//step2 reset conf params
		mnCountOfLoss = 0;
		mnCountOfNormal = 0;
	}
	
	private  void _checkNet()
	{
		// Multi-video mode hands all bitrate decisions to the manager and skips the local streak
		// counting.
		if (mVideoUIModuleConfig.isSupportMuiltVideos()) 
		{
			ConfAutoAdjustBitrateConfig autoAdjustBitrateConfig = mVideoUIModuleConfig.getConfAutoAdjustBitrateConfig();
			mTbConfMgr.ConfCheckBitrate(autoAdjustBitrateConfig.mDownStaticCount, autoAdjustBitrateConfig.mDownDropStaticCount, autoAdjustBitrateConfig.mDownContinousNoDropStaticsCount, 
											autoAdjustBitrateConfig.mUpStaticCount, autoAdjustBitrateConfig.mUpDropStaticCount, autoAdjustBitrateConfig.mUpContinousNoDropStaticsCount, autoAdjustBitrateConfig.mStepBitrate);
		}
		else
		{
			int upLoss = mTbConfMgr.ConfGetUpRate();
			int downLoss = mTbConfMgr.ConfGetDownRate();
			// Either side below the limit counts as loss. For example, up 70 and down 90 takes
			// this branch, while up 90 and down 90 takes the next one.
			if (upLoss < LOSS_PERCENT_LOWER_LIMINT || downLoss < LOSS_PERCENT_LOWER_LIMINT)
			{
				mnCountOfNormal = 0;
				mnCountOfLoss++;
					
				// The test is equality, not at-least, so tip 7 fires once per streak. A third loss
				// makes the count 3 and no further tip is sent until a normal reading resets it.
				if (LOSS_COUNT == mnCountOfLoss)     //连续多次都是丢包
				{
					if(mVideoModuleListener != null)
					{
						mVideoModuleListener.TBUIVideoDelegate_ShowTip(7);
					}
				}
				
			}else if (upLoss > LOSS_PERCENT_LOWER_LIMINT && downLoss > LOSS_PERCENT_LOWER_LIMINT)
			{
				mnCountOfLoss = 0;
				mnCountOfNormal++;	
									
				// Here the counter is reset when the tip fires, so during a long good stretch tip
				// 6 repeats every second check (counts 1, 2→0, 1, 2→0).
				if ( LOSS_COUNT == mnCountOfNormal)   //网速正常多次了
				{
					mnCountOfNormal = 0;  //重置
					
					if(mVideoModuleListener != null)
					{
						mVideoModuleListener.TBUIVideoDelegate_ShowTip(6);
					}
				}
			}
		}
		
		//一直循环网速监测
		mhandlerNetCheck.postDelayed(mrunableNetCheck,1000);
	}
}
