package AlraTra;

/**
 * Creates the errors that jobs throw.
 */
public class ErrorFactory {
	// The message with each argument formatted into its {n} placeholder.
	public static TableLookupException create(int code, ErrorSource source, String message, Object[] args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		return new TableLookupException(Strings.format(message, values), code, source, null);
	}
}
