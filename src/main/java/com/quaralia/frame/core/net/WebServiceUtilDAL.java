package com.quaralia.frame.core.net;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService（SOAP 1.1）调用：按添加顺序传参，返回结果文本，失败时返回null
 */
public class WebServiceUtilDAL {

    private static final int TIME_OUT = 20 * 1000;

    private String url;
    private String methodName;
    private String nameSpace;
    private SoapObject request;

    public WebServiceUtilDAL(String url, String methodName, String nameSpace) {
        this.url = url;
        this.methodName = methodName;
        this.nameSpace = nameSpace;
        this.request = new SoapObject(nameSpace, methodName);
    }

    public void addProperty(String name, String value) {
        request.addProperty(name, value);
    }

    public String start() {
        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(url, TIME_OUT);
            transport.call(nameSpace + methodName, envelope);
            Object response = envelope.getResponse();
            return response == null ? null : response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
