package AlraTra;

/**
 * The type a value is written as.
 */
public enum ValueType {
	STRING, INT
}
