package AlraTra;

/**
 * A bulk write task: its type and the section of that type.
 */
public class Task {
	private final OperationType type;
	final TaskSection section;

	public Task(OperationType type, TaskSection section) {
		this.type = type;
		this.section = section;
	}

	public OperationType getType() {
		return type;
	}

	public TaskSection getInsert() {
		return type == OperationType.INSERT ? section : null;
	}

	public TaskSection getUpdate() {
		return type == OperationType.UPDATE ? section : null;
	}

	public TaskSection getUpsert() {
		return type == OperationType.UPSERT ? section : null;
	}
}
