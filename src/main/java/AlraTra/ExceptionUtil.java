package AlraTra;

/**
 * Turns any exception into a TableLookupException.
 */
public class ExceptionUtil {
	public static TableLookupException wrap(Exception e) {
		if (e instanceof TableLookupException) {
			return (TableLookupException) e;
		}
		return new TableLookupException(e.getMessage(), 0, null, e);
	}
}
