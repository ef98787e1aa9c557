// Stand-in for the ksoap2 library's SoapEnvelope (SOAP envelope versions and bodies).
package org.ksoap2;

/**
 * A SOAP envelope: the version, the outgoing body and the parsed incoming body.
 */
public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The body to send. */
    public Object bodyOut;
    /** The body of the reply: a SoapObject, or a SoapFault when the server answered with a fault. */
    public Object bodyIn;

    public final int version;
    public final String env;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version >= VER12 ? ENV2003 : ENV;
    }
}
