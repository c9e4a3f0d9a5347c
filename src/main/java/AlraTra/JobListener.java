package AlraTra;

/**
 * Receives each record of a job status reply.
 */
public interface JobListener {
	void onStatusResponse(JsonRecord status) throws TableLookupException;
}
