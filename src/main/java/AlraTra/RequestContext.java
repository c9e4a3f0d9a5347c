package AlraTra;

import java.util.Hashtable;

/**
 * What a job runs with, filled by the caller: its settings, its task, the session that takes its
 * results, and the table's fields by key.
 */
public class RequestContext {
	public Settings settings;
	public Task task;
	public Session session;
	public Hashtable<String, FieldMeta> fields;
}
