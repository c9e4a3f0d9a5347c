package AlraTra;

/**
 * One column of a task's field list: the key of its field in the field registry.
 */
public class Column {
	private final String key;

	public Column(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
