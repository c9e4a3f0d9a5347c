package AlraTra;

/**
 * The insert, update or upsert section of a task: the module, the field list, the source data.
 */
public class TaskSection {
	private final String moduleId;
	private final ColumnList<Column> fieldList;
	private final SourceData sourceData;
	private final boolean[] rowFlags;

	public TaskSection(String moduleId, ColumnList<Column> fieldList, SourceData sourceData, boolean[] rowFlags) {
		this.moduleId = moduleId;
		this.fieldList = fieldList;
		this.sourceData = sourceData;
		this.rowFlags = rowFlags;
	}

	// The module's API name.
	public String getModuleId() {
		return moduleId;
	}

	public ColumnList<Column> getFieldList() {
		return fieldList;
	}

	public SourceData getSourceData() {
		return sourceData;
	}

	public boolean[] getRowFlags() {
		return rowFlags;
	}
}
