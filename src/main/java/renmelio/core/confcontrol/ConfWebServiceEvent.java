/*
 * Builds asynchronous web-service requests for a conference site: creating and joining a
 * conference, reporting and fetching bit-stream status, and uploading a log record. Each method
 * makes an AsyncBaseCallWS bound to the caller's listener and fills a request object with either a
 * formatted service URL or the site and base path. It then serializes the request fields into a
 * JSON option string, starts the task, and returns it so the caller holds a handle to the running
 * request.
 */
package renmelio.core.confcontrol;

import android.util.Log;

import com.tb.webservice.api.AsyncBaseCallWS;
import com.tb.webservice.api.ITbWebListener;
import com.tb.webservice.struct.conf.BitStreamObtainDTO;
import com.tb.webservice.struct.conf.BitStreamRecordDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.LogRecordDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfWebServiceEvent {

	/**
	 * The %s is filled with the request's siteUrl by createConf and joinWebServiceConf; the other
	 * methods pass meetingSite and basePath to their DTO constructors instead.
	 */
	public static final String webservice_address = "http://%s/common/webService/service.php?wsdl";
	
	/** 创建会议
	 * @param webListener
	 * @param createConfInfo
	 * @return
	 */
	public AsyncBaseCallWS<CreateConfInfo> createConf(ITbWebListener webListener, CreateConfInfo createConfInfo) {
		
		AsyncBaseCallWS<CreateConfInfo> asyncTask = new AsyncBaseCallWS<CreateConfInfo>(webListener);
		// Changes the caller's CreateConfInfo in place: the URL here and the option string below
		// are set on the passed object before it is executed.
		createConfInfo.setWebServiceUrl(String.format(webservice_address, createConfInfo.siteUrl));
		
		JSONObject obj = new JSONObject();
		String json  = "";
		try {
			obj.put("clientType", 1);
			// Only userType 1 sends userType and userPwd; for any other type both keys are left
			// out of the JSON.
			if (1 == createConfInfo.userType) {
				obj.put("userType", createConfInfo.userType);
				obj.put("userPwd", createConfInfo.userPwd);
			}
			obj.put("meetingStartTime", createConfInfo.meetingStartTime);
			obj.put("meetingDuration", createConfInfo.meetingDuration);
			// If a put throws JSONException, json stays empty and the request is still executed
			// with that empty option.
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		createConfInfo.setOption(json);
		
		asyncTask.execute(createConfInfo);
		return asyncTask;
	}
	
	/**
	 * 会议创建成功后join之前操作
	 * @param webServiceListener
	 * @param joinWebSerivceDTO
	 */
	public AsyncBaseCallWS<JoinConfDTO> joinWebServiceConf(ITbWebListener webServiceListener, JoinConfDTO joinWebSerivceDTO){
		AsyncBaseCallWS<JoinConfDTO> asyncTask = new AsyncBaseCallWS<JoinConfDTO>(webServiceListener);
		
		joinWebSerivceDTO.setWebServiceUrl(String.format(webservice_address, joinWebSerivceDTO.siteUrl));
		
		JSONObject jsonObject = new JSONObject();
		String jsonData = "";
		try {
			jsonObject.put("clientType", 1);
			if (1 == joinWebSerivceDTO.userType) {
				jsonObject.put("userType", joinWebSerivceDTO.userType);
				jsonObject.put("userPwd", joinWebSerivceDTO.userPwd);
			}
			// The boolean is sent as the number 1 or 0, not as a JSON boolean.
			jsonObject.put("forceJoin", joinWebSerivceDTO.forceJoin ? 1 : 0);
			
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		joinWebSerivceDTO.setOption(jsonData);
		asyncTask.execute(joinWebSerivceDTO);
		return asyncTask;
	}
	
	/** 上传码流以及会议状态
	 * @param webListener
	 */
	public AsyncBaseCallWS<BitStreamRecordDTO> reportBitStream(
			ITbWebListener webListener, String meetingSite, String basePath, int meetingId,
			String appId, String loginNo, String alias, String alterName,
			String hardware, String software, String upBitRate, String downBitRate,
			int netType, int screenMode, int audioRecStatus, int audioRecReason,
			int videoRecStatus, int videoRecReason) {
		AsyncBaseCallWS<BitStreamRecordDTO> asyncTask = new AsyncBaseCallWS<BitStreamRecordDTO>(webListener);
		
		BitStreamRecordDTO bitStreamRecordDTO = new BitStreamRecordDTO(meetingSite, basePath, meetingId);
		
		JSONObject jsonObject = new JSONObject();
		String jsonData = "";
		try {
			jsonObject.put("appId", appId);
			// The meetingId key carries loginNo, while the meetingId parameter goes to the DTO
			// constructor.
			jsonObject.put("meetingId", loginNo);
			jsonObject.put("userName", alias);
			jsonObject.put("displayName", alterName);
			jsonObject.put("hardware", hardware);
			jsonObject.put("software", software);
			jsonObject.put("upBitrate", upBitRate);
			jsonObject.put("downBitrate", downBitRate);
			jsonObject.put("screenMode", screenMode);
			jsonObject.put("audioStatus", audioRecStatus);
			jsonObject.put("audioReason", audioRecReason);
			jsonObject.put("videoStatus", videoRecStatus);
			jsonObject.put("videoReason", videoRecReason);
			// Report requests send clientType 2, whereas create and join send 1; format is fixed
			// at 0 here.
			jsonObject.put("clientType", 2);
			jsonObject.put("format", 0);
			
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the full JSON payload at debug level under the tag report.
		Log.d("report","report bitrate" + jsonData);
		bitStreamRecordDTO.setOption(jsonData);
		asyncTask.execute(bitStreamRecordDTO);
		return asyncTask;
	}
	
	/** 获取会议码流状态信息
	 * @param webListener
	 */
	public AsyncBaseCallWS<BitStreamObtainDTO> obtainBitStream(
			ITbWebListener webListener, String meetingSite, String basePath, int meetingId,
			String appId, int loginNo, String alias, int netType) {
		AsyncBaseCallWS<BitStreamObtainDTO> asyncTask = new AsyncBaseCallWS<BitStreamObtainDTO>(webListener);
		
		BitStreamObtainDTO bitStreamObtainDTO = new BitStreamObtainDTO(meetingSite, basePath, meetingId);
		
		JSONObject jsonObject = new JSONObject();
		String jsonData = "";
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("meetingId", loginNo);
			jsonObject.put("userName", alias);
			// netType is sent under the format key in this request.
			jsonObject.put("format", netType);
			
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		bitStreamObtainDTO.setOption(jsonData);
		asyncTask.execute(bitStreamObtainDTO);
		return asyncTask;
	}
	
	/** 上传会议异常日志
	 * @param webServiceListener
	 */
	public AsyncBaseCallWS<LogRecordDTO> reportConfInfoLog(
			ITbWebListener webServiceListener, String meetingSite, String basePath,
			int meetingId, String appId, String loginNo, String alias,
			String alterName, int action, int reno, long renocode, String renoinfo,
			String hardware, String software, int sessionType, short logTime) {
		AsyncBaseCallWS<LogRecordDTO> asyncTask = new AsyncBaseCallWS<LogRecordDTO>(webServiceListener);
		LogRecordDTO logRecordDTO = new LogRecordDTO(meetingSite, basePath, meetingId);
		
		JSONObject jsonObject = new JSONObject();
		String jsonData = "";
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("meetingId", loginNo);
			jsonObject.put("userName", alias);
			jsonObject.put("displayName", alterName);
			jsonObject.put("userAction", action);
			jsonObject.put("reason", reno);
			jsonObject.put("reasonCode", renocode);
			jsonObject.put("reasonInfo", renoinfo);
			jsonObject.put("hardware", hardware);
			jsonObject.put("software", software);
			jsonObject.put("clientType", 2);
			// The short logTime is sent as sequenceId.
			jsonObject.put("sequenceId", logTime);
			
			jsonData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("report","report conflog" + jsonData);
		logRecordDTO.setOption(jsonData);
		asyncTask.execute(logRecordDTO);
		return asyncTask;
	}
}
