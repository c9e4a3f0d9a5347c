package AlraTra;

/**
 * Receives the progress of reading a sheet of rows.
 */
public interface ProgressListener {
	void onRowFlags(int columnCount, boolean[] flags);

	void onRowCount(int rowCount);

	void onCellBlock(String name, int column, int row, String cellType, boolean[] cells);

	void onNameFlags(String[] names, boolean[] flags);

	void onNameRow(int column, String[] names);
}
