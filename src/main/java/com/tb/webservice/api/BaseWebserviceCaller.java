/*
 * Sends one SOAP 1.0 request through ksoap2 to the URL a BaseDTO supplies and folds every outcome
 * into a WebServiceResponse. On success, errCode is 0 and content holds the first body property as
 * text; otherwise errCode is one of the codes below and errMsg explains it. callWebservice is the
 * only entry point.
 */
package com.tb.webservice.api;

import android.util.Log;

import com.tb.webservice.struct.yl.BaseDTO;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseWebserviceCaller {

	/**
	 * Timeout in milliseconds handed to HttpTransportSE, which is ten seconds.
	 */
	private static final int WEBSERVICE_CONNECT_TIME_OUT = 10000;

	public final static int kConferenceResponseErrorUNKnow = 10000;
	public final static int kConferenceResponseConectError = 10001;
	public final static int kConferenceResponseXMLParseFail = 10002;
	public final static int kConferenceResponseURLErrorDomain = 10003;
	public final static int kConferenceResponseOthers = 10004;

	/**
	 * Every return path of callWebservice sets errCode and errMsg, while content stays null except
	 * on success.
	 */
	public class WebServiceResponse {
		public int errCode;
		public String errMsg;
		public String content;
	}

	public WebServiceResponse callWebservice(BaseDTO baseDTO, SoapObject so) {
		WebServiceResponse respone = new WebServiceResponse();
		if (baseDTO == null) {
			respone.errCode = 268435457;
			respone.errMsg = "baseDTO is null";
			return respone;
		}
		String url = baseDTO.getWebServiceUrl();
		HttpTransportSE httpTS = new HttpTransportSE(url,
				WEBSERVICE_CONNECT_TIME_OUT);
		SoapSerializationEnvelope envelope = null;
		try {
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = httpTS;
			envelope.setOutputSoapObject(so);
			// The call blocks until the reply is parsed into envelope.bodyIn, and it is made with
			// a null SOAP action. Catch order matters: IOException gives 10003 and
			// XmlPullParserException gives 10002, both tested ahead of the catch-all, which gives
			// 10004.
			httpTS.call(null, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			respone.errCode = kConferenceResponseURLErrorDomain;
			respone.errMsg = e.getLocalizedMessage() + ","+ e.getMessage();
			return respone;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			respone.errCode = kConferenceResponseXMLParseFail;
			respone.errMsg = e.getLocalizedMessage() + ","+ e.getMessage();
			return respone;
		} catch (Exception e) {
			e.printStackTrace();
			respone.errCode = kConferenceResponseOthers;
			respone.errMsg = e.getLocalizedMessage() + "," + e.getMessage();
			return respone;
		}

		if (envelope.bodyIn instanceof SoapObject) {
			SoapObject soap = (SoapObject) envelope.bodyIn;
			// A reply object with at least one property is success; for example, a response with
			// one property returns that property's toString in content. An object with zero
			// properties falls through to the unknown code.
			if (soap.getPropertyCount() > 0) {
				respone.errCode = 0;
				respone.errMsg = "sucess";
				respone.content = soap.getProperty(0).toString();
				return respone;
			}
		} else if (envelope.bodyIn instanceof SoapFault) {
			// A SOAP fault has its code, string and actor joined into errMsg and always maps to
			// 10004.
			SoapFault soapFault = (SoapFault) envelope.bodyIn;
			respone.errMsg = "faultcode," + soapFault.faultcode + ","
					+ "faultstring," + soapFault.faultstring + ","
					+ "faultactor," + soapFault.faultactor;
			Log.d("", respone.errMsg);
			try {
				respone.errCode = kConferenceResponseOthers;
			} catch (NumberFormatException e) {
				respone.errCode = kConferenceResponseOthers;
			}
			return respone;
		}
		// Reached for an empty reply object or any other body type.
		respone.errCode = kConferenceResponseErrorUNKnow;
		respone.errMsg = "error,unknow";
		return respone;

	}
}
