/*
 * Fetches remote files over URLConnection on the shared cached thread pool. getRemoteFileSize
 * reports only the announced Content-Length. downloadFile streams a URL into a local file,
 * reporting percent progress and then success or failure. Listener callbacks run on the pool
 * thread rather than the caller's, and neither method returns a result directly.
 */
package com.norveno.im.util;

import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.utilites.BAThreadPool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class BAHttpFileDL {
	
	public interface OnRemoteFileSizeListener{
		/**
		 * @param size byte length
		 */
		void onGetRemoteFileSize(final long size);
	}
	
	public static void getRemoteFileSize(final String remoteUrl, final OnRemoteFileSizeListener listener) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(remoteUrl);
					
					URLConnection con = url.openConnection();
					// getContentLength gives -1 when the server announces no length, and that -1
					// is passed to the listener as is. On any exception the listener is not
					// called.
					long fileLength = con.getContentLength();
					
					if (listener != null) {
						listener.onGetRemoteFileSize(fileLength);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		BAThreadPool.getInstance().addCachedThread(run);
	}
	
	public static final int BUFF_SIZE = 1024 * 10;
	
	public interface onFileDownloadListener{
		void onDownloading(final int progress);
		void onDownloadOK(final String filePath);
		void onDownloadFailed();
	}
	
	public static void downloadFile(String remoteUrl, String filePath, onFileDownloadListener listener) {

		DownloadRunnable run = new DownloadRunnable(remoteUrl, filePath, listener);
		
		BAThreadPool.getInstance().addCachedThread(run);
		
	}
	
	private static class DownloadRunnable implements Runnable {

		private String remoteUrl;
		private String filePath;
		private onFileDownloadListener listener;
		
		public DownloadRunnable(String remoteUrl, String filePath, onFileDownloadListener listener) {
			super();
			this.remoteUrl = remoteUrl;
			this.filePath = filePath;
			this.listener = listener;
		}

		@Override
		public void run() {

			RandomAccessFile raf = null;
			BufferedInputStream bis = null;
			
			try {
				// The literal "[webserver]" in the URL is replaced with the logged-in web server
				// before connecting.
				URL url = new URL(remoteUrl.replace("[webserver]", BALoginInfos.getInstance().getWebServer()));
				
				byte[] buff = new byte[BUFF_SIZE];
				int len = 0;
				
				File file = new File(filePath);
				// Any old file at the path is removed so the download starts from an empty file.
				if (file.exists()) {
					file.delete();
				}
				
				URLConnection con = url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(5 * 1000);
				con.setAllowUserInteraction(true);
				long fileLength = con.getContentLength();
				// "rwd" mode writes file content through to storage on each write. The file is
				// pre-sized to the announced length when one is announced.
				raf = new RandomAccessFile(filePath, "rwd");
				if (fileLength >= 0) {
					raf.setLength(fileLength);
				}
				
				bis = new BufferedInputStream(con.getInputStream(), BUFF_SIZE);
				long downLoadLength = 0;
				while ((len = bis.read(buff, 0, BUFF_SIZE)) != -1) {
					raf.write(buff, 0, len);
					downLoadLength += len;
					// The loop stops once more bytes arrive than were announced. With an announced
					// length of 0, this exits before the division below.
					if (fileLength >= 0 && downLoadLength > fileLength) {
						break;
					}
					// This is the percent of announced bytes, e.g. 5120 of 20480 gives 25. With no
					// announced length (-1) the value is negative and is not reported.
					int progress = (int) (downLoadLength * 100 / fileLength);
					if (listener != null && fileLength > 0) {
						listener.onDownloading(progress);
					}
				}
				
				// Also reached after the early break, so a body longer than announced still counts
				// as success.
				if (listener != null) {
					listener.onDownloadOK(filePath);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is handed to BAFileUtil.deleteFile before the failure callback
				// runs.
				BAFileUtil.deleteFile(filePath);
				
				if (listener != null) {
					listener.onDownloadFailed();
				}
			} finally {
				// Both streams are closed whatever the outcome, each in its own try so that one
				// close failure does not skip the other.
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
}
