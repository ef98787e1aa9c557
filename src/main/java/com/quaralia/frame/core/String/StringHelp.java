package com.quaralia.frame.core.String;

/**
 * XML 文本取值工具
 */
public class StringHelp {

    /**
     * 取第一个 &lt;tag&gt; 元素的内容，没有时返回""
     */
    public static String getXMLAtt(String xml, String tag) {
        if (xml == null || tag == null) {
            return "";
        }
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        int start = xml.indexOf(open);
        if (start < 0) {
            // 空元素 <tag/>
            return "";
        }
        start += open.length();
        int end = xml.indexOf(close, start);
        if (end < 0) {
            return "";
        }
        return xml.substring(start, end);
    }

    /**
     * 取第一个 &lt;tag&gt; 元素（含首尾标签），没有时返回""
     */
    public static String getAttOut(String xml, String tag) {
        if (xml == null || tag == null) {
            return "";
        }
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        int start = xml.indexOf(open);
        if (start < 0) {
            return "";
        }
        int end = xml.indexOf(close, start + open.length());
        if (end < 0) {
            return "";
        }
        return xml.substring(start, end + close.length());
    }

    /**
     * 取元素内容并去掉 CDATA 包裹
     */
    public static String getXMLInFilterCData(String xml, String tag) {
        String value = getXMLAtt(xml, tag).trim();
        if (value.startsWith("<![CDATA[") && value.endsWith("]]>")) {
            value = value.substring("<![CDATA[".length(), value.length() - "]]>".length());
        }
        return value;
    }

    /**
     * 只保留数字
     */
    public static String getNumberOnly(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
