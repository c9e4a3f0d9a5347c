package AlraTra;

import java.util.ArrayList;

/**
 * Receives the records of a fetch.
 */
public interface ResultListener {
	void onStart(RequestContext parent) throws TableLookupException;

	void onRecords(ArrayList<JsonRecord> records) throws TableLookupException;

	String getLabel();
}
