package AlraTra;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.CrmStandIn;

public class BulkWriteJobTest {
	private static final String ITEMS = "[{\"Product\":\"Desk\",\"Quantity\":2},{\"Product\":\"Chair\",\"Quantity\":4}]";
	private static final Hashtable<String, FieldMeta> FIELDS = new Hashtable<>();
	private static CrmStandIn crm;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back for the URL.
		crm = new CrmStandIn(0);
		FIELDS.put("Id", new FieldMeta("Id", true, "other:apiname", "id"));
		FIELDS.put("Created_Time", new FieldMeta("Created_Time", true, "other:apiname", "Created_Time"));
		FIELDS.put("DuplicateCheckFields", new FieldMeta("DuplicateCheckFields", false));
		// Code is the only field given isexternalid, and the update test finds rows by it when no
		// Id column is mapped.
		FIELDS.put("Code", new FieldMeta("Code", false, "other:apiname", "Code", "isexternalid", "true"));
		// Items is the only field marked as a subform, so only the subform test sends a second
		// resource.
		FIELDS.put("Items", new FieldMeta("Items", false, "other:apiname", "Items", "data_type", "subform", "id", "9"));
		for (String name : new String[] { "Last_Name", "Email", "Name" }) {
			FIELDS.put(name, new FieldMeta(name, false, "other:apiname", name));
		}
	}

	@AfterClass
	public static void stop() {
		crm.stop();
	}

	// A job's context for the rows (first row: the field keys).
	private static RequestContext context(String version, OperationType type, String module, String[]... rows) {
		Settings settings = new Settings();
		settings.put("URL", "http://127.0.0.1:" + crm.getPort() + "/crm/" + version + "/");
		settings.put("Schema", version.toUpperCase());
		settings.put("JobPollingInterval", "0");
		ColumnList<Column> fieldList = new ColumnList<>();
		// The header row fixes the field list in its own column order.
		for (String key : rows[0]) {
			fieldList.add(new Column(key));
		}
		RequestContext context = new RequestContext();
		context.settings = settings;
		context.fields = FIELDS;
		context.session = new Session();
		context.task = new Task(type,
			new TaskSection(module, fieldList, new SourceData(Arrays.asList(rows), new Hashtable<>()), null));
		return context;
	}

	// Runs the job and gives the result rows.
	private static List<String[]> run(String version, OperationType type, String module, String[]... rows)
		throws TableLookupException {
		RequestContext context = context(version, type, module, rows);
		new BulkWriteJob().runJob(context);
		// A run that returns without marking the module finished fails here, before any result is
		// read.
		assertTrue(context.session.finished.contains(module));
		return context.session.records;
	}

	private static String[] row(String... cells) {
		return cells;
	}

	private static String insertLead(String lastName, String email, String code) throws TableLookupException {
		return run("v2", OperationType.INSERT, "Leads", row("Last_Name", "Email", "Code"),
			row(lastName, email, code)).get(0)[0];
	}

	@Test
	public void insertReportsEachRowAndLeavesReadOnlyColumnsOut() throws Exception {
		// Row two has an empty Last_Name, the mandatory Leads field, so it is skipped with no id.
		// Row three's comma and quotes must survive the CSV round trip unchanged.
		List<String[]> results = run("v2", OperationType.INSERT, "Leads", row("Last_Name", "Email", "Created_Time"),
			row("Smith", "smith@example.com", "2026-12-01"), row("", "nobody@example.com", "2026-12-01"),
			row("Lee, \"Jr.\"", "lee@example.com", "2026-12-01"));
		assertEquals(3, results.size());
		assertEquals("ADDED", results.get(0)[1]);
		assertEquals("SKIPPED", results.get(1)[1]);
		assertEquals("", results.get(1)[0]);
		assertTrue(results.get(1)[3].startsWith("MANDATORY_NOT_FOUND"));
		assertEquals("ADDED", results.get(2)[1]);
		Map<String, Object> smith = crm.record("Leads", results.get(0)[0]);
		assertEquals("Smith", smith.get("Last_Name"));
		// The Created_Time column was given but must never reach the stored record.
		assertFalse(smith.containsKey("Created_Time"));
		assertEquals("Lee, \"Jr.\"", crm.record("Leads", results.get(2)[0]).get("Last_Name"));
	}

	@Test
	public void updateFindsByIdElseByExternalId() throws Exception {
		// Mapped with the Id field, the external ID is only a value to set.
		String id = insertLead("Ito", "ito@example.com", "EXT-1");
		// With Id mapped, the row is found by its id, and Code just changes from EXT-1 to EXT-1B.
		assertEquals("UPDATED", run("v2", OperationType.UPDATE, "Leads", row("Id", "Code", "Last_Name"),
			row(id, "EXT-1B", "Ito-Id"))
			.get(0)[1]);
		assertEquals("Ito-Id", crm.record("Leads", id).get("Last_Name"));

		// Without Id, rows are found by Code. EXT-1B matches the record updated above, while
		// EXT-404 matches nothing and is skipped as NOT_FOUND.
		List<String[]> results = run("v2", OperationType.UPDATE, "Leads", row("Code", "Last_Name"),
			row("EXT-1B", "Ito-Code"), row("EXT-404", "Nobody"));
		assertEquals(id, results.get(0)[0]);
		assertEquals("Ito-Code", crm.record("Leads", id).get("Last_Name"));
		assertEquals("SKIPPED", results.get(1)[1]);
		assertTrue(results.get(1)[3].startsWith("NOT_FOUND"));
	}

	@Test
	public void upsertChoosesItsFindBy() throws Exception {
		// DuplicateCheckFields names the field, before the external ID.
		String id = insertLead("Park", "park@example.com", "EXT-2");
		// The Email in DuplicateCheckFields wins over the new external ID EXT-2B, so the row
		// updates Park's record.
		List<String[]> results = run("v2", OperationType.UPSERT, "Leads",
			row("Last_Name", "Email", "Code", "DuplicateCheckFields"), row("Park", "park@example.com", "EXT-2B", "Email"));
		assertEquals(id, results.get(0)[0]);
		assertEquals("UPDATED", results.get(0)[1]);
		// Else the module's known override: Email for Leads.
		results = run("v2", OperationType.UPSERT, "Leads", row("Last_Name", "Email"),
			row("Park-Email", "park@example.com"), row("Kim", "kim@example.com"));
		assertEquals(id, results.get(0)[0]);
		assertEquals("Park-Email", crm.record("Leads", id).get("Last_Name"));
		assertEquals("ADDED", results.get(1)[1]);
		// Else Name for a custom module.
		String project = run("v2", OperationType.UPSERT, "Projects", row("Name"), row("Apollo")).get(0)[0];
		results = run("v2", OperationType.UPSERT, "Projects", row("Name"), row("Apollo"));
		assertEquals(project, results.get(0)[0]);
		assertEquals("UPDATED", results.get(0)[1]);

		// Naming two fields in DuplicateCheckFields is rejected with a message saying only one
		// value is allowed.
		TableLookupException e = assertThrows(TableLookupException.class, () -> run("v2", OperationType.UPSERT,
			"Leads", row("Last_Name", "DuplicateCheckFields"), row("Ng", "Email,Last_Name")));
		assertTrue(e.getMessage().contains("only one value"));
	}

	@Test
	public void subformRowsReachTheirParentInEachApiVersion() throws Exception {
		for (String version : new String[] { "v2", "v8" }) {
			// Cho and Eze carry the same two items, yet each record gets its own two. Diaz's empty
			// cell leaves the record with no Items at all.
			List<String[]> results = run(version, OperationType.INSERT, "Leads", row("Last_Name", "Items"),
				row("Cho", ITEMS), row("Eze", ITEMS), row("Diaz", ""));
			assertEquals(2, ((List<?>) crm.record("Leads", results.get(0)[0]).get("Items")).size());
			assertNull(crm.record("Leads", results.get(2)[0]).get("Items"));
			List<?> items = (List<?>) crm.record("Leads", results.get(1)[0]).get("Items");
			// The items keep their order, so Chair, the second JSON element, stays second.
			assertEquals("Chair", ((Map<?, ?>) items.get(1)).get("Product"));
		}
	}

	@Test
	public void failuresThrowWithTheApisMessage() {
		// A FAILED job: find_by names a column that the file lacks.
		TableLookupException e = assertThrows(TableLookupException.class, () -> run("v2", OperationType.UPSERT,
			"Leads", row("Last_Name", "DuplicateCheckFields"), row("Oh", "Phone")));
		assertEquals(ErrorSource.HTTP, e.source);
		assertTrue(e.getMessage(), e.getMessage().contains("Phone"));
		// An HTTP error: the v2 request form against a later version.
		RequestContext context = context("v8", OperationType.INSERT, "Leads", row("Last_Name"), row("Oh"));
		context.settings.put("Schema", "v2");
		e = assertThrows(TableLookupException.class, () -> new BulkWriteJob().runJob(context));
		assertEquals(ErrorSource.HTTP, e.source);
		assertTrue(e.getMessage(), e.getMessage().contains("module must be an object"));
		// A module that the org lacks.
		e = assertThrows(TableLookupException.class, () -> run("v2", OperationType.INSERT, "Quotes",
			row("Last_Name"), row("Oh")));
		assertTrue(e.getMessage().contains("Quotes"));
	}
}
