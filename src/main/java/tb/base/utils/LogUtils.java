/*
 * Starts a background thread that runs logcat and copies its output to a new timestamped file at
 * the external storage root. The thread stops after a fixed byte count or when the stream ends.
 * Failures are only printed.
 */
package tb.base.utils;

import android.os.Environment;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 日志相关工具类
 * 
 */
public class LogUtils
{
	private LogUtils()
	{
	}

	/**
	 * 保存日志
	 */
	public static void SaveLogToFile()
	{
		new Thread()
		{
			public void run()
			{
				try
				{

					Process pro = Runtime.getRuntime().exec("logcat");
					// 5 * 1024 * 1024 = 5,242,880 bytes; this is how much output is copied to the
					// file before the thread stops.
					final int numBytesToSkip = 5 * 1024 * 1024;
					// 要注意. 这里获取到的InputStream与该进程的stdout相连的
					final InputStream inputStream = pro.getInputStream();

					boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					File fileOut = null;
					if (sdCardExist)
					{
						fileOut = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "log_" + System.currentTimeMillis() + ".txt");
						if (!fileOut.exists())
						{
							fileOut.createNewFile();
						}
					}

					try
					{

						// Without mounted external storage the thread returns here, and the outer
						// finally still destroys the logcat process.
						if (fileOut == null)
						{
							return;
						}
						final byte[] numBuffer = new byte[1024];
						FileOutputStream fOut = new FileOutputStream(fileOut);
						int n = numBytesToSkip;
						try
						{
							while (n > 0)
							{
								// The read never asks for more than what remains; with 300 bytes
								// left it requests at most 300.
								int readSize = inputStream.read(numBuffer, 0, Math.min(n, numBuffer.length));
								if (readSize == -1)
								{
									// If logcat ends before the limit, this exception is caught
									// below and the file keeps what was written so far, because
									// the finally block closes it.
									throw new EOFException("Unexpected end of data");
								}

								fOut.write(numBuffer, 0, readSize);
								n -= readSize;

							}
						}
						finally
						{
							fOut.close();

						}

					}
					finally
					{
						// logcat keeps streaming until it is killed, so the process is destroyed
						// on every exit path.
						pro.destroy();
						inputStream.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}.start();

	}

}
