package AlraTra;

/**
 * The subform cell of one source row: the row, the cell's JSON rows and the subform's API name.
 */
public class SubformColumn {
	private final int index;
	private final String moduleId;
	private final String parentName;

	public SubformColumn(int index, String moduleId, String parentName, String name) {
		this.index = index;
		this.moduleId = moduleId;
		this.parentName = parentName;
	}

	public int getIndex() {
		return index;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getParentName() {
		return parentName;
	}
}
