package AlraTra;

import java.util.HashMap;

/**
 * The job's settings by name, such as URL, Schema, Environment and JobPollingInterval.
 */
public class Settings extends HashMap<String, String> {
	// Writes the message to standard error.
	public void log(int level, LogCategory category, String message) {
		System.err.println(category + " [" + level + "] " + message);
	}
}
