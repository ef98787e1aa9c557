package com.bellelin.basdk.btf;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads BTF message bodies (content type "Text/Btf"): a &lt;btf&gt; element holding
 * the items in order, for example
 * &lt;btf&gt;&lt;text&gt;hi &lt;/text&gt;&lt;at&gt;12;Li&lt;/at&gt;&lt;/btf&gt;.
 */
public class IMBTFManager {

    private static final String ROOT = "btf";

    private final List<IMBTFItem> items = new ArrayList<IMBTFItem>();

    public void addItem(IMBTFItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public List<IMBTFItem> getItems() {
        return items;
    }

    public String toBTFXml() {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(writer);
            out.startTag(null, ROOT);
            for (IMBTFItem item : items) {
                item.write(out);
            }
            out.endTag(null, ROOT);
            out.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("BTF body not written", e);
        }
    }

    /**
     * The items of a BTF body, in order. A body that is not BTF XML gives an empty list; unknown
     * elements are skipped.
     */
    public static List<IMBTFItem> parse(String body) {
        List<IMBTFItem> list = new ArrayList<IMBTFItem>();
        if (body == null || !body.trim().startsWith("<")) {
            return list;
        }
        try {
            XmlPullParser in = Xml.newPullParser();
            in.setInput(new StringReader(body));
            int event = in.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && in.getDepth() == 2) {
                    String tag = in.getName();
                    if (IMBTFFile.TAG.equals(tag)) {
                        String name = in.getAttributeValue(null, "name");
                        long size = parseLong(in.getAttributeValue(null, "size"));
                        int type = (int) parseLong(in.getAttributeValue(null, "type"));
                        String host = in.getAttributeValue(null, "host");
                        list.add(new IMBTFFile(name, size, type, in.nextText(), host));
                    } else if (IMBTFText.TAG.equals(tag)) {
                        list.add(new IMBTFText(in.nextText()));
                    } else if (IMBTFAT.TAG.equals(tag)) {
                        list.add(new IMBTFAT(in.nextText()));
                    } else if (IMBTFSharp.TAG.equals(tag)) {
                        list.add(new IMBTFSharp(in.nextText()));
                    } else if (IMBTFLoc.TAG.equals(tag)) {
                        list.add(new IMBTFLoc(in.nextText()));
                    }
                }
                event = in.next();
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
