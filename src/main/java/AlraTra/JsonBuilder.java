package AlraTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON text from values put at paths such as /json/resource[1]/field_mappings[0]/index,
 * where /json is the root object and [n] an array element.
 */
public class JsonBuilder {
	private static final Pattern STEP = Pattern.compile("([^/\\[]+)(?:\\[(\\d+)\\])?");
	private final JSONObject root = new JSONObject();

	// A later put on the same path replaces the earlier value.
	public void put(String path, String value, ValueType type) {
		String[] steps = path.substring("/json/".length()).split("/");
		Object leaf = type == ValueType.INT ? Integer.valueOf(value) : value;
		JSONObject node = root;
		for (int i = 0;; i++) {
			Matcher step = STEP.matcher(steps[i]);
			step.matches();
			String name = step.group(1);
			boolean last = i == steps.length - 1;
			if (step.group(2) == null) {
				if (last) {
					node.put(name, leaf);
					return;
				}
				if (node.optJSONObject(name) == null) {
					node.put(name, new JSONObject());
				}
				node = node.getJSONObject(name);
				continue;
			}
			// An array element, created with the array where missing.
			JSONArray array = node.optJSONArray(name);
			if (array == null) {
				array = new JSONArray();
				node.put(name, array);
			}
			int index = Integer.parseInt(step.group(2));
			if (last) {
				array.put(index, leaf);
				return;
			}
			if (array.optJSONObject(index) == null) {
				array.put(index, new JSONObject());
			}
			node = array.getJSONObject(index);
		}
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
