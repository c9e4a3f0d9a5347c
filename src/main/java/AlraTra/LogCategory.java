package AlraTra;

/**
 * What a log line is about.
 */
public enum LogCategory {
	IMPORT
}
