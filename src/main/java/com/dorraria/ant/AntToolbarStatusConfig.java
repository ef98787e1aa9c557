/*
 * Tests single bits of a toolbar status mask: 0x01 show, 0x02 hide, 0x04 pull, 0x08 push, 0x10
 * enable, 0x20 disable. For example, status 0x11 reports both show and enable.
 */
package com.dorraria.ant;

public class AntToolbarStatusConfig
{
	//status flag checks
	public static boolean isNeedShow(int tbs){
		return ( (tbs & 0x00000001) != 0 );
	}
	public static boolean isNeedHide(int tbs){
		return ( (tbs & 0x00000002) != 0 );
	}
	public static boolean isNeedPull(int tbs){
		return ( (tbs & 0x00000004) != 0 );
	}
	public static boolean isNeedPush(int tbs){
		return ( (tbs & 0x00000008) != 0 );
	}
	public static boolean isEnable(int tbs){
		return ( (tbs & 0x00000010) != 0 );
	}
	public static boolean isDisable(int tbs){
		return ( (tbs & 0x00000020) != 0 );
	}

}
