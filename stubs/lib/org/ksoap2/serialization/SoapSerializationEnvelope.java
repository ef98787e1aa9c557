// Stand-in for the ksoap2 library's SoapSerializationEnvelope (writes SoapObject requests, reads replies).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes bodyOut (a SoapObject) as a SOAP request and parses a reply body into bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first property of the reply; a fault is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    /** The request as XML text. */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(env).append("\" xmlns:i=\"").append(XSI)
                .append("\"><v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            String ns = so.getNamespace();
            if (ns != null && ns.length() > 0) {
                sb.append("<n0:").append(so.getName()).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
                writeProperties(sb, so);
                sb.append("</n0:").append(so.getName()).append(">");
            } else {
                writeElement(sb, so.getName(), so);
            }
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            writeElement(sb, so.getPropertyName(i), so.getProperty(i));
        }
    }

    private static void writeElement(StringBuilder sb, String name, Object value) {
        if (value == null) {
            sb.append('<').append(name).append(" i:nil=\"true\" />");
            return;
        }
        sb.append('<').append(name).append('>');
        if (value instanceof SoapObject) {
            writeProperties(sb, (SoapObject) value);
        } else {
            sb.append(escape(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads a reply envelope: bodyIn becomes the body's first element as a SoapObject, or a
     * SoapFault.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        // Envelope, then Body (a Header before it is skipped).
        p.nextTag();
        p.require(XmlPullParser.START_TAG, null, "Envelope");
        p.nextTag();
        while (!"Body".equals(p.getName())) {
            skip(p);
            p.nextTag();
        }
        int type = p.nextTag();
        if (type != XmlPullParser.START_TAG) {
            bodyIn = new SoapObject(null, null);
            return;
        }
        if ("Fault".equals(p.getName()) && (ENV.equals(p.getNamespace()) || ENV2003.equals(p.getNamespace()))) {
            bodyIn = readFault(p);
            return;
        }
        SoapObject result = new SoapObject(p.getNamespace(), p.getName());
        Object node = readNode(p);
        bodyIn = node instanceof SoapObject ? node : result;
    }

    /** Reads the element at the parser; one with child elements becomes a SoapObject, else its text. */
    private static Object readNode(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject so = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (true) {
            int type = p.next();
            if (type == XmlPullParser.START_TAG) {
                children = true;
                String name = p.getName();
                so.addProperty(name, readNode(p));
            } else if (type == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return children ? so : text.toString();
    }

    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        Object node = readNode(p);
        if (node instanceof SoapObject) {
            SoapObject f = (SoapObject) node;
            for (int i = 0; i < f.getPropertyCount(); i++) {
                String name = f.getPropertyName(i);
                Object v = f.getProperty(i);
                if ("faultcode".equals(name)) {
                    fault.faultcode = text(v);
                } else if ("faultstring".equals(name)) {
                    fault.faultstring = text(v);
                } else if ("faultactor".equals(name)) {
                    fault.faultactor = text(v);
                } else if ("Code".equals(name)) {
                    fault.faultcode = text(v);
                } else if ("Reason".equals(name)) {
                    fault.faultstring = text(v);
                }
            }
        }
        return fault;
    }

    /** Text of a fault part; SOAP 1.2 nests it one level down (Code/Value, Reason/Text). */
    private static String text(Object v) {
        if (v instanceof SoapObject) {
            SoapObject so = (SoapObject) v;
            return so.getPropertyCount() > 0 ? text(so.getProperty(0)) : "";
        }
        return v == null ? null : v.toString().trim();
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth != 0) {
            int type = p.next();
            if (type == XmlPullParser.START_TAG) depth++;
            else if (type == XmlPullParser.END_TAG) depth--;
            else if (type == XmlPullParser.END_DOCUMENT) return;
        }
    }
}
