package AlraTra;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The one part of a multipart/form-data request: its headers and its data.
 */
public class MultipartBody {
	private final ArrayList<String> headers = new ArrayList<>();
	private byte[] data = new byte[0];

	public MultipartBody write(byte[] data) {
		this.data = data;
		return this;
	}

	public MultipartBody addHeader(String header) {
		headers.add(header);
		return this;
	}

	// The request body: the part between the boundary lines.
	byte[] encode(String boundary) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(Strings.toBytes("--" + boundary + "\r\n" + String.join("\r\n", headers) + "\r\n\r\n"));
		body.writeBytes(data);
		body.writeBytes(Strings.toBytes("\r\n--" + boundary + "--\r\n"));
		return body.toByteArray();
	}
}
