package AlraTra;

import java.util.Map;

/**
 * Maps each position of a field list to the source column that feeds it.
 */
public class ColumnMap {
	// The source column name of each field list position, for RowReader.columnIndex.
	public final String[] indexes;

	// columns maps a field's key to its source column; a field left out reads the column of its key.
	public ColumnMap(RowReader reader, Map<String, String> columns, ColumnList<Column> fieldList,
		boolean[] rowFlags, Settings settings) {
		indexes = new String[fieldList.size()];
		for (int i = 0; i < indexes.length; i++) {
			String key = fieldList.get(i).getKey();
			indexes[i] = columns.getOrDefault(key, key);
		}
	}
}
