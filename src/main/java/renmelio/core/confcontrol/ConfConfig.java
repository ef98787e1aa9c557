/*
 * Supplies the media log directory and reads a module bit mask that says which conference features
 * are enabled.
 */
package renmelio.core.confcontrol;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import renmelio.base.utils.FilesUtils;

public class ConfConfig
{
	/**
	 * Starts at -1, which has every bit set, so every hasModule check is true until setModule is
	 * called.
	 */
	private int mModule = -1;
	
	/**
	 * Uses the app's private external Downloads area when external storage is writable, otherwise
	 * an internal path under Download/medialog; the result always ends with a separator, so file
	 * names can be appended directly.
	 */
	public String getLogDir(Context ctx)
	{	
		String szDirMonitor = "medialog"; 
		String szPath = "";
		if(FilesUtils.isExternalStorageWritable())
		{
			szPath = FilesUtils.getPrivateAlbumStorageFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS, szDirMonitor);
		}
		else
		{
			szPath = FilesUtils.getInternalFilesDir(ctx, Environment.DIRECTORY_DOWNLOADS+"/"+szDirMonitor);
		}
		
		if(!szPath.endsWith(File.separator))
		{
			szPath +=File.separator;
		}
		
		return szPath;
	}
	
	public void setModule(int module){
		mModule = module;
	}
	
	public boolean hasModuleAudio(){
		return ((mModule & 0x1)) != 0;
	}
	public boolean hasModuleVideo(){
		return ((mModule & 0x2)) != 0;
	}
	public boolean hasModuleWhiteBoard(){
		return ((mModule & 0x10)) != 0;
	}
	public boolean hasModuleDocShare(){
		return ((mModule & 0x8)) != 0;
	}
	public boolean hasModuleAppShare(){
		return ((mModule & 0x4)) != 0;
	}
	public boolean hasModuleVideoScaner(){
		return ((mModule & 0x20)) != 0;
	}
	/**
	 * True if any of bits 0x4, 0x8, 0x10 or 0x20 is set; for example, a mask of 0x3 gives false.
	 */
	public boolean hasModuleAnt(){
		return hasModuleAppShare()
				|| hasModuleDocShare()
				|| hasModuleWhiteBoard()
				|| hasModuleVideoScaner();
	}
	public boolean hasModuleSetMainView(){
		return ((mModule & 0x80)) != 0;
	}
	public boolean hasModuleConfUserList(){
		return ((mModule & 0x100)) != 0;
	}
	public boolean hasModuleConfToolbar(){
		return ((mModule & 0x400)) != 0;
	}
}
