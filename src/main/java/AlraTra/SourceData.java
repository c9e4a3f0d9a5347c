package AlraTra;

import java.util.List;
import java.util.Map;

/**
 * The source rows of a task (first row: the column names) and the source column of each field key.
 */
public class SourceData {
	private final List<String[]> sourceFields;
	private final Map<String, String> columns;

	public SourceData(List<String[]> sourceFields, Map<String, String> columns) {
		this.sourceFields = sourceFields;
		this.columns = columns;
	}

	public List<String[]> getSourceFields() {
		return sourceFields;
	}

	public Map<String, String> getColumns() {
		return columns;
	}
}
