package com.bellelin.basdk.btf;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * One piece of a BTF message body: text, an @ or # mention, a file or a location. Each item is
 * one element of the body, its content the element's text.
 */
public abstract class IMBTFItem {

    private final String content;

    protected IMBTFItem(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }

    /** The element name of this kind of item. */
    abstract String tag();

    /** Writes the element's attributes, for items that have any. */
    void writeAttributes(XmlSerializer out) throws IOException {
    }

    void write(XmlSerializer out) throws IOException {
        out.startTag(null, tag());
        writeAttributes(out);
        out.text(content);
        out.endTag(null, tag());
    }
}
