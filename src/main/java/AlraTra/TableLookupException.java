package AlraTra;

/**
 * A failure of a table lookup or a job, with its error code and source.
 */
public class TableLookupException extends Exception {
	public final int code;
	public final ErrorSource source;

	public TableLookupException(String message, int code, ErrorSource source, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.source = source;
	}
}
