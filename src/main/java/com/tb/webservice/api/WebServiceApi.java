package com.tb.webservice.api;

import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.BitStreamObtainDTO;
import com.tb.webservice.struct.conf.BitStreamRecordDTO;
import com.tb.webservice.struct.conf.ConfBaseDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.GetVirtulRoomListReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.JoinConfReturnDTO;
import com.tb.webservice.struct.conf.JoinVirtualRoomInfo;
import com.tb.webservice.struct.conf.JoinVirtualRoomInfoReturnDTO;
import com.tb.webservice.struct.conf.LogRecordDTO;
import com.tb.webservice.struct.conf.SiteConfInfoDTO;
import com.tb.webservice.struct.conf.edu.EduGetClassInfoDTO;
import com.tb.webservice.struct.conf.edu.EduLoginDTO;
import com.tb.webservice.struct.conf.edu.EduSiteControlDTO;
import com.tb.webservice.struct.im.LoginDTO;
import com.tb.webservice.struct.im.LoginReturnDTO;
import com.tb.webservice.struct.im.RegisterDTO;
import com.tb.webservice.struct.im.RegisterReturnDTO;
import com.tb.webservice.struct.im.SiteControlDTO;
import com.tb.webservice.struct.im.SiteControlReturnDTO;
import com.tb.webservice.struct.yl.BaseDTO;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.SAXException;

/**
 * 会议 Web 服务（SOAP）的客户端：每个方法对应一个同名操作，请求参数为 DTO 的字段，
 * 应答的第一个属性是一段 XML，由各 *ReturnDTO 解析。任何情况下都返回非空结果。
 */
public class WebServiceApi extends BaseWebserviceCaller {

	/** 服务的命名空间 */
	public static final String NAMESPACE = "urn:ConfWebService";

	private static WebServiceApi sInstance = null;

	public static synchronized WebServiceApi getInstants() {
		if (sInstance == null) {
			sInstance = new WebServiceApi();
		}
		return sInstance;
	}

	public BaseResultDTO getSiteConferenceList(SiteConfInfoDTO dto) {
		SoapObject so = _request("getSiteConferenceList", dto);
		so.addProperty("meetingType", dto.meetingType);
		so.addProperty("userName", dto.userName);
		so.addProperty("userPwd", dto.userPwd);
		WebServiceResponse rsp = callWebservice(dto, so);
		return _result(rsp);
	}

	public BaseResultDTO joinMoblieConference(JoinConfDTO dto) {
		SoapObject so = _confRequest("joinMoblieConference", dto);
		so.addProperty("meetingId", dto.meetingId);
		so.addProperty("option", dto.getOption());
		WebServiceResponse rsp = callWebservice(dto, so);
		if (rsp.errCode != 0) {
			return new JoinConfReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new JoinConfReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO createConf(CreateConfInfo dto) {
		SoapObject so = _confRequest("createConf", dto);
		so.addProperty("meetingTopic", dto.meetingTopic);
		so.addProperty("option", dto.getOption());
		WebServiceResponse rsp = callWebservice(dto, so);
		if (rsp.errCode != 0) {
			return new CreateConfReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new CreateConfReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO joinVirtualRoom(JoinVirtualRoomInfo dto) {
		SoapObject so = _confRequest("joinVirtualRoom", dto);
		WebServiceResponse rsp = callWebservice(dto, so);
		if (rsp.errCode != 0) {
			return new JoinVirtualRoomInfoReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new JoinVirtualRoomInfoReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO getVirtualRoomList(ConfBaseDTO dto) {
		SoapObject so = _confRequest("getVirtualRoomList", dto);
		WebServiceResponse rsp = callWebservice(dto, so);
		if (rsp.errCode != 0) {
			return new GetVirtulRoomListReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new GetVirtulRoomListReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO siteControl(SiteControlDTO dto) {
		WebServiceResponse rsp = callWebservice(dto, _request("siteControl", dto));
		if (rsp.errCode != 0) {
			return new SiteControlReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new SiteControlReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO loginForWeb(LoginDTO dto) {
		WebServiceResponse rsp = callWebservice(dto, _request("loginForWeb", dto));
		if (rsp.errCode != 0) {
			return new LoginReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new LoginReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO userRegister(RegisterDTO dto) {
		WebServiceResponse rsp = callWebservice(dto, _request("userRegister", dto));
		if (rsp.errCode != 0) {
			return new RegisterReturnDTO(rsp.errCode, rsp.errMsg);
		}
		return new RegisterReturnDTO().formatFromXml(rsp.content);
	}

	public BaseResultDTO eduLoginForWeb(EduLoginDTO dto) {
		return _result(callWebservice(dto, _request("eduLoginForWeb", dto)));
	}

	public BaseResultDTO eduGetClassInfo(EduGetClassInfoDTO dto) {
		return _result(callWebservice(dto, _request("eduGetClassInfo", dto)));
	}

	public BaseResultDTO eduSiteControl(EduSiteControlDTO dto) {
		return _result(callWebservice(dto, _request("eduSiteControl", dto)));
	}

	public BaseResultDTO bitStreamRecord(BitStreamRecordDTO dto) {
		SoapObject so = _request("bitStreamRecord", dto);
		so.addProperty("id", dto.id);
		so.addProperty("option", dto.getOption());
		return _result(callWebservice(dto, so));
	}

	public BaseResultDTO bitStreamObtain(BitStreamObtainDTO dto) {
		SoapObject so = _request("bitStreamObtain", dto);
		so.addProperty("id", dto.id);
		so.addProperty("option", dto.getOption());
		return _result(callWebservice(dto, so));
	}

	public BaseResultDTO logRecord(LogRecordDTO dto) {
		SoapObject so = _request("logRecord", dto);
		so.addProperty("id", dto.id);
		so.addProperty("option", dto.getOption());
		return _result(callWebservice(dto, so));
	}

	// ---------------------------------------------------------------

	private SoapObject _request(String method, BaseDTO dto) {
		SoapObject so = new SoapObject(NAMESPACE, method);
		so.addProperty("siteKey", _nn(dto.siteKey));
		return so;
	}

	private SoapObject _confRequest(String method, ConfBaseDTO dto) {
		SoapObject so = _request(method, dto);
		so.addProperty("sitePwd", _nn(dto.sitePwd));
		so.addProperty("userName", _nn(dto.userName));
		so.addProperty("meetingDN", _nn(dto.meetingDN));
		so.addProperty("meetingPwd", _nn(dto.meetingPwd));
		return so;
	}

	private static String _nn(String s) {
		return s == null ? "" : s;
	}

	/** 只含 result/error 的应答 */
	private static BaseResultDTO _result(WebServiceResponse rsp) {
		final BaseResultDTO dto = new BaseResultDTO();
		if (rsp.errCode != 0) {
			dto.setResult(rsp.errCode);
			dto.setError(rsp.errMsg);
			return dto;
		}
		XMLBaseHandler handler = new XMLBaseHandler() {
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				String text = mstringBuilderParmxmlBuffer.toString();
				if ("result".equals(qName)) {
					try {
						dto.setResult(Integer.parseInt(text.trim()));
					} catch (NumberFormatException e) {
						dto.setResult(kConferenceResponseXMLParseFail);
					}
				} else if ("error".equals(qName)) {
					dto.setError(text);
				}
				super.endElement(uri, localName, qName);
			}
		};
		if (!handler.parse(rsp.content)) {
			dto.setResult(kConferenceResponseXMLParseFail);
			dto.setError("parse xml fail,xml = " + rsp.content);
		}
		return dto;
	}
}
