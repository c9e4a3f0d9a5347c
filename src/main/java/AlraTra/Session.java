package AlraTra;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Takes the results of jobs: one row a record (id, status, message, error), and the ids of the
 * jobs whose results are complete.
 */
public class Session {
	public final ArrayList<String[]> records = new ArrayList<>();
	public final HashSet<String> finished = new HashSet<>();
}
