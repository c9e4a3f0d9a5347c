package AlraTra;

import java.util.Hashtable;
import java.util.List;

/**
 * The base of the jobs that write to the CRM's REST API: initialize reads the request context
 * into the fields that the jobs use.
 */
public abstract class BaseJob {
	protected Settings settings;
	protected Task task;
	protected Session session;
	protected String listenerId;
	protected ApiClient apiClient;
	protected Hashtable<String, String> requestParams;
	protected Hashtable<String, FieldMeta> fieldRegistry;
	// The API's URL, ending in "/", such as https://www.zohoapis.com/crm/v2/.
	protected String baseUrl;
	// Sandbox, Developer, or production when empty.
	protected String environment;
	protected String moduleName;
	protected String operationLabel;
	protected StringBuilder skippedColumns = null;
	// Seconds between job status polls.
	protected int pollingInterval;
	// Normalized module name mapped to the field that the CRM checks for duplicates.
	protected Hashtable<String, String> apiNameOverrides = new Hashtable<>();

	public abstract void runJob(RequestContext context) throws TableLookupException;

	protected void initialize(RequestContext context) {
		settings = context.settings;
		task = context.task;
		session = context.session;
		fieldRegistry = context.fields;
		apiClient = new ApiClient();
		requestParams = new Hashtable<>();
		baseUrl = settings.get("URL");
		environment = settings.get("Environment");
		moduleName = task.section.getModuleId();
		listenerId = moduleName;
		operationLabel = task.getType().name().toLowerCase();

		// An update whose field list maps the Id field finds its records by id.
		if (task.getType() == OperationType.UPDATE) {
			for (Column column : task.section.getFieldList()) {
				if (Strings.equal(fieldRegistry.get(column.getKey()).getName(), "Id")) {
					requestParams.put("bulkupdateoperationhasid", "true");
				}
			}
		}
	}

	// A reader over the task's source rows.
	protected RowReader openReader(List<String[]> sourceFields) {
		return new RowReader(sourceFields);
	}

	// The CRM's system duplicate check fields of its modules.
	protected void loadApiNames() {
		String[] fields = { "Leads", "Email", "Contacts", "Email", "Accounts", "Account_Name", "Deals",
			"Deal_Name", "Campaigns", "Campaign_Name", "Products", "Product_Name", "Vendors", "Vendor_Name",
			"Price_Books", "Price_Book_Name", "Quotes", "Subject", "Sales_Orders", "Subject",
			"Purchase_Orders", "Subject", "Invoices", "Subject", "Cases", "Subject", "Solutions",
			"Solution_Title" };
		for (int i = 0; i < fields.length; i += 2) {
			apiNameOverrides.put(Strings.normalize(fields[i]), fields[i + 1]);
		}
	}

	// Adds one result row to the session.
	protected void writeRecord(Session session, String id, String status, String message, String error)
		throws TableLookupException {
		session.records.add(new String[] { id, status, message, error });
	}
}
