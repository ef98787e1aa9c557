package com.bellelin.basdk.btf;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A file kept on the file server: its name, size, attachment type and the server "host:port".
 * The content is "name;fileID".
 */
public class IMBTFFile extends IMBTFItem {

    static final String TAG = "file";

    private final String name;
    private final long size;
    private final int type;
    private final String host;

    public IMBTFFile(String name, long size, int type, String content, String host) {
        super(content);
        this.name = name;
        this.size = size;
        this.type = type;
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    @Override
    String tag() {
        return TAG;
    }

    @Override
    void writeAttributes(XmlSerializer out) throws IOException {
        if (name != null) {
            out.attribute(null, "name", name);
        }
        out.attribute(null, "size", String.valueOf(size));
        out.attribute(null, "type", String.valueOf(type));
        if (host != null) {
            out.attribute(null, "host", host);
        }
    }
}
