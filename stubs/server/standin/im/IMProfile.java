// Stand-in for the IM server's reading of profile changes (SUI), used by the IM stand-in (IMStandInServer).
package standin.im;

import com.bellelin.basdk.data.BAUser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 个人资料的修改：正文 &lt;infos&gt;&lt;i k="标签"&gt;值&lt;/i&gt;…&lt;/infos&gt;，标签见 BAUser.TAG2DB_MAP。
 */
final class IMProfile {
	private IMProfile() {
	}

	/** 正文中的 {标签: 值}；正文不可读或有未知标签时为 null */
	static Map<String, String> read(String xml) {
		Map<String, String> infos = new LinkedHashMap<String, String>();
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("i");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				if (!BAUser.TAG2DB_MAP.containsKey(item.getAttribute("k"))) {
					return null;
				}
				infos.put(item.getAttribute("k"), item.getTextContent());
			}
		} catch (Exception e) {
			return null;
		}
		return infos.isEmpty() ? null : infos;
	}
}
