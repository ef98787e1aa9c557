// Stand-in for the ksoap2 library's SoapFault (a fault element of a SOAP reply).
package org.ksoap2;

import java.io.IOException;

/**
 * The fault a server sent instead of a result.
 */
public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "'";
    }
}
