package com.quaralia.frame.core.xml;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XMLUtil {

	@Deprecated
	public static final String XMLTAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * 将XML转化成实体数组，此方法只能转化一层节点与参数字符串，如果要解析多层节点，需要调用父节点，然后解析子节点
	 */
	@Deprecated
	public static ArrayList DomAnalysis(String xml, Class<?> cls) {
		// 存储解析后的对象数组
		ArrayList ret = null;
		try {
			// 解析XML字符串
			Document doc = parseText(xml);

			ret = new ArrayList();
			// 获取根结点的所有子结点
			List itemList = doc.getRootElement().elements();
			// 获取该类的声明属性
			Class reflectBean = cls;
			// 记录参数字符
			String fieldStr;

			// 反射属性
			Field field[] = reflectBean.newInstance().getClass().getDeclaredFields();
			int fieldLenght = field.length;

			// 以下是解析xml的方法
			for (int i = 0; i < itemList.size(); i++) {
				// Each child of the root becomes one new instance. A field is filled only when a
				// child element has the same name, and the value is always the element's text as a
				// String.
				Element element = (Element) itemList.get(i);
				Object object = reflectBean.newInstance();
				// 一个个赋值
				for (int j = 0; j < fieldLenght; j++) {
					fieldStr = field[j].getName();
					// 防止xml不设置参数，造成的NPE异常
					if (element.element(fieldStr) != null)
						field[j].set(object, element.elementText(fieldStr));
				}
				// 加入队列中等待返回
				ret.add(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in parsing, instantiation or assignment, discards all results
			// and returns null.
			return null;
		}
		return ret;
	}

	/**
	 * 将XML转化成实体数组，此方法只能转化一层节点与参数字符串，如果要解析多层节点，需要调用父节点，然后解析子节点
	 */
	public static List getList(String xml, Class<?> cls) {
		// 存储解析后的对象数组
		List ret = null;
		try {
			// 解析XML字符串
			Document doc = parseText(xml);

			// 获取根结点的所有子结点
			List itemList = doc.getRootElement().elements();
			// 获取该类的声明属性
			Class classBean = cls;

			// 反射属性
			Field field[] = classBean.getDeclaredFields();
			int fieldLenght = field.length;
			// 用于存放解析完的对象数组
			ret = new ArrayList();
			// 以下是解析xml的方法
			for (int i = 0; i < itemList.size(); i++) {
				Element element = (Element) itemList.get(i);
				// cls needs a no-arg constructor reachable by newInstance. Matching fields receive
				// String values.
				Object object = classBean.newInstance();
				// 一个个赋值
				for (int j = 0; j < fieldLenght; j++) {
					// 反射属性名称
					String fieldStr = field[j].getName();
					// 防止xml不设置参数，造成的NPE异常
					if (element.element(fieldStr) != null)
						field[j].set(object, element.elementText(fieldStr));
				}
				// 加入队列中等待返回
				ret.add(object);
			}
		} catch (Exception e) {
			// Failures are printed, and any failure, whether in parsing or mid-loop, discards
			// all results and returns null.
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	// 解析XML字符串，不加载外部实体
	private static Document parseText(String xml) throws DocumentException {
		// Turns off external general and parameter entities and external DTD loading before
		// reading. This happens per call because each call builds a new reader.
		SAXReader reader = new SAXReader();
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return reader.read(new StringReader(xml));
	}

	private static void disableFeature(SAXReader reader, String feature) {
		try {
			// An unsupported feature is skipped, so parsing still proceeds without that flag.
			reader.setFeature(feature, false);
		} catch (Exception e) {
			// 解析器不支持该特性时忽略
		}
	}

}
