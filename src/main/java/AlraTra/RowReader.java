package AlraTra;

import java.util.Arrays;
import java.util.List;

/**
 * Reads source rows: the first row names the columns, each later one is a row of cells.
 */
public class RowReader {
	private final List<String[]> rows;
	private int row = 0;

	public RowReader(List<String[]> rows) {
		this.rows = rows;
	}

	// Steps to the next row.
	public boolean hasNext() {
		return ++row < rows.size();
	}

	// The cell position of the named column.
	public int columnIndex(String name) {
		return Arrays.asList(rows.get(0)).indexOf(name);
	}

	public String valueAt(int index) {
		return rows.get(row)[index];
	}
}
