/*
 * Shows a live camera preview on a TextureView and reports camera and rotation events to an
 * ICameraPreviewListener. openCamera picks a front or back camera, falling back to the other
 * facing, and _startCamera then applies the preview size, display orientation and spin degree. The
 * preview itself starts only once the SurfaceTexture exists, so the surface callbacks finish a
 * deferred start. When the surface is destroyed, the camera is closed and reopened later through
 * mbOpenCameraPre. An OrientationEventListener buckets sensor angles into 0/90/180/270 and pushes
 * a new spin degree whenever it changes and is allowed for the camera's facing.
 */
package renmelio.core.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.module.UpdateCameraConfig;
import renmelio.core.video.struct.CameraConfig;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CameraPreviewTextureView extends TextureView implements IBaseCameraPreview, TextureView.SurfaceTextureListener{
    /**
     * Null whenever no camera is held; set by _openCamera and cleared by _releaseCamera or by a
     * failed setPreviewTexture in _startPreview.
     */
    private Camera mCamera;
    private OrientationEventListener mMyOrientationDetector = null;
    /**
     * True from a successful startPreview until _stopCameraPreview; _startCamera and _startPreview
     * both refuse to start a second preview while it is set.
     */
    private boolean mPreviewRunning  = false;
    /**
     * Holds the camera index passed to _openCamera and is used for every CameraInfo lookup and for
     * reopening after the surface returns; before any open it holds the facing constant used as an
     * index.
     */
    private int     mCurrentId       = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int     mPreviewOrientation = -1;  //预览显示方向
    private int     mDeviceOrientation = -1;   //方向改变监听上报方向(0,90,180,270)
    /**
     * Stays -1 until _getDefaultSpinDegree runs; _startPreview reports 0 in its place.
     */
    private int     mSpinDegree = -1;  //旋转角度
    /**
     * Set only at the end of _openCamera after _startCamera left a camera, so a camera whose
     * parameters failed never counts as open.
     */
    private boolean mbOpenCamera = false;//open camera state   
    private boolean mbSurfaceCreate = false;  //slide out screen status  
    /**
     * Set when the surface is destroyed while a camera is open, so onSurfaceTextureAvailable
     * reopens it; closeCamera clears it so an explicit close is not undone.
     */
    private boolean mbOpenCameraPre = false; //init value false
    /**
     * Working copy of the requested config; _startCamera may overwrite its width and height with a
     * fallback size.
     */
    private CameraConfig    mCameraConfig = new CameraConfig();
    /**
     * getCameraConfig refills and returns this same instance on each call, so a caller's earlier
     * result changes after the next call.
     */
    private CameraConfig    mCameraConfigOut = new CameraConfig();
    private ICameraPreviewListener mCallback;
    private Logger          LOG = LoggerFactory.getLogger(CameraPreviewTextureView.class);
    private SurfaceTexture mSurfaceTexture;
    
    public CameraPreviewTextureView(Context context) {
    	 this(context, null);		    		
    }
	
    public CameraPreviewTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		  
		// The listener callbacks below replace this value whenever the surface becomes available
		// or changes size.
		mSurfaceTexture = this.getSurfaceTexture();
		
		this.setSurfaceTextureListener(this);		
		// The detector starts disabled; _initOrientationDetectorState turns it on only when the
		// config asks for orientation monitoring.
		mMyOrientationDetector   = new MyOrientationDetector(context, SensorManager.SENSOR_DELAY_NORMAL);        
	 }

	public CameraPreviewTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
		  
    //摄像头打开状态
	@Override
	public boolean getCameraStatus()
	{
		return mbOpenCamera;
	}
	
	@Override
	public int getPreviewOrientation()
	{
		return mPreviewOrientation;
	}
	
	@Override
	public void setCallBack(ICameraPreviewListener callback)
	{
	     mCallback = callback;
	}

	@Override
	public int setPreviewCallbackWithBuffer(Camera.PreviewCallback cb,byte[] buffer)
	{
		// Returns 4 when no camera is held; an exception while registering is only logged, and 0
		// is still returned.
		if (mCamera == null)
		{
			return 4;
		}
        try
        {
        	mCamera.addCallbackBuffer(buffer);
        	mCamera.setPreviewCallbackWithBuffer(cb);
        }
        catch(Exception ex){
        	LOG.error("Error setPreviewCallbackWithBuffer: " + ex.getMessage());
        } 

		return 0;
	}

	/******************************************************************************
	*功能描述: 摄像头前后切换, 不关界面	                                                                                        *
	******************************************************************************/
	@Override
	public int openCamera(CameraConfig config)
	{
		// Return codes are 1 for a null config, 2 if already open, and otherwise 0, even when no
		// camera is found or opening fails; failures reach the caller only through
		// OnCameraOpenEnabled(false).
		if ( null == config )
		{
			return 1;
		}
		if (mbOpenCamera)
		{
			return 2;
		}
		
		// Copied before the camera lookup so that _startCamera reads the requested width and
		// height.
		mCameraConfig.copyValue(config);
		
		// A facing other than front or back leaves -1, and _openCamera then returns without doing
		// anything.
		int             cameraId  = -1;
		if (config.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{		
			cameraId = FindFrontCamera();
			
			if(-1 == cameraId)
			{
				LOG.error("openCamera( CameraConfig config ): no CAMERA_FACING_FRONT, change to open back  ");
				cameraId = FindBackCamera();
			}	
		}
		else if (config.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
		{		
			cameraId = FindBackCamera();
			
			if(-1 == cameraId)
			{
				LOG.error("openCamera( CameraConfig config ): no CAMERA_FACING_BACK, change to open front  ");
				cameraId = FindFrontCamera();
			}
		}

		_openCamera(cameraId);
		return 0;
	}

	@Override
	public int closeCamera()
	{
		mbOpenCameraPre = false;
		_closeCamera();
		
		return 0;
	}
	
	/******************************************************************************
	*功能描述: 更新更新设置                                                                                        *
	******************************************************************************/	
	@Override
	public int updateCamera(CameraConfig config)
	{
		if ( null == config )
		{
			return 1;
		}		
		
		// Saved before the copy below overwrites them, so a resolution request can be compared
		// with the size that was in effect.
		int lastWidth = mCameraConfig.width;        // 上个配置的宽
		int lastHeight = mCameraConfig.height;		// 上个配置的高
		mCameraConfig.copyValue(config);
		
		// A full update takes precedence over the other flags: the camera is closed and reopened
		// with the merged config, and openCamera's code is returned.
		if (UpdateCameraConfig.isUpdateCamera(config.flag))
		{
			_closeCamera();
			return openCamera(mCameraConfig);
		}

		// The remaining updates need an open camera and return 5 otherwise; only the first
		// matching flag below is handled.
		if (!mbOpenCamera) 
		{
			// camera not ready...
        	return 5;
        }

		//如果只变吗率前提
		if (UpdateCameraConfig.isUpdateResolution(config.flag))
		{
			// Returns 3 without a restart when both the width and the height equal the previous
			// values.
			if ( ( lastWidth == config.width ) && ( lastHeight == config.height ) )
			{
				return 0x0003;
			}
			// The preview must stop first because _startCamera returns early while mPreviewRunning
			// is set; it then reapplies the size from mCameraConfig.
			_stopCameraPreview();
            LOG.debug("updateCamera ,UpdateResolution, _startCamera()");

			// restart preview and camera
			_startCamera();

			return 0;
		}
		
		// update spin degree
		if (UpdateCameraConfig.isUpdateDegree(config.flag))
		{			
			// _OnUpdateSpinDegree may silently drop a degree that is not allowed for the current
			// facing.
			_OnUpdateSpinDegree(config.spinDegree);
			
			return 0;
		}
		
		// update monitor Orientation state
		if (UpdateCameraConfig.isUpdateMonitorOriention(config.flag))
		{
			// 保存值
			mCameraConfig.bisMonitorOriention = config.bisMonitorOriention;
			if (mCameraConfig.bisMonitorOriention)
			{
				//根据设备方向更新旋转数据给webrtc处理
				_updateSpinDegreeByDeviceOrientation(mDeviceOrientation);
			}	
			else
			{
				//根据屏幕方向更新旋转数据给webrtc处理
				_updateSpinDegreeByDisplayRotation(_getDisplayRotation(this.getContext()));			
			}
			//没有显示的时候，不监测sensor
			if (mbSurfaceCreate)
			{
			     // Without a surface the sensor stays as it is; onSurfaceTextureAvailable applies
			     // the new state when the surface appears.
			     _initOrientationDetectorState();
			}			
			
			return 0;
		}
		
		return 0;
	}
	
	@Override
	public CameraConfig getCameraConfig()
	{
		mCameraConfigOut.copyValue(mCameraConfig);
		return mCameraConfigOut;		
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		
		LOG.debug("onSurfaceTextureAvailable, int width, int height: " + width + ", " + height);
		// The detector state is re-derived from the config each time the surface appears.
		_initOrientationDetectorState();
		mbSurfaceCreate = true;
		this.mSurfaceTexture = surface;
	
		// A camera opened before the surface existed has already run _startCamera, but
		// _startPreview skipped the preview because mbSurfaceCreate was false, so the orientation,
		// spin and preview are completed here.
		if (mbOpenCamera)
		{
			//内部只在需要时候调用
            _setPreviewOrientation();
            //初始化默认spin数据、发送回调
            _getDefaultSpinDegree();
			_startPreview();
        }
		else if (mbOpenCameraPre)
		{
			// Reopens the camera that onSurfaceTextureDestroyed closed; the config kept in
			// mCameraConfig is reused.
			_openCamera(mCurrentId);
		}
		
		mbOpenCameraPre = false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
		LOG.debug("onSurfaceTextureSizeChanged, int width, int height: " + width + ", " + height);
		mbSurfaceCreate = true;
	    this.mSurfaceTexture = surface;
	    
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		
		LOG.debug("onSurfaceTextureDestroyed");
		// The sensor is stopped and the camera closed, with mbOpenCameraPre recording that it
		// should come back.
		_disableOrientationDetector();		
		mSurfaceTexture = null;
		_closeCameraAndSaveState();
		mbSurfaceCreate = false;
		
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true; //由TextureView release
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) 
	{}

	private void _closeCamera()
    {
		LOG.debug("close camera");
		_releaseCamera();
		mbOpenCamera = false;
		LOG.debug("close camera,leave");
	}
	
	private void _openCamera(int cameraId)
    {
		// Returns silently when a camera is already open or no camera index was found, leaving
		// mCurrentId unchanged.
		if (mbOpenCamera)
		{
			return;
		}
		
		if (-1 == cameraId)  
		{
			return;
		}
		
		mCurrentId     = cameraId;
		try
		{
			// Camera.open throws RuntimeException when the camera is busy or unavailable; that
			// path reports failure and leaves mbOpenCamera false.
			mCamera = Camera.open(cameraId);
			LOG.debug("_openCamera,"+ mCamera + ",cameraId,"+ cameraId );
		}
		catch (RuntimeException e)
		{
			if (null != mCallback)
			{
				mCallback.OnCameraOpenEnabled(false);
			}
			
			mCamera = null;
			LOG.error("_openCamera,mCamera = null;");
			return;
		}
		
		LOG.debug("_openCamera,_startCamera()");

		_startCamera();

		// _startCamera can release the camera on a parameter failure, which nulls mCamera, so the
		// open flag is set only if a camera survived.
		if(null == mCamera)
		{
			return;
		}
		
		mbOpenCamera = true;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int FindFrontCamera() {  
	    int cameraCount = 0;  
	    int cameraId = -1;
	    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
	    cameraCount = Camera.getNumberOfCameras(); // get cameras number  
	  
	    for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {  
	        Camera.getCameraInfo( camIdx, cameraInfo ); // get camerainfo  
	        if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {  
	            return camIdx;  
	        }  	        
	    }  
	    
	    return cameraId;  
	}  
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int FindBackCamera() {  
	    int cameraCount = 0;  
	    int cameraId = -1;
	    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
	    cameraCount = Camera.getNumberOfCameras(); // get cameras number  
	  
	    for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {  
	        Camera.getCameraInfo( camIdx, cameraInfo ); // get camerainfo  
	        if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {  
	            return camIdx;  
	        }  
	    }  
	    
	    return cameraId;  
	} 

	private void _closeCameraAndSaveState()
    {
       // Records a pending reopen only when a camera is open, so a camera the caller closed stays
       // closed when the surface returns.
       if (mbOpenCamera)
	   {
		  mbOpenCameraPre = mbOpenCamera;
	      _closeCamera();
	   }
	}

	private void _releaseCamera()
    {
	    LOG.debug("_releaseCamera");
		if (mCamera == null)
		{
			return;
		}
		
		//停止preview
		if (mPreviewRunning)
		{
			_stopCameraPreview();
		}

	    mPreviewOrientation = -1;
	    
	    try
	    {
	    	mCamera.release();
	    }
	    catch(Exception ex){
	    	LOG.error("Error setPreviewCallbackWithBuffer: " + ex.getMessage());
	    }		
		
		mCamera = null;
		LOG.debug("_releaseCamera,leave");
	}
	
	private boolean _stopCameraPreview()
	{
		// Returns false with no callback when nothing is running or no camera is held.
		if (!mPreviewRunning)
		{
            LOG.error("_stopCameraPreview, not preview camera");
			return false;
		}
		if (null == mCamera)
		{
			LOG.error("_stopCameraPreview, null==camera");
			return false;
		}
				
		try
		{
			// A failed stopPreview is only logged; the state below is still reset and the listener
			// is still notified.
			mCamera.stopPreview();
		}
		catch(Exception ex)
		{
			LOG.error( "Error stopPreview: " + ex.getMessage());
		}//停止preview失败，但是继续进行操作		
		
		if (null != mCallback)
		{
			mCallback.OnStopCameraPreview();
		}
		
		//恢复成最初始状态
		mPreviewRunning     = false;
        mPreviewOrientation = -1;			
        LOG.debug("_stopCameraPreview,sucess");			   

		return true;

	}

	private void _startCamera()
	{	
		if (mPreviewRunning)
		{
            LOG.error("_startCamera, has preview camera, please stop camera preview");
			return;
		}

        LOG.debug("_startCamera");
		if (null == mCamera)
		{
			LOG.error("_startCamera null == mCamera");
			return;
		}
		
        Camera.Parameters p = null;
        boolean isHaveSize = false;
        // Fallback size search: a size replaces the running candidate when either dimension is
        // smaller. With sizes 1280x720, 640x480 and 1920x1080 and no match, the candidate goes
        // from 1920x1080 to 1280x720 to 640x480 and stays there. An empty list keeps 1920x1080.
        int maxWidth = 1920;
        int maxHeight= 1080;
        try   
        {   
            p = mCamera.getParameters();   
        }
        catch( RuntimeException e ) //handle exceptions
        {
        	// On failure mCamera is released and dropped and marked closed, also when updateCamera
        	// restarts an open camera.
        	_closeCamera();
        	if (null != mCallback)
        	{
				mCallback.OnCameraOpenEnabled(false);
			}		

			LOG.error( "Camera.Parameters RuntimeException" + e.getLocalizedMessage() );
			return;
        }
        
        if(null == p)
        {
        	LOG.error("_startCamera null == p");
        	return;
        }
        
        // 找不到配置的分辨率时，使用遍历中记录的尺寸
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        for ( Camera.Size size : sizes )
        {
            // The candidate is updated before the exact-match check, but it is used only when no
            // size matched.
            if ( maxWidth > size.width || maxHeight > size.height )
            {
                maxWidth = size.width;
                maxHeight = size.height;
            }
            if ( size.width == mCameraConfig.width && 
            	 size.height == mCameraConfig.height )
            {
                isHaveSize = true;
                break;
            }		
            LOG.debug("camera size,"	+ size.width + ","	+ size.height );
        }
        
        // Only an exact width and height match keeps the requested size; otherwise the tracked
        // candidate overwrites the config.
        if ( false == isHaveSize )
        {
            mCameraConfig.width =  maxWidth;
            mCameraConfig.height = maxHeight;
        }

        p.setPreviewSize( mCameraConfig.width, mCameraConfig.height );  
        try
        {
			mCamera.setParameters( p );
		}
		catch(RuntimeException e)
		{
			// If the device rejects the size, retry with 352x288. A second rejection releases the
			// camera and reports the open as failed.
			mCameraConfig.width = 352;
			mCameraConfig.height = 288;
			p.setPreviewSize( mCameraConfig.width, mCameraConfig.height);
			try
			{
				mCamera.setParameters( p );
			}
			catch(RuntimeException e2)
			{
				_closeCamera();
				if (null != mCallback)
				{
					mCallback.OnCameraOpenEnabled(false);
				}
				LOG.error( "Camera.setParameters RuntimeException" + e2.getLocalizedMessage() );
				return;
			}
		}
		
		LOG.debug("_startCamera,mCameraConfig.width , mCameraConfig.height: " + mCameraConfig.width + "," + mCameraConfig.height );
		//内部只在需要时候调用
        _setPreviewOrientation();
        //初始化默认spin数据、发送回调
        _getDefaultSpinDegree();
		_startPreview();
		
		if(null != mCallback)
		{
			// Sent once _startPreview returns, also when the preview was deferred because the
			// surface does not exist yet.
			mCallback.OnCameraOpenEnabled(true);
		}
		LOG.debug("_startCamera,leave");	
	}
	
	/***
	 * 1.startPreview
	 * 2.Raise OnCameraPreview
	 */
	private void _startPreview()
    {
		if (null == mCamera)
		{
			LOG.error( "_startPreview, mcamera == null" );
			return;
		}

		// Without a surface the preview is deferred to onSurfaceTextureAvailable; the running
		// check keeps a second startPreview from being issued.
		if (mbSurfaceCreate && !mPreviewRunning)
		{
			try
			{
				mCamera.setPreviewTexture(mSurfaceTexture);
			}
			catch (IOException e)
			{
				Log.d("CameraPreview", "Error starting camera preview: "+ e.getMessage());
				LOG.error( "Error starting camera preview: " + e.getMessage());
				// A failed texture attach releases the camera and marks it closed, but mCurrentId
				// is kept.
				mCamera.release();
				mCamera     = null;
				mbOpenCamera = false;
				if (mCallback != null)
	 		   {
					mCallback.OnCameraOpenEnabled(false);
				}
				
				return;
			}
			mCamera.startPreview();
			mPreviewRunning     = true;
			
			
			if (null != mCallback)
			{
				mCallback.OnCameraPreview(mCameraConfig.width, mCameraConfig.height, -1 != mSpinDegree ? mSpinDegree : 0 );
			}
		}
	}	
	
    /** 
     * try to set the surface's display rotation, 
     * so that before the real capturing and rendering, 
     * the video preview have already be spinned 
     */  
	private void _setPreviewOrientation()    
	{  
		// Below Ice Cream Sandwich, the rotation is not changed while a preview is running.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
		{
			if(mPreviewRunning)
			{
				return;
			}
		}
		if(null == mCamera)
		{
			return;
		}			

		int result = 0;
		int displayRotation = _getDisplayRotation(getContext());
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, cameraInfo);
		LOG.debug("_setPreviewOrientation, _getDisplayRotation, CameraInfo.orientation: " + displayRotation + "," + cameraInfo.orientation);
		// The front camera's rotation is negated to undo mirroring; for example, sensor
		// orientation 270 and display 90 give (270+90)%360=0, so the result is 0. A back camera at
		// 90 with display 0 gives 90.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
		{
			int degrees = (cameraInfo.orientation + displayRotation) % 360;
			result = (360 - degrees) % 360;
		} 
		else 
		{
			int degrees = (cameraInfo.orientation - displayRotation + 360) % 360;
			result = degrees;
		}
		
		LOG.debug("_setPreviewOrientation, _getDisplayRotation, result: " + result);
		mPreviewOrientation = result;
		LOG.debug("_setPreviewOrientation, setDisplayOrientation: " + result);
		mCamera.setDisplayOrientation(result);
		
	}  
	
	/******************************************************************************
	* 初始化旋转（最终輸入渲染角度）
	******************************************************************************/
	private void _getDefaultSpinDegree( )
	{
		//默认使用设备方向
		if (mDeviceOrientation != -1 && mCameraConfig.bisMonitorOriention)
		{
			mSpinDegree = _getSpinDegreeByDeviceOrientation(mDeviceOrientation);     //生成新的待处理方向
		}
		else 
		{
			mSpinDegree = _getSpinDegreeByDisplayRotation(_getDisplayRotation(getContext())); 	
		}
		
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, cameraInfo);
		
		// A disallowed angle falls back to the display-based value, which is not checked again.
		// For example, a back camera at 90 with device 90 gives 180, so the display-based spin is
		// used instead.
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
		{
			//前置不支持90度和180度，改用屏幕方向
			if (mSpinDegree == 90 || mSpinDegree ==180)
			{
				mSpinDegree = _getSpinDegreeByDisplayRotation(_getDisplayRotation(getContext())); 
			}
		}
		else 
		{
			if (mSpinDegree == 270 || mSpinDegree ==180)
			{
				mSpinDegree = _getSpinDegreeByDisplayRotation(_getDisplayRotation(getContext())); 
			}
		}	
    }
	
	private int _getDisplayRotation(Context context) 
	{  
		// Before Froyo the rotation is treated as 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO )
		{
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();  
		// Maps the Surface rotation constants to degrees; an unknown value counts as 0.
		switch (display.getRotation()) 
		{  
		    case Surface.ROTATION_0:
		        return 0;  
		    case Surface.ROTATION_90:
		        return 90;  
		    case Surface.ROTATION_180:  
		        return 180;  
		    case Surface.ROTATION_270:
		        return 270;  
		    default:
		        return 0;  
		}  
	}  
	
	/***
	 * (by _setPreviewOrientation upd surface value)
	 * 用于更新spin角度的数据到webrtc,进行处理(spin）
	 */
	private void _updateSpinDegreeByDisplayRotation(int displayRotation) 
	{
		int spinDegree = _getSpinDegreeByDisplayRotation(displayRotation);
		_OnUpdateSpinDegree(spinDegree);
    }
	
	/***
	 * 根据屏幕方向获取渲染可用角度
	 */
	private int _getSpinDegreeByDisplayRotation(int displayRotation) 
	{  
		int finalOriention = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
		{
			// The signs are the reverse of the device-orientation formula below; for example, a
			// front camera at 270 with display 90 gives 0.
			finalOriention = (cameraInfo.orientation + displayRotation)%360;
		} 
		else 
		{
			finalOriention = (cameraInfo.orientation - displayRotation + 360) % 360;
		}
			
		return finalOriention;  		 
	}  
	
	/***
	 * 根据设备方向更新旋转数据给webrtc处理
	 */
	private void _updateSpinDegreeByDeviceOrientation(int deviceOrientation)
	{  
		// -1 means the sensor has not reported a stable bucket yet, so nothing is sent.
		if (-1 == deviceOrientation)
		{
			return;
		}
		
		int spinDegree = _getSpinDegreeByDeviceOrientation(deviceOrientation);
		_OnUpdateSpinDegree(spinDegree);
    }
	
	/***
	 * 根据设备方向获取渲染可用角度
	 */
	private int _getSpinDegreeByDeviceOrientation(int deviceOrientation)
	{  
		int finalOriention = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// For example, a front camera at 270 with device 90 gives 180, which
			// _OnUpdateSpinDegree then rejects for a front camera.
			finalOriention = (cameraInfo.orientation - deviceOrientation + 360) % 360; // unit: degree [0, 360)
		} 
		else 
		{
			finalOriention = (cameraInfo.orientation + deviceOrientation) % 360; 
		}
		
		return finalOriention;
	}  
	
	/***
	 * 上报角度给webrtc模块（spin）
	 */
	private void _OnUpdateSpinDegree(int spinDegree)   
	{
		//有关闭情况
		if (!mbOpenCamera)
		{
			return;
		}		
		
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(mCurrentId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			//前置不支持90度和180度
			if (spinDegree == 90 || spinDegree ==180)
			{
				return;
			}
		} 
		else 
		{
			if (spinDegree == 270 || spinDegree ==180)
			{
				return;
			}
		}

		// mSpinDegree changes only when a listener is set, so without a callback the stored spin
		// keeps its old value.
		if ( spinDegree != mSpinDegree)
		{
			if (mCallback != null)
			{
				mSpinDegree = spinDegree;  
				mCallback.OnUpdateSpinDegree(mSpinDegree);
			}
		}
	}

	/*******************************************************************************
	* 根据配置启用或关闭方向监听
	******************************************************************************/
	private void _initOrientationDetectorState()
	{
		if (mCameraConfig.bisMonitorOriention)
		{
			_enableOrientationDetector();
		}
		else
		{
			_disableOrientationDetector();
		}
	}	
	
	private void _enableOrientationDetector()
	{
		// On a device without a usable sensor the detector stays off, and the spin follows only
		// the display rotation.
		if(mMyOrientationDetector.canDetectOrientation())
		{
			mMyOrientationDetector.enable();    // monitor orientation changed
		}
		else 
		{
			LOG.error("_enableOrientationDetector,  Cannot detect orientation");
		}
	}
	
	private void _disableOrientationDetector()
	{	  
		mMyOrientationDetector.disable();
			  
	}
	  
	/*******************************************************************************
	* 功能		 ：屏幕方向检测，动态上报spin角度,进行处理摄像头数据
	*******************************************************************************/
	public class MyOrientationDetector extends OrientationEventListener {
	      public MyOrientationDetector(Context context) {
	          super(context);
	      }
	      public MyOrientationDetector (Context context, int rate) {  
	    	    super (context, rate); 
	      }   
	      @Override
	      public void onOrientationChanged(int orientation) 
	      {  
	    	// ORIENTATION_UNKNOWN is reported, for example, when the device lies flat; it keeps
	    	// the last bucket.
	    	if (orientation == ORIENTATION_UNKNOWN) 
	    	{
				return;
			}
	    	
			//convert orientation to 0,90,180,270, means that the surface need turn these angles.
			int newdeviceOrientation = 0;
			// Only angles within about 10 degrees of an axis count. For example, 95 maps to 90,
			// while 45 returns and keeps the previous bucket, which stops the value flickering
			// between axes.
			if (orientation > 350 || orientation < 10)
			{
				newdeviceOrientation = 0;
			}
			else if (orientation > 80 && orientation < 100) 
			{
				newdeviceOrientation = 90;
			}
			else if (orientation > 170 && orientation < 190) 
			{
				newdeviceOrientation = 180;
			}
			else if (orientation > 260 && orientation < 280) 
			{				
				newdeviceOrientation = 270;
			}
			else
			{
				return;      // unstable orientation, no solution
			}
			
			// The spin is recomputed only when the bucket changes, so small movements inside one
			// window send no callbacks.
			if ( mDeviceOrientation != newdeviceOrientation) 
	        {
				mDeviceOrientation = newdeviceOrientation;
				
				//根据设备方向更新旋转数据给webrtc处理
			    _updateSpinDegreeByDeviceOrientation(mDeviceOrientation);
	        }
			
	      }  
	}
}
