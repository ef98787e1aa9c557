/*
 * Maps a numeric conference error code to a severity level and an English hint string, returned
 * together as a fresh two-element String array. The mapping is a single chain of equality tests,
 * grouped by hint prefix into application codes, web-service join and create codes, and
 * server-side leave or request results. A code that matches no branch keeps the defaults set
 * before the chain.
 */
package renmelio.core.confcontrol.errorcode;

public class TBConfKitErrorCodeInfo {
	/**
	 * @return [0] level, [1] hint text (empty for unknown codes)
	 */
	public static String []getErrorCodeInfo(long errorcode)
	{
		// A new array is made on each call, so a caller may change it without affecting later
		// lookups.
		String []errorcodeInfo = new String[2];
		String hintinfo = "";
		// Level defaults to "3"; only two branches set a different value, "1" and "2".
		String level = "3";
		if(4294967298L == errorcode)
		{
			hintinfo = "APP_ERRORCODE,cancel join conference";
			level = "3";
		}
		else if(4294967299L == errorcode)
		{
			hintinfo = "APP_ERRORCODE,invalid parameter";
			level = "3";
		}
		else if((4294967302L == errorcode)||(12884902121L == errorcode))
		{
			// Two distinct codes share this hint. No code appears in more than one branch, so
			// reordering the branches does not change any result.
			hintinfo = "APP_ERRORCODE,kicked out by host";
			level = "3";
		}
		else if(4294967303L == errorcode)
		{
			hintinfo = "APP_ERRORCODE,the app is be killed";
			level = "3";
		}
		else if(4294967313L == errorcode)
		{
			hintinfo = "APP_ERRORCODE,3rd notify leave/close conference";
			// This is the only level "1" entry. Example: getErrorCodeInfo(4294967313L) returns
			// {"1", "APP_ERRORCODE,3rd notify leave/close conference"}.
			level = "1";
		}
		else if(4294967315L == errorcode)
		{
			hintinfo = "APP_ERRORCODE,conference overtimed,leave/close conference";
			level = "3";
		}
		
		else if(8589984596L == errorcode)
		{
			// Web-service codes start here, and every one of them keeps level "3".
			hintinfo = "WEBS_ERRORCODE,web join conference fail,user identity error";
			level = "3";
		}
		else if(8589984600L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,web join conference fail,params error";
			level = "3";
		}
		else if(8589984601L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,web join conference fail,conference is not exist or over";
			level = "3";
		}
		else if(8589984602L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,web join conference fail,conference is not exist";
			level = "3";
		}
		else if(8589984603L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,web join conference fail,conference is already over";
			level = "3";
		}
		else if(8589984893L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,creat conference fail,user has in conf";
			level = "3";
		}
		else if(8589984894L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,web join conference fail,anonymous can't join";
			level = "3";
		}
		else if(8589984895L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,conference ended";
			level = "3";
		}
		else if(8589984896L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,conference is locked";
			level = "3";
		}
		else if(8589984897L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,conference do not start";
			level = "3";
		}
		else if(8589984898L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,site user count is overflow";
			level = "3";
		}
		else if(8589984899L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,user count overflow";
			level = "3";
		}
		else if(8589984900L == errorcode)
		{
			hintinfo = "WEBS_ERRORCODE,join conference fail,incorrect password";
			level = "3";
		}
		
		else if(12884902089L == errorcode)
		{
			// Server-side codes start here; most of them use the SDEMP_ERRORCODE_SDEMP_LEFT_REASON
			// prefix.
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,connect failed";
			level = "3";
		}
		else if(12884902090L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,host left meeting";
			level = "3";
		}
		else if(12884902092L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,server licence has expired";
			level = "3";
		}
		else if(12884902093L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,exceeds the maximum online meeting number the server limited";
			level = "3";
		}
		else if(12884902094L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,exceeds the maximum online client number the server limited";
			level = "3";
		}
		else if(12884902095L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,local time and server time difference too much";
			level = "3";
		}
		else if(12884902096L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,version number do not match";
			level = "3";
		}
		else if(12884902097L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,meeting time expire";
			level = "3";
		}
		else if(12884902098L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,meeting has been closed or deleted";
			level = "3";
		}
		else if(12884902099L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,configure error";
			level = "3";
		}
		else if(12884902100L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,no meeting server";
			level = "3";
		}
		else if(12884902112L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,not connected to the server";
			level = "3";
		}
		else if(12884902113L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,uncovered resource conflict";
			level = "3";
		}
		else if(12884902114L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,authenticating server failed 1";
			level = "3";
		}
		else if(12884902115L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,authenticating server failed 2";
			level = "3";
		}
		else if(12884902116L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,authenticating user failed 1";
			level = "3";
		}
		else if(12884902117L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,authenticating user failed 2";
			level = "3";
		}
		else if(12884902118L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,database connection failed";
			level = "3";
		}
		else if(12884902119L == errorcode)
		{
			// This code and the next use the SDEMP_ERRORCODE_MSERVER_REQ_RESULT prefix instead of
			// LEFT_REASON.
			hintinfo = "SDEMP_ERRORCODE_MSERVER_REQ_RESULT,no aio server";
			level = "3";
		}
		else if(12884902120L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_MSERVER_REQ_RESULT,time out";
			level = "3";
		}
		else if(12884941908L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,conference does not exist";
			level = "3";
		}
		else if(12884941909L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,exceeds the maximum meanwhile meeting number the site limited";
			level = "3";
		}
		else if((12884941910L == errorcode)||(12884902122L == errorcode))
		{
			// Matches two codes that are not adjacent in value; the second lies among the earlier
			// server codes in numeric order.
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,exceeds the maximum meanwhile online client number the meeting limited";
			level = "3";
		}
		else if(12884941911L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,exceeds the maximum meanwhile online client number the site limited";
			level = "3";
		}
		else if(12884941912L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,meeting is closed";
			level = "3";
		}
		else if(12884941913L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,site has set that can join meeting only after host join";
			level = "3";
		}
		else if(12884941914L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,can not join before predetermined time";
			level = "3";
		}
		else if(12884941915L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,meeting has been locked";
			level = "3";
		}
		else if(12884941916L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,web max bystander number in meeting";
			level = "3";
		}
		else if(12884941917L == errorcode)
		{
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,web max bystander number in site";
			level = "3";
		}
		else if((12884902091L == errorcode)||(12884902123L == errorcode))
		{
			// Also matches two codes, and is the only branch that yields level "2".
			hintinfo = "SDEMP_ERRORCODE_SDEMP_LEFT_REASON,another user join in using duplicated uid";
			level = "2";
		}
		
		// The level goes in slot 0 and the hint in slot 1. Example: an unmatched code such as 0
		// returns {"3", ""}.
		errorcodeInfo[0] = level;
		errorcodeInfo[1] = hintinfo;
		return errorcodeInfo;
	}
}
