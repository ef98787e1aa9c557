package com.bellelin.basdk.client;

import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdHead;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * IM 报文编解码：4 字节大端长度 + UTF-8 JSON
 * {"code":8,"order":1,"status":0,"params":[..],"props":{..},"content":".."}
 */
public final class BACodec {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** 单个报文的上限，超出视为数据错误 */
	private static final int MAX_FRAME = 16 * 1024 * 1024;

	private BACodec() {
	}

	public static String toJson(BABaseCommand cmd) {
		JsonObject obj = new JsonObject();
		obj.addProperty("code", cmd.getCmdCode());
		obj.addProperty("order", cmd.getHead().getCmdOrder());
		obj.addProperty("status", cmd.getHead().getCmdStatus());
		JsonArray params = new JsonArray();
		for (String p : cmd.getCmdParams()) {
			params.add(p);
		}
		obj.add("params", params);
		JsonObject props = new JsonObject();
		for (Map.Entry<String, String> e : cmd.getAllProps().entrySet()) {
			props.addProperty(e.getKey(), e.getValue());
		}
		obj.add("props", props);
		obj.addProperty("content", cmd.getContent());
		return obj.toString();
	}

	public static BAResponse fromJson(String json) {
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		BAResponse response = new BAResponse();
		response.setCmdCode(obj.get("code").getAsShort());
		int order = obj.has("order") ? obj.get("order").getAsInt() : 0;
		int status = obj.has("status") ? obj.get("status").getAsInt() : 0;
		response.setHead(new BACmdHead(order, status));
		if (obj.has("params")) {
			for (JsonElement e : obj.getAsJsonArray("params")) {
				response.setParam(e.isJsonNull() ? "" : e.getAsString());
			}
		}
		if (obj.has("props")) {
			for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("props").entrySet()) {
				response.setProp(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
			}
		}
		if (obj.has("content") && !obj.get("content").isJsonNull()) {
			response.setContent(obj.get("content").getAsString());
		}
		return response;
	}

	public static void write(OutputStream out, BABaseCommand cmd) throws IOException {
		byte[] body = toJson(cmd).getBytes(UTF8);
		byte[] frame = new byte[4 + body.length];
		frame[0] = (byte) (body.length >>> 24);
		frame[1] = (byte) (body.length >>> 16);
		frame[2] = (byte) (body.length >>> 8);
		frame[3] = (byte) body.length;
		System.arraycopy(body, 0, frame, 4, body.length);
		out.write(frame);
		out.flush();
	}

	/**
	 * 读一个报文；连接关闭时抛出 EOFException
	 */
	public static BAResponse read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		int length = data.readInt();
		if (length < 0 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		byte[] body = new byte[length];
		data.readFully(body);
		try {
			return fromJson(new String(body, UTF8));
		} catch (RuntimeException e) {
			throw new IOException("bad frame", e);
		}
	}
}
