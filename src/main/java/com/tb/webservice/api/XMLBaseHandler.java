package com.tb.webservice.api;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * 解析 Web 服务应答 XML 的基类：记下当前标签名，缓存标签内的文字，子类在 endElement 中读取。
 */
public class XMLBaseHandler extends DefaultHandler {
	protected StringBuilder mstringBuilderParmxmlBuffer = new StringBuilder();
	private String mszTagName = null;

	public String getTagName() {
		return mszTagName;
	}

	/**
	 * 解析一段 XML，成功返回 true。
	 */
	public boolean parse(String xml) {
		if (xml == null) {
			return false;
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mszTagName = qName;
		mstringBuilderParmxmlBuffer.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mstringBuilderParmxmlBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		mstringBuilderParmxmlBuffer.setLength(0);
	}
}
