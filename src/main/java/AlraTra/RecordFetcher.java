package AlraTra;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetches the records of a JSON text at a repeat element path, and hands them to a listener.
 */
public class RecordFetcher {
	// Records of earlier fetches, by listener label, separator, trimming, path and text.
	private static final Hashtable<String, ArrayList<JsonRecord>> cache = new Hashtable<>();
	private final RequestContext context;
	private boolean useCache = false;
	private ResultListener listener;
	private char separator = '_';
	private boolean trimmed = true;
	private String data;
	private String path;

	public RecordFetcher(RequestContext context) {
		this.context = context;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	// Fetches always run on the caller's thread.
	public void setAsync(boolean async) {
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setSeparator(char separator) {
		this.separator = separator;
	}

	public void setTrimmed(boolean trimmed) {
		this.trimmed = trimmed;
	}

	public void fetch(String data, String path) {
		this.data = data;
		this.path = path;
	}

	public ArrayList<JsonRecord> execute() throws TableLookupException {
		String key = (listener == null ? "" : listener.getLabel()) + separator + trimmed + path + "\n" + data;
		ArrayList<JsonRecord> records = useCache ? cache.get(key) : null;
		if (records == null) {
			JsonResponseHandler handler = new JsonResponseHandler();
			handler.separator = separator;
			handler.trimmed = trimmed;
			records = handler.parse(data, path);
			if (useCache) {
				cache.put(key, records);
			}
		}
		if (listener != null) {
			listener.onStart(context);
			listener.onRecords(new ArrayList<>(records));
		}
		// A copy, so that a caller that empties it leaves the cache whole.
		return new ArrayList<>(records);
	}
}
