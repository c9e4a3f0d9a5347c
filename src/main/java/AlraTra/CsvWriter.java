package AlraTra;

import java.util.List;

/**
 * Writes a CSV text: a header line, then a line a row.
 */
public class CsvWriter {
	private final StringBuilder content = new StringBuilder();
	private boolean headerWritten = false;

	public void addRow(List<String> headers, List<?> values) {
		if (!headerWritten) {
			writeLine(headers);
			headerWritten = true;
		}
		writeLine(values);
	}

	public String getContent() {
		return content.toString();
	}

	// Quotes the cells that hold commas, quotes or line breaks.
	private void writeLine(List<?> cells) {
		for (int i = 0; i < cells.size(); i++) {
			String cell = cells.get(i) == null ? "" : cells.get(i).toString();
			if (cell.matches("(?s).*[,\"\r\n].*")) {
				cell = '"' + cell.replace("\"", "\"\"") + '"';
			}
			content.append(i > 0 ? "," : "").append(cell);
		}
		content.append("\r\n");
	}
}
