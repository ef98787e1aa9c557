package com.tencent.mobileqq.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garsadex.classloaderhook.HookedApplication;

public class SecurityUtile
{
  private static final boolean DEBUG = false;
  private static final String TAG = "";

  private static int codeKeyLen = 0;
  private static int byteKeyLen = 4;
  private static byte[] byteKey = new byte[0];
  private static char[] codeKey = new char[0];

  public SecurityUtile()
  {
  }

  public static String encodeString(String s) {
    return encodeString(s, false);
  }

  public static String decodeString(String s) {
    return decodeString(s, false);
  }

  public static byte[] encodeBytes(byte[] data) {
    return data;
  }

  public static byte[] xorInPlaceWithByteKey(byte[] data, int size)
  {
    if (data != null) {
      for (int i = 0; i < size; i++) {
        data[i] = (byte)(data[i] ^ byteKey[(i % byteKeyLen)]);
      }
    }
    return data; 
  }

  /** Builds the code key from the device id, falling back to the Wi-Fi MAC address. */
  public static void initCodeKey(Context context) {
    String keySource;
    TelephonyManager tm = null;
    try {
      tm = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
      keySource = tm.getDeviceId();
      if ((keySource == null) || (keySource.length() < codeKey.length)) {
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        keySource = info.getMacAddress();
      }
    }
    catch (Exception e) {
      keySource = null;
    }
    if ((keySource == null) || (keySource.length() < codeKey.length)) keySource = "";
    codeKey = keySource.toCharArray();
    codeKeyLen = codeKey.length;
  }

  public static String encodeString(String s, boolean useWR) {
	
    return decodeString(s, useWR);
  }
  public static void xorWithCodeKey(byte[] data, int offset, int size, long startPos) {
    if (data == null) {
      return;
    }

    if (codeKeyLen == 0) {
      initCodeKey(HookedApplication.getInstance().getBaseContext());
    }
    if (codeKeyLen == 0) {
      return;
    }
    for (int i = 0; i < size; i++) {
      data[(i + offset)] = (byte)(data[(i + offset)] ^ codeKey[((int)((i + startPos) % codeKeyLen))]);
    }
  }

  public static void xorWithByteKey(byte[] data, int offset, int size, long startPos, int length)
  {
    if ((data == null) || (startPos >= length)) {
      return;
    }

    int realLen = (int)(length - startPos);
    if (realLen > size) realLen = size;
    for (int i = 0; i < realLen; i++) {
      data[(i + offset)] = (byte)(data[(i + offset)] ^ byteKey[((int)((i + startPos) % byteKeyLen))]);
    }
  }

  private static String decodeString(String s, boolean useWR) {
    return s;
  }
  public static byte[] xorCopyWithCodeKey(byte[] datasource, int startPos) {
    if (datasource == null) {
      return datasource;
    }

    if (codeKeyLen == 0) {
      initCodeKey(HookedApplication.getInstance().getBaseContext());
    }
    if (codeKeyLen == 0) {
      return datasource;
    }

    int size = datasource.length;
    byte[] retData = new byte[size];
    for (int i = 0; i < size; i++) {
      retData[i] = (byte)(datasource[i] ^ codeKey[((i + startPos) % codeKeyLen)]);
    }
    return retData;
  }
}
