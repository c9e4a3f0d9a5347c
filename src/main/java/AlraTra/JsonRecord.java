package AlraTra;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One flattened JSON record: nested names are joined by a separator, and an array's elements
 * flatten under the array's name (the first element's value wins).
 */
public class JsonRecord {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

	JsonRecord(Object node, char separator, boolean trimmed) {
		flatten(node, "", separator, trimmed);
	}

	public String get(String key) {
		return values.get(key);
	}

	// The keys in document order, comma-separated.
	public String getKeys() {
		return String.join(",", values.keySet());
	}

	private void flatten(Object node, String name, char separator, boolean trimmed) {
		if (node instanceof Map) {
			for (Map.Entry<?, ?> member : ((Map<?, ?>) node).entrySet()) {
				String key = member.getKey().toString();
				flatten(member.getValue(), name.isEmpty() ? key : name + separator + key, separator, trimmed);
			}
		}
		else if (node instanceof List) {
			for (Object element : (List<?>) node) {
				flatten(element, name, separator, trimmed);
			}
		}
		else if (node != JSONObject.NULL && !values.containsKey(name)) {
			values.put(name, trimmed ? node.toString().trim() : node.toString());
		}
	}
}
