package AlraTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds a zip archive from entries, or reads one and extracts its entries. Data goes to the
 * listener's onFileChunk, or with no option "WriteToProgressEvent=true" extracted entries go to
 * the file paths chosen by setRow.
 */
public class BulkArchive {
	private final FileListener listener;
	private final ArrayList<String> options = new ArrayList<>();
	private final LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>();
	// Selected entry names mapped to their targets; "" means to the listener.
	private final LinkedHashMap<String, String> selected = new LinkedHashMap<>();
	private byte[] archive;

	public BulkArchive(FileListener listener) {
		this.listener = listener;
	}

	public void addEntry(String name, InputStream data) throws TableLookupException {
		try {
			entries.put(name, data.readAllBytes());
		}
		catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	public void addOption(String option) {
		options.add(option);
	}

	// Zips the entries and hands the zip to the listener.
	public void build() throws TableLookupException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(entry.getKey()));
				out.write(entry.getValue());
				out.closeEntry();
			}
		}
		catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
		listener.onFileChunk(zip.toByteArray(), "archive.zip", 0, zip.size());
	}

	public void load(byte[] archive) {
		this.archive = archive;
	}

	// Reads the entries of the loaded zip.
	public void readHeader() throws TableLookupException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.put(entry.getName(), in.readAllBytes());
			}
		}
		catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	public int rowCount() {
		return entries.size();
	}

	// Selects entry i for extraction to the path.
	public void setRow(int i, String path) {
		selected.put(new ArrayList<>(entries.keySet()).get(i), path);
	}

	// Extracts the selected entries whose names match the pattern, where * matches any text.
	public void finish(String pattern) throws TableLookupException {
		String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
		for (Map.Entry<String, String> target : selected.entrySet()) {
			byte[] data = entries.get(target.getKey());
			if (!target.getKey().matches(regex)) {
				continue;
			}
			if (target.getValue().isEmpty() || options.contains("WriteToProgressEvent=true")) {
				listener.onFileChunk(data, target.getKey(), 0, data.length);
				continue;
			}
			try {
				Files.write(Paths.get(target.getValue()), data);
			}
			catch (IOException e) {
				throw ExceptionUtil.wrap(e);
			}
		}
	}
}
