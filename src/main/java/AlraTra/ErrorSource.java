package AlraTra;

/**
 * Where an error comes from.
 */
public enum ErrorSource {
	SQL, HTTP
}
