/*
 * Runs two bulk writes against one field registry: an insert of three Leads rows, then an upsert
 * of two. Each call to run builds fresh settings, column list, session and request context, so
 * results never mix between the two writes. BulkWriteJob fills the session, and run then prints
 * its result rows.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import AlraTra.ApiTableRegistry;
import AlraTra.BulkWriteJob;
import AlraTra.Column;
import AlraTra.ColumnList;
import AlraTra.FieldMeta;
import AlraTra.OperationType;
import AlraTra.RequestContext;
import AlraTra.Session;
import AlraTra.Settings;
import AlraTra.SourceData;
import AlraTra.Task;
import AlraTra.TaskSection;

/**
 * Lists the V8 catalog's tables, then inserts three Leads and upserts two, one with two subform
 * rows, through the CRM's REST API at the URL given, such as http://127.0.0.1:8089/crm/v2/.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		for (String[] row : ApiTableRegistry.forVersion("v8").getRows()) {
			System.out.println(row[0] + " " + row[2]);
		}

		// The table's fields by key.
		Hashtable<String, FieldMeta> fields = new Hashtable<>();
		fields.put("Last_Name", new FieldMeta("Last_Name", false, "other:apiname", "Last_Name"));
		fields.put("Email", new FieldMeta("Email", false, "other:apiname", "Email"));
		// The true second argument marks Created_Time read-only.
		fields.put("Created_Time", new FieldMeta("Created_Time", true, "other:apiname", "Created_Time"));
		// No property pairs, so each getProperty on this field returns null.
		fields.put("DuplicateCheckFields", new FieldMeta("DuplicateCheckFields", false));
		// Trailing arguments pair up as name, value: apiname, data_type and id.
		fields.put("Items", new FieldMeta("Items", false, "other:apiname", "Items", "data_type", "subform",
			"id", "1000009"));

		// The first row of each list is the header of field keys, not data.
		run(args[0], fields, OperationType.INSERT, Arrays.asList(
			new String[] { "Last_Name", "Email", "Created_Time" },
			new String[] { "Smith", "smith@example.com", "2026-12-01" },
			new String[] { "", "nobody@example.com", "2026-12-01" },
			new String[] { "Lee", "lee@example.com", "2026-12-01" }));
		run(args[0], fields, OperationType.UPSERT, Arrays.asList(
			new String[] { "Last_Name", "Email", "DuplicateCheckFields", "Items" },
			new String[] { "Smith-Jones", "smith@example.com", "Email",
				"[{\"Product\":\"Desk\",\"Quantity\":2},{\"Product\":\"Chair\",\"Quantity\":4}]" },
			new String[] { "Park", "park@example.com", "Email", "" }));
	}

	// Writes the rows (first row: the field keys) to Leads and prints each result row.
	private static void run(String url, Hashtable<String, FieldMeta> fields, OperationType type,
		List<String[]> rows) throws Exception {
		Settings settings = new Settings();
		settings.put("URL", url);
		settings.put("Schema", url.replaceAll(".*/crm/([^/]+)/$", "$1"));
		settings.put("JobPollingInterval", "1");
		ColumnList<Column> fieldList = new ColumnList<>();
		// Each header key must also be a key of fields.
		for (String key : rows.get(0)) {
			fieldList.add(new Column(key));
		}
		RequestContext context = new RequestContext();
		context.settings = settings;
		context.fields = fields;
		context.session = new Session();
		// The empty column map makes each field read the source column named by its own key.
		context.task = new Task(type,
			new TaskSection("Leads", fieldList, new SourceData(rows, new Hashtable<>()), null));

		new BulkWriteJob().runJob(context);
		for (String[] record : context.session.records) {
			// Rows are (id, status, message, error); the message cell is left out.
			System.out.println(type + ": id " + record[0] + ", " + record[1] + ", error " + record[3]);
		}
	}
}
