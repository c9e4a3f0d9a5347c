package AlraTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Turns a JSON reply into the records at a repeat element path: /json is the root, /json/org its
 * org member; an array gives one record an element, an object one record.
 */
public class JsonResponseHandler {
	char separator = '_';
	boolean trimmed = true;

	// Text that is not JSON throws.
	ArrayList<JsonRecord> parse(String text, String path) throws TableLookupException {
		ArrayList<JsonRecord> records = new ArrayList<>();
		if (text.trim().isEmpty()) {
			return records;
		}
		Object node;
		try {
			node = read(new JSONTokener(text));
		}
		catch (JSONException e) {
			throw ExceptionUtil.wrap(e);
		}
		for (String name : path.substring("/json".length()).split("/")) {
			if (!name.isEmpty()) {
				node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
			}
		}
		if (node instanceof List) {
			for (Object element : (List<?>) node) {
				records.add(new JsonRecord(element, separator, trimmed));
			}
		}
		else if (node != null) {
			records.add(new JsonRecord(node, separator, trimmed));
		}
		return records;
	}

	// The raw bytes of a GET of the URL.
	public byte[] download(ApiClient apiClient, String url) throws TableLookupException {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("requesttype", "get");
		params.put("url", url);
		return apiClient.request(params);
	}

	// Reads one JSON value, keeping an object's members in document order.
	private static Object read(JSONTokener in) {
		char open = in.nextClean();
		if (open != '{' && open != '[') {
			in.back();
			return in.nextValue();
		}
		LinkedHashMap<String, Object> object = new LinkedHashMap<>();
		ArrayList<Object> array = new ArrayList<>();
		if (in.nextClean() != (open == '{' ? '}' : ']')) {
			in.back();
			do {
				if (open == '{') {
					String key = in.nextValue().toString();
					in.nextClean();
					object.put(key, read(in));
				}
				else {
					array.add(read(in));
				}
			} while (in.nextClean() == ',');
		}
		return open == '{' ? object : array;
	}
}
