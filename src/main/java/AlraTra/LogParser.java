package AlraTra;

/**
 * Parses a CSV text and hands each cell and each row's end to a listener.
 */
public class LogParser {
	private final RowListener listener;

	public LogParser(RowListener listener) {
		this.listener = listener;
	}

	public void parse(String csv) {
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		// Whether the current row has any text; blank lines are no rows.
		boolean inRow = false;
		for (int i = 0; i < csv.length(); i++) {
			char c = csv.charAt(i);
			if (quoted) {
				// A doubled quote inside quotes is one quote.
				if (c == '"' && i + 1 < csv.length() && csv.charAt(i + 1) == '"') {
					cell.append(c);
					i++;
				}
				else if (c == '"') {
					quoted = false;
				}
				else {
					cell.append(c);
				}
				continue;
			}
			if (c == '\r' || c == '\n') {
				if (inRow) {
					endRow(cell);
				}
				inRow = false;
				continue;
			}
			inRow = true;
			if (c == '"') {
				quoted = true;
			}
			else if (c == ',') {
				listener.addLine(cell.toString());
				cell.setLength(0);
			}
			else {
				cell.append(c);
			}
		}
		if (inRow) {
			endRow(cell);
		}
	}

	private void endRow(StringBuilder cell) {
		listener.addLine(cell.toString());
		cell.setLength(0);
		listener.endRow();
	}
}
