/*
 * Serves an in-memory imitation of the CRM REST endpoints over a local HTTP server: org and module
 * listing, multipart zip upload, bulk write job creation, polling and result download. It knows
 * only three fixed modules. Each job is applied to the records on its second poll, and later polls
 * repeat that outcome. Every request goes through one synchronized handler, so uploads, jobs,
 * records and the id counters change one request at a time. Any failure is answered as
 * INVALID_DATA JSON, with status 404 for an unknown path or job and 400 otherwise.
 */
package stubs;

// Stand-in for the CRM's REST API (org, modules, file upload, bulk write jobs), for the tests and the README example. Records live in memory while it runs.

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.zip.*;
import org.json.*;
import static java.nio.charset.StandardCharsets.*;

public class CrmStandIn {
	static final String ORG = "7000001";
	// api_name, id, generated_type, mandatory field
	static final String[][] MODULES = {{"Leads", "1000001", "default", "Last_Name"},
		{"Contacts", "1000002", "default", "Last_Name"}, {"Projects", "1000003", "custom", "Name"}};

	// A bulk write job: the request, the polls so far, and its outcome
	static class Job {
		String id, failure;
		JSONObject body;
		int polls;
		byte[] result;
	}

	final HttpServer server;
	final Map<String, Map<String, byte[]>> files = new HashMap<>();
	final Map<String, Job> jobs = new HashMap<>();
	final Map<String, Map<String, Map<String, Object>>> records = new HashMap<>();
	long nextRecordId = 5725767000000001L, nextSeq = 3000001;

	public CrmStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/crm/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// A record as the stand-in holds it, for the tests
	public synchronized Map<String, Object> record(String module, String id) {
		return records.get(module).get(id);
	}

	public static void main(String[] args) throws IOException {
		CrmStandIn s = new CrmStandIn(Integer.parseInt(args[0]));
		System.out.println("CRM stand-in listening on http://127.0.0.1:" + s.getPort() + "/crm/v2/");
	}

