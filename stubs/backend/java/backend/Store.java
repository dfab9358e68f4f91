// Stand-in for the backend's database: tables of JSON rows in memory, seeded from backend/seed.json, and the
// uploaded pictures. Part of the backend stand-in (see Backend).
package backend;

import com.mivedex.tuyun.util.DesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int lastId = 1000;

	public Store() throws Exception {
		InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
		JSONObject seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		JSONObject pictures = (JSONObject) seed.remove("pictures");
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray rows = seed.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++)
				table(name).add(rows.getJSONObject(i));
		}
		for (Iterator<String> it = pictures.keys(); it.hasNext();) {
			String name = it.next();
			files.put(name, png(Color.decode(pictures.getString(name))));
		}
	}

	/** A table's rows, created empty on first use. */
	public List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null)
			tables.put(name, rows = new ArrayList<JSONObject>());
		return rows;
	}

	/** The first row whose field equals value, or null. */
	public JSONObject find(String table, String field, String value) {
		for (JSONObject row : table(table))
			if (value != null && value.equals(row.optString(field, null)))
				return row;
		return null;
	}

	/** A new id, unique over all tables. */
	public String nextId() {
		return String.valueOf(++lastId);
	}

	/** The member that the request's cid and custpass name, or null when they don't match. */
	public JSONObject member(Map<String, String> p) {
		JSONObject m = find("members", "cid", p.get("cid"));
		return m != null && m.optString("password").equals(p.get("custpass")) ? m : null;
	}

	/** Decodes a field that the app encoded with DesUtil.encode (the same key). */
	public static String des(String encoded) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DesUtil.KEY.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"));
		return new String(c.doFinal(java.util.Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
	}

	/** Keeps an uploaded file under a new stored name, which it answers. */
	public String saveFile(String fileName, byte[] data) {
		String name = nextId() + fileName.substring(Math.max(0, fileName.lastIndexOf('.')));
		files.put(name, data);
		return name;
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	/** A small plain picture for the seed's picture names (icons, logos, goods). */
	private static byte[] png(Color color) throws Exception {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
