package AlraTra;

/**
 * The kind of a bulk write task.
 */
public enum OperationType {
	INSERT, UPDATE, UPSERT
}