	// Routes by method and path; any failure becomes an INVALID_DATA answer
	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			String[] p = path.split("/");
			byte[] in = ex.getRequestBody().readAllBytes();
			boolean get = m.equals("GET"), post = m.equals("POST"), bulk = p.length > 4 && p[2].equals("bulk") && p[4].equals("write");
			Object answer;
			if (get && p.length == 4 && p[3].equals("org")) {
				answer = new JSONObject().put("org", new JSONArray().put(new JSONObject().put("zgid", ORG).put("id", ORG)));
			} else if (get && p.length == 5 && p[3].equals("settings") && p[4].equals("modules")) {
				JSONArray mods = new JSONArray();
				for (String[] mod : MODULES) {
					mods.put(new JSONObject().put("api_name", mod[0]).put("id", mod[1]).put("generated_type", mod[2]));
				}
				answer = new JSONObject().put("modules", mods);
			} else if (post && p.length == 4 && p[3].equals("upload")) {
				answer = upload(ex, in);
			} else if (post && bulk && p.length == 5) {
				answer = write(p[3], new JSONObject(new String(in, UTF_8)));
			} else if (get && bulk && p.length == 6) {
				answer = poll(ex, p[3], job(p[5]));
			} else if (get && bulk && p.length == 7 && p[6].equals("result")) {
				answer = job(p[5]).result;
				check(answer != null, "job " + p[5] + " has no result (not completed)");
			} else {
				throw new NoSuchElementException("no such path: " + m + " " + path);
			}
			send(ex, 200, answer);
		} catch (Exception e) {
			// Unknown path or job: 404; anything else: 400
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			send(ex, e instanceof NoSuchElementException ? 404 : 400, new JSONObject().put("code", "INVALID_DATA").put("message", msg).put("status", "error"));
		} finally {
			ex.close();
		}
	}

	// Takes the zip out of a one-part multipart body and keeps it under a new file id
	JSONObject upload(HttpExchange ex, byte[] in) throws IOException {
		String org = ex.getRequestHeaders().getFirst("X-CRM-ORG");
		check(ORG.equals(org), "X-CRM-ORG must be the org id " + ORG + ", not " + org);
		String dash = "--" + String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		// Latin-1 keeps one char per byte, so string positions are byte positions
		String body = new String(in, ISO_8859_1);
		int head = body.indexOf(dash) < 0 ? -1 : body.indexOf("\r\n\r\n", body.indexOf(dash));
		int end = head < 0 ? -1 : body.indexOf("\r\n" + dash, head);
		check(end >= 0, "body must be multipart/form-data with one part, split by the Content-Type boundary");
		Map<String, byte[]> zip = new LinkedHashMap<>();
		try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(in, head + 4, end - head - 4))) {
			for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
				zip.put(e.getName(), z.readAllBytes());
			}
		}
		String id = String.valueOf(nextSeq++);
		files.put(id, zip);
		return new JSONObject().put("status", "success").put("code", "FILE_UPLOAD_SUCCESS").put("details", new JSONObject().put("file_id", id));
	}

	// Checks a bulk write request and keeps it as a new job
	JSONObject write(String ver, JSONObject body) {
		String op = body.optString("operation");
		check(List.of("insert", "update", "upsert").contains(op), "operation must be insert, update or upsert, not " + op);
		JSONArray res = body.optJSONArray("resource");
		for (int i = 0; i < (res == null ? 0 : res.length()); i++) {
			JSONObject r = res.getJSONObject(i);
			Map<String, byte[]> zip = files.get(r.optString("file_id"));
			check(zip != null, "resource " + i + ": unknown file_id '" + r.optString("file_id") + "'");
			JSONArray names = r.optJSONArray("file_names");
			check(names != null && names.length() == 1 && zip.containsKey(names.optString(0)), "resource " + i + ": file_names must hold one entry of the zip " + zip.keySet());
			Object mod = r.opt("module");
			JSONObject o = mod instanceof JSONObject ? (JSONObject) mod : null;
			check(!ver.equals("v2") || mod instanceof String, "module must be a string for v2");
			check(ver.equals("v2") || o != null && o.has("api_name") && o.has("id"), "module must be an object with api_name and id for " + ver);
			// Only resource 0 names a module of the org; later ones name a subform
			String[] known = module(name(mod));
			check(i > 0 || known != null, "module " + name(mod) + " is not a module of this org");
			check(i > 0 || o == null || known[1].equals(o.optString("id")), "module id of " + name(mod) + " must be " + (known == null ? "" : known[1]));
		}
		check(res != null && !res.isEmpty(), "resource must be a non-empty array");
		Job j = new Job();
		j.id = String.valueOf(nextSeq++);
		j.body = body;
		jobs.put(j.id, j);
		return new JSONObject().put("status", "success").put("code", "ADDED_SUCCESSFULLY").put("details", new JSONObject().put("id", j.id));
	}

	// Answers 400 with the message unless ok
	static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalArgumentException(message);
		}
	}

	Job job(String id) {
		if (!jobs.containsKey(id)) {
			throw new NoSuchElementException("no bulk write job " + id);
		}
		return jobs.get(id);
	}

	// First poll: ADDED; the next one runs the job; later ones repeat the outcome
	JSONObject poll(HttpExchange ex, String ver, Job j) throws IOException {
		JSONObject a = new JSONObject().put("id", j.id);
		if (++j.polls == 1) {
			return a.put("operation", j.body.getString("operation")).put("status", "ADDED");
		}
		if (j.polls == 2) {
			j.failure = run(j);
		}
		if (j.failure != null) {
			return a.put("status", "FAILED").put("resource", new JSONArray().put(new JSONObject().put("status", "FAILED").put("message", j.failure)));
		}
		String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/crm/bulk/" + ver + "/write/" + j.id + "/result";
		return a.put("status", "COMPLETED").put("result", new JSONObject().put("download_url", url));
	}

	// Applies the job to the records and builds the result zip; returns why it failed, or null
	String run(Job j) throws IOException {
		String op = j.body.getString("operation");
		JSONArray res = j.body.getJSONArray("resource");
		JSONObject r0 = res.getJSONObject(0);
		String mod = name(r0.get("module")), file = r0.getJSONArray("file_names").getString(0);
		List<List<String>> rows = csv(files.get(r0.getString("file_id")).get(file));
		Map<String, Integer> cols = columns(r0, rows.get(0));
		String findBy = r0.optString("find_by", "");
		if (op.equals("update") && findBy.isEmpty()) {
			return "update needs find_by";
		}
		if (!findBy.isEmpty() && !cols.containsKey(findBy)) {
			return "find_by column " + findBy + " is not in " + file;
		}
		Map<String, Map<String, Object>> recs = records.computeIfAbsent(mod, k -> new LinkedHashMap<>());
		String mandatory = module(mod)[3];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		List<String> ids = new ArrayList<>();
		// Main rows: update a match, else add (insert/upsert) or skip (update)
		StringBuilder out = new StringBuilder(line(rows.get(0), "STATUS", "RECORD_ID", "ERRORS"));
		for (List<String> row : rows.subList(1, rows.size())) {
			Map<String, Object> set = fields(cols, row), match = null;
			String id = "", error = "", key = findBy.isEmpty() || op.equals("insert") ? "" : cell(row, cols.get(findBy));
			for (String rid : recs.keySet()) {
				if (match == null && !key.isEmpty() && key.equals(findBy.equals("id") ? rid : recs.get(rid).get(findBy))) {
					id = rid;
					match = recs.get(rid);
				}
			}
			if (match != null) {
				match.putAll(set);
			} else if (op.equals("update")) {
				error = "NOT_FOUND: no " + mod + " record has " + findBy + " = " + key;
			} else if (!set.containsKey(mandatory)) {
				error = "MANDATORY_NOT_FOUND: " + mandatory;
			} else {
				id = String.valueOf(nextRecordId++);
				recs.put(id, set);
			}
			ids.add(id);
			out.append(line(row, match != null ? "UPDATED" : id.isEmpty() ? "SKIPPED" : "ADDED", id, error));
		}
		zip.putNextEntry(new ZipEntry(mod + "-" + file));
		zip.write(out.toString().getBytes(UTF_8));
		// Subform rows: add each to the record of the main row its Parent_Id key names
		for (int i = 1; i < res.length(); i++) {
			JSONObject r = res.getJSONObject(i);
			String sub = name(r.get("module")), subFile = r.getJSONArray("file_names").getString(0);
			List<List<String>> subRows = csv(files.get(r.getString("file_id")).get(subFile));
			Map<String, Integer> subCols = columns(r, subRows.get(0));
			out = new StringBuilder(line(subRows.get(0), "STATUS", "RECORD_ID", "ERRORS"));
			// The main-file column that holds the link keys
			int pc = -1;
			JSONArray maps = r.optJSONArray("field_mappings");
			for (int k = 0; maps != null && k < maps.length(); k++) {
				pc = maps.getJSONObject(k).optInt("parent_column_index", pc);
			}
			for (List<String> row : subRows.subList(1, subRows.size())) {
				String key = cell(row, subCols.getOrDefault("Parent_Id", -1)), id = "";
				int k = 0;
				while (k < ids.size() && !cell(rows.get(k + 1), pc).equals(key)) {
					k++;
				}
				String parent = key.isEmpty() || k == ids.size() ? "" : ids.get(k);
				if (!parent.isEmpty()) {
					Map<String, Object> fields = fields(subCols, row);
					id = String.valueOf(nextRecordId++);
					fields.put("id", id);
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) recs.get(parent).computeIfAbsent(sub, x -> new ArrayList<>());
					list.add(fields);
					System.out.println(sub + " row " + id + " linked to " + mod + " record " + parent);
				}
				out.append(line(row, id.isEmpty() ? "SKIPPED" : "ADDED", id, id.isEmpty() ? "PARENT_NOT_FOUND" : ""));
			}
			zip.putNextEntry(new ZipEntry(sub + "-" + subFile));
			zip.write(out.toString().getBytes(UTF_8));
		}
		zip.close();
		j.result = bytes.toByteArray();
		return null;
	}

	// Field api_name -> column index: from field_mappings if given, else from the header
	static Map<String, Integer> columns(JSONObject r, List<String> header) {
		Map<String, Integer> cols = new LinkedHashMap<>();
		JSONArray maps = r.optJSONArray("field_mappings");
		for (int i = 0; i < (maps == null ? header.size() : maps.length()); i++) {
			cols.put(maps == null ? header.get(i) : maps.getJSONObject(i).getString("api_name"), maps == null ? i : maps.getJSONObject(i).getInt("index"));
		}
		return cols;
	}

	// A row's non-empty cells by api_name, leaving out id and Parent_Id* link keys
	static Map<String, Object> fields(Map<String, Integer> cols, List<String> row) {
		Map<String, Object> f = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> c : cols.entrySet()) {
			if (!c.getKey().startsWith("Parent_Id") && !c.getKey().equals("id") && !cell(row, c.getValue()).isEmpty()) {
				f.put(c.getKey(), cell(row, c.getValue()));
			}
		}
		return f;
	}

	static String name(Object mod) {
		return mod instanceof JSONObject ? ((JSONObject) mod).optString("api_name") : String.valueOf(mod);
	}

	static String[] module(String name) {
		for (String[] m : MODULES) {
			if (m[0].equals(name)) {
				return m;
			}
		}
		return null;
	}

	static String cell(List<String> row, int i) {
		return i >= 0 && i < row.size() ? row.get(i) : "";
	}

	// Parses CSV: quoted cells with "" escapes, CRLF or LF line ends; blank lines dropped
	static List<List<String>> csv(byte[] data) {
		String s = new String(data, UTF_8);
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : '\n';
			if (quoted && c == '"' && s.startsWith("\"\"", i)) {
				cell.append(s.charAt(i++));
			} else if (c == '"') {
				quoted = !quoted;
			} else if (quoted || (c != ',' && c != '\r' && c != '\n')) {
				cell.append(c);
			} else {
				row.add(cell.toString());
				cell.setLength(0);
				if (c != ',') {
					// End of line: keep it unless blank
					i += s.startsWith("\r\n", i) ? 1 : 0;
					if (row.size() > 1 || !row.get(0).isEmpty()) {
						rows.add(row);
					}
					row = new ArrayList<>();
				}
			}
		}
		if (rows.isEmpty()) {
			rows.add(List.of());
		}
		return rows;
	}

	// One CSV line ending in CRLF, quoting cells that hold commas, quotes or line breaks
	static String line(List<String> cells, String... more) {
		List<String> all = new ArrayList<>(cells);
		all.addAll(List.of(more));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < all.size(); i++) {
			String c = all.get(i);
			b.append(i > 0 ? "," : "").append(c.matches("(?s).*[,\"\r\n].*") ? "\"" + c.replace("\"", "\"\"") + "\"" : c);
		}
		return b.append("\r\n").toString();
	}

	// Sends a zip (bytes) or JSON
	static void send(HttpExchange ex, int code, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/zip" : "application/json");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}
}
