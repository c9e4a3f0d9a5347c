package AlraTra;

/**
 * The subform cell of one source row: the row, the cell's JSON rows and the subform's API name.
 */
public class SubformColumn {
	private final int index;
	private final String value;
	private final String parentName;

	public SubformColumn(int index, String value, String parentName, String name) {
		this.index = index;
		this.value = value;
		this.parentName = parentName;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

	public String getParentName() {
		return parentName;
	}
}
