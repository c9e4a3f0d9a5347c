package AlraTra;

/**
 * Receives the cells of a parsed CSV text, row by row.
 */
public interface RowListener {
	void addLine(String line);

	void endRow();
}
