package AlraTra;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the requests of a job to the CRM's REST API. Request parameters: requesttype (get or
 * post), url, postdata (the JSON body of a post), repeatelementxpath, and zgid (the org ID).
 */
public class ApiClient {
	private final HttpClient client = HttpClient.newHttpClient();
	private final HashMap<String, Object> properties = new HashMap<>();

	// Such as "multipartrequestobject": a MultipartBody that posts send until it is put back to null.
	public void put(String name, Object value) {
		properties.put(name, value);
	}

	public JsonRecord[] sendAll(JsonResponseHandler handler, Map<String, String> requestParams)
		throws TableLookupException {
		byte[] body = request(requestParams);
		String reply = Strings.fromBytes(body, 0, body.length);
		return handler.parse(reply, requestParams.get("repeatelementxpath")).toArray(new JsonRecord[0]);
	}

	// Hands each record of the reply to the listener.
	public void send(JsonResponseHandler handler, Map<String, String> requestParams, JobListener listener)
		throws TableLookupException {
		for (JsonRecord record : sendAll(handler, requestParams)) {
			listener.onStatusResponse(record);
		}
	}

	// The body of the reply; a status of 400 or more throws with the reply's message.
	byte[] request(Map<String, String> requestParams) throws TableLookupException {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(requestParams.get("url")));
		if (requestParams.get("zgid") != null) {
			request.header("X-CRM-ORG", requestParams.get("zgid"));
		}
		MultipartBody multipart = (MultipartBody) properties.get("multipartrequestobject");
		if (Strings.equal(requestParams.get("requesttype"), "post") && multipart != null) {
			String boundary = "----" + System.nanoTime();
			request.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(BodyPublishers.ofByteArray(multipart.encode(boundary)));
		}
		else if (Strings.equal(requestParams.get("requesttype"), "post")) {
			request.header("Content-Type", "application/json")
				.POST(BodyPublishers.ofString(requestParams.get("postdata")));
		}
		try {
			HttpResponse<byte[]> response = client.send(request.build(), BodyHandlers.ofByteArray());
			if (response.statusCode() >= 400) {
				String reply = Strings.fromBytes(response.body(), 0, response.body().length);
				String message = reply;
				try {
					message = new JSONObject(reply).optString("message", reply);
				}
				catch (JSONException e) {
					// Not JSON: the reply's text is the message.
				}
				throw ErrorFactory.create(response.statusCode(), ErrorSource.HTTP, message, new Object[0]);
			}
			return response.body();
		}
		catch (IOException | InterruptedException e) {
			throw ExceptionUtil.wrap(e);
		}
	}
}
