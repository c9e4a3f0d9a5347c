package AlraTra;

import java.util.Hashtable;

/**
 * A field of the table: its name, whether it is read-only, and its properties, such as
 * other:apiname, isexternalid and data_type.
 */
public class FieldMeta {
	private final String name;
	private final boolean readOnly;
	private final Hashtable<String, String> properties = new Hashtable<>();

	// properties: property names and values, alternating.
	public FieldMeta(String name, boolean readOnly, String... properties) {
		this.name = name;
		this.readOnly = readOnly;
		for (int i = 0; i + 1 < properties.length; i += 2) {
			this.properties.put(properties[i], properties[i + 1]);
		}
	}

	public String getName() {
		return name;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}
}
