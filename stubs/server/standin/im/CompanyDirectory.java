// Stand-in for the company information service that the group chat's # topics query (http://company.example:8000/demo/test/tag.html): answers the companies it keeps.
package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GET /demo/test/tag.html?key=…：应答 JSON 数组，每家企业为 entname、orgCode、taxCode、licenceCode（数字串）；
 * 没有 key 时应答空数组。
 */
public class CompanyDirectory implements HttpHandler {

	/** 每家企业：名称、组织机构代码、税号、营业执照号 */
	public final List<String[]> companies = new ArrayList<String[]>();

	public synchronized void add(String name, int orgCode, String taxCode, int licenceCode) {
		companies.add(new String[] {name, String.valueOf(orgCode), taxCode, String.valueOf(licenceCode)});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		JsonArray list = new JsonArray();
		synchronized (this) {
			for (int i = 0; query != null && query.contains("key=") && i < companies.size(); i++) {
				JsonObject company = new JsonObject();
				company.addProperty("entname", companies.get(i)[0]);
				company.addProperty("orgCode", companies.get(i)[1]);
				company.addProperty("taxCode", companies.get(i)[2]);
				company.addProperty("licenceCode", companies.get(i)[3]);
				list.add(company);
			}
		}
		byte[] data = list.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
