/*
 * Wraps a Context's broadcast APIs in one lazily created instance, with separate global and
 * process-local paths. Each callback that implements the nested interface is wrapped in a
 * BroadcastReceiver. The wrapper is registered either with the Context or with
 * LocalBroadcastManager. Two maps keyed by the callback keep each wrapper so that the matching
 * unregister call can find it and pass it on. The send methods forward straight to the Context or
 * the local manager. The first Context passed to getBroadCastInstance serves every later call.
 */
package renmelio.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * 在监听Android的Receiver的时候，如果有ACTION是位置的，那么没有接收者的时候，无法接受到广播。
 * 
 * 所以，使用sLocalBroadcastManager.sendBroadcast(mLocalIntent);
 */
public final class BroadcastModule 
{
	// ----------------------------------------------------------------------------------------
	//	public variable
	// ----------------------------------------------------------------------------------------
	
	public interface IBroadcastModuleReceiver
	{
		/**
		 * Called by the wrapper that registerReceiver or registerLocalReceiver creates, with the
		 * context and intent the platform delivers to that wrapper.
		 */
		public void onReceive(Context context, Intent intent);
	}

	// ----------------------------------------------------------------------------------------
	//	private variable
	// ----------------------------------------------------------------------------------------
	private Context mContext;
	/**
	 * One wrapper per receiver for global registrations, and one in mLocalReceivers for local ones,
	 * so a receiver must be removed with the same kind of unregister call used to add it.
	 */
	private final HashMap<IBroadcastModuleReceiver, BroadcastReceiver> mReceivers = new HashMap<IBroadcastModuleReceiver, BroadcastReceiver>();
	private final HashMap<IBroadcastModuleReceiver, BroadcastReceiver> mLocalReceivers = new HashMap<IBroadcastModuleReceiver, BroadcastReceiver>();
	/**
	 * Package-visible and set only by getBroadCastInstance; once created it is kept for the rest
	 * of the process.
	 */
	static BroadcastModule msBroadcastInstance;
	// ----------------------------------------------------------------------------------------
	//	public function
	// ----------------------------------------------------------------------------------------
	
	/**
	 * 注册广播接收器监听
	 * @param receiver
	 * @param filter
	 */
	public void registerReceiver(final IBroadcastModuleReceiver receiver, IntentFilter filter)
	{
		// A fresh wrapper is built on every call, but it is dropped in favour of the stored one
		// when this callback is already mapped.
		BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				// HashMap accepts a null key, so a null callback can be registered; this check
				// makes its broadcasts do nothing instead of throwing.
				if (receiver != null) 
				{
					receiver.onReceive(context, intent);
				}
			}
		};
		
		// Registering the same receiver again reuses its stored wrapper, so one unregister call
		// removes every registration made for it.
		if (mReceivers.containsKey(receiver))
		{
			mBroadcastReceiver = mReceivers.get(receiver);
		}
		mReceivers.put(receiver, mBroadcastReceiver);
		// Registering a reused wrapper again with a new filter adds that filter's actions to the
		// ones it already receives.
		mContext.registerReceiver(mBroadcastReceiver, filter);	
	}
	
	/**
	 * 取消广播接收器监听
	 */
	public void unregisterReceiver(final IBroadcastModuleReceiver receiver)
	{
		// Removing before unregistering means an unknown callback returns early, so
		// Context.unregisterReceiver is never called with a receiver it does not hold; that call
		// throws IllegalArgumentException.
		BroadcastReceiver tempReceiver = mReceivers.remove(receiver);
		if (tempReceiver == null)
		{
			return;
		}
		mContext.unregisterReceiver(tempReceiver);
	}
	
	/**
	 * 注册广播接收器监听
	 */
	public void registerPhoneStateReceiver(final IBroadcastModuleReceiver receiver)
	{
		IntentFilter phoneStateIntendfilter = new IntentFilter();
		phoneStateIntendfilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneStateIntendfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// The platform delivers these two actions only when the app holds the permissions it
		// requires for them.
		registerReceiver(receiver, phoneStateIntendfilter);	
	}
	
	/**
	 * 外界发送广播 会分发如果有接受感兴趣的intent 接受者则会响应。
	 * @param intent
	 */
	public void sendBroadcast(Intent intent)
	{
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 外界发送广播，只有符合接受的permission，接受者会响应。
	 * @param intent
	 */
	public void sendBroadcast(Intent intent, @Nullable String receiverPermission)
	{
		mContext.sendBroadcast(intent, receiverPermission);
	}
	
	/**
	 * 外界发送广播，只有符合接受的permission，接受者会响应。
	 * @param intent
	 */
	public void sendOrderedBroadcast(Intent intent, @Nullable String receiverPermission)
	{
		// Ordered delivery passes the intent to matching receivers one at a time, in priority
		// order, rather than to all of them at once.
		mContext.sendOrderedBroadcast(intent, receiverPermission);
	}
	
	/**
	 * 注册本地广播接收器监听
	 * @param receiver
	 * @param filter
	 */
	public void registerLocalReceiver(final IBroadcastModuleReceiver receiver, IntentFilter filter)
	{
		BroadcastReceiver receiverWrapper  = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if (receiver != null) 
				{
					receiver.onReceive(context, intent);
				}
			}
		};
		
		// Local registrations use their own map, so a callback can hold both a global and a local
		// wrapper at the same time.
		if (mLocalReceivers.containsKey(receiver))
		{
			receiverWrapper = mLocalReceivers.get(receiver);
		}
		mLocalReceivers.put(receiver, receiverWrapper);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiverWrapper, filter);	
	}
	
	/**
	 * 取消本地广播接收器监听
	 */
	public void unregisterLocalReceiver(final IBroadcastModuleReceiver receiver)
	{
		// Only callbacks added through registerLocalReceiver are found here; one added with
		// registerReceiver stays registered.
		BroadcastReceiver tempReceiver = mLocalReceivers.remove(receiver);
		if (tempReceiver == null)
		{
			return;
		}
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(tempReceiver);
	}
	
	/**
	 * 发送本地广播， 只有在调用者自己的进程对应的localBroadcastManager上 注册了能监听的receiver 这里才会有回调
	 * @param intent
	 */
	public boolean sendLocalBroadcast(Intent intent)
	{
		// LocalBroadcastManager returns true when at least one registered receiver matched, and
		// queues delivery to the main thread.
		return LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * 在注册了需要接收的本地广播的LocalBroadcastManager所在进程 线程中调用
	 * @param intent
	 */
	public void sendLocalBroadcastSync(Intent intent)
	{
		// Runs the matching receivers on the calling thread before returning.
		LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
	}
	
	/********************************************************************
	 * 开发中会使用对单例模式
	 * @return
	 *******************************************************************/
	public static BroadcastModule getBroadCastInstance(Context context) 
	{
		// Lazy creation with no locking, and any Context passed after the first call is ignored.
		if (msBroadcastInstance == null)
		{
			msBroadcastInstance = new BroadcastModule(context);
		}
		
		return msBroadcastInstance;
	}
	
	// ----------------------------------------------------------------------------------------
	//	private function
	// ----------------------------------------------------------------------------------------
	private BroadcastModule(Context context) 
	{
		// Every registration and send uses this Context, and the static instance keeps a reference
		// to it.
		mContext = context;
	}
}
