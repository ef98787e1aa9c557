package org.ksoap2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tb.webservice.api.BaseWebserviceCaller;
import com.tb.webservice.struct.yl.BaseDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The conference web-service caller's SOAP round trip against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoapCallTest {

    private static final String ENV = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>%s</s:Body></s:Envelope>";

    private HttpServer server;
    private String request;
    /** What the server answers: HTTP status and body part; the body may use the request's siteKey. */
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            request = buf.toString("UTF-8");
            Matcher m = Pattern.compile("<siteKey>(.*?)</siteKey>").matcher(request);
            String body = String.format(ENV, answer.replace("$KEY", m.find() ? m.group(1) : "?"));
            byte[] out = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private BaseWebserviceCaller.WebServiceResponse call() {
        BaseDTO dto = new BaseDTO("k");
        dto.setWebServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        SoapObject so = new SoapObject("http://tempuri.org/", "getSite");
        so.addProperty("siteKey", "a<b&c");
        return new BaseWebserviceCaller() { }.callWebservice(dto, so);
    }

    @Test
    public void postsTheRequestAndReturnsTheFirstResultProperty() {
        status = 200;
        answer = "<ns:getSiteResponse xmlns:ns=\"http://tempuri.org/\"><return>site $KEY</return><other>x</other></ns:getSiteResponse>";
        BaseWebserviceCaller.WebServiceResponse r = call();
        assertTrue(request, request.contains("<n0:getSite xmlns:n0=\"http://tempuri.org/\"><siteKey>a&lt;b&amp;c</siteKey></n0:getSite>"));
        assertEquals(0, r.errCode);
        assertEquals("site a<b&c", r.content);
    }

    @Test
    public void faultsEmptyResultsAndBrokenRepliesGetTheirCodes() {
        status = 500;
        answer = "<s:Fault><faultcode>s:Server</faultcode><faultstring>busy</faultstring></s:Fault>";
        BaseWebserviceCaller.WebServiceResponse r = call();
        assertEquals(BaseWebserviceCaller.kConferenceResponseOthers, r.errCode);
        assertEquals("faultcode,s:Server,faultstring,busy,faultactor,null", r.errMsg);

        status = 200;
        answer = "<ns:getSiteResponse xmlns:ns=\"http://tempuri.org/\"/>";
        assertEquals(BaseWebserviceCaller.kConferenceResponseErrorUNKnow, call().errCode);

        answer = "<unclosed>";
        assertEquals(BaseWebserviceCaller.kConferenceResponseXMLParseFail, call().errCode);
    }
}
