package AlraTra;

/**
 * Receives the data of an archive or of its entries.
 */
public interface FileListener {
	void onFileChunk(byte[] data, String id, long offset, int total);
}
