package AlraTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs one bulk write (insert, update or upsert) and acts as the listener for its own requests,
 * archive building and result parsing. Each callback below feeds the state that runJob reads after
 * each step.
 */
public class BulkWriteJob extends BaseJob implements JobListener, FileListener,
	RowListener, ProgressListener, ResultListener {

    // Column headers for the bulk API batch.
    private ArrayList<String> headers = new ArrayList<String>();
    /**
     * Column mappings of the current task. A position here is also the position in
     * columnMap.indexes.
     */
    private ColumnList<Column> fieldList;

    // Writes the bulk API batch.
    private CsvWriter batchWriter;

    // Holds the zip archive built for upload.
    private ByteArrayOutputStream uploadBuffer
	    = new ByteArrayOutputStream();

    // The file-data ID from the upload file step.
    private String fileId;

    // The name of the operation (upsert, insert, update).
    private String operation;

    // The API name of this operation's module.
    private String moduleApiName;

    // The module metadata for this operation.
    private ModuleInfo module;

    private String jobId;
    private String jobUrl;
    private String jobStatus;
    private String resultUrl = null;
    private ByteArrayOutputStream logBuffer
	    = new ByteArrayOutputStream();
    /**
     * Decides where onFileChunk sends bytes. While false, archive chunks build the upload zip in
     * uploadBuffer. Once downloadResult sets it, chunks of the result log go to logBuffer.
     */
    boolean downloading = false;
    /**
     * The first row ended by endRow is the result log's header row. Every later row is one
     * record's result.
     */
    boolean collectingHeaders = true;
    private Vector<Object> rowBuffer = new Vector<Object>();
    /**
     * Positions of status, record_id and errors in a result row, taken from the header row.
     */
    private HashMap<String, Integer> statusIndexes = new HashMap<String, Integer>();
    private String externalIdField;
    private String apiVersion;
    private Exception failure;
    private ArrayList<String> subformFields = new ArrayList<String>();
    /**
     * For each subform API name, one SubformColumn per source row, in row order.
     */
    private Hashtable<String, ArrayList<SubformColumn>> subformMappings
	    = new Hashtable<String, ArrayList<SubformColumn>>();
    private CsvWriter subformBatchWriter;
    private Hashtable<String, ArrayList<String>> subformFieldMap
	    = new Hashtable<String, ArrayList<String>>();
    private Hashtable<String, String> subformBatches
	    = new Hashtable<String, String>();
    /**
     * Position of each subform's Parent_Id_ column in headers, stored as a string.
     */
    private Hashtable<String, String> parentColumnIndexes
	    = new Hashtable<String, String>();
    private Hashtable<String, String> subformModuleIds
	    = new Hashtable<String, String>();
    /**
     * Each source row overwrites this, so the last row's DuplicateCheckFields cell becomes the
     * upsert find_by.
     */
    private String duplicateCheckValue;

    /**
     * Fetches the source data, writes a bulk API batch file, submits a bulk
     * job, polls its status, then reads and parses the bulk API result (responses for each record).
     */
    @Override
    public void runJob(RequestContext context) throws TableLookupException {
	// Must run before anything below reads settings, task or requestParams.
	initialize(context);

	// "v2" selects the flat module form of the job request in submitJob. Any other value selects
	// the api_name/id object form.
	apiVersion = settings.get("Schema");

	// Prepare the bulk API batch writer.
	batchWriter = new CsvWriter();

	// Get the current org ID -- needed to upload the batch file.
	String orgId = getOrgId();

	RowReader reader = null;

	ColumnMap columnMap = null;
	// The three branches differ only in which task section supplies the field list, module, source
	// and row flags.
	if (task.getType() == OperationType.UPSERT) {
	    fieldList = task.getUpsert().getFieldList();
	    module = ModuleLookup.find(context,
		    task.getUpsert().getModuleId(), true);
	    reader = openReader(task.getUpsert().getSourceData()
		    .getSourceFields());
	    columnMap = new ColumnMap(reader, task.getUpsert()
		    .getSourceData().getColumns(),
		    task.getUpsert().getFieldList(), task.getUpsert()
			    .getRowFlags(), settings);
	    operation = "upsert";
	}
	else if (task.getType() == OperationType.INSERT) {
	    fieldList = task.getInsert().getFieldList();
	    module = ModuleLookup.find(context,
		    task.getInsert().getModuleId(), true);
	    reader = openReader(task.getInsert().getSourceData()
		    .getSourceFields());
	    columnMap = new ColumnMap(reader, task.getInsert()
		    .getSourceData().getColumns(),
		    task.getInsert().getFieldList(), task.getInsert()
			    .getRowFlags(), settings);
	    operation = "insert";
	}
	else if (task.getType() == OperationType.UPDATE) {
	    fieldList = task.getUpdate().getFieldList();
	    module = ModuleLookup.find(context,
		    task.getUpdate().getModuleId(), true);
	    reader = openReader(task.getUpdate().getSourceData()
		    .getSourceFields());
	    columnMap = new ColumnMap(reader, task.getUpdate()
		    .getSourceData().getColumns(),
		    task.getUpdate().getFieldList(), task.getUpdate()
			    .getRowFlags(), settings);
	    operation = "update";
	}

	// Names the main batch entry "batch_<name>.csv". uploadFile, submitJob and onFileChunk must
	// all agree on that name.
	moduleApiName = module.getProperty("other:moduleapiname");

	// Collect column names from the field list.
	collectColumns(fieldList);

	// Iterate over the source rows and write them into the bulk batch.
	int row = 0;
	// collectColumns has already filled headers and subformFields. The skips below match its skips
	// (read-only except Id, excludefrompostdata, DuplicateCheckFields), so each values list lines
	// up with headers.
	while (reader.hasNext()) {
	    ArrayList<String> values = new ArrayList<String>();

	    for (int column = 0; column < fieldList.size(); column++) {
		Column mapping = fieldList.get(column);
		FieldMeta field = fieldRegistry.get(mapping.getKey());

		// Some fields are always omitted, such as read-only fields.
		// Exclude those now.
		if (field.isReadOnly()
			&& !Strings.equal(field.getName(), "Id")) {
		    // If this is the first row, we must determine what fields
		    // are being omitted, so that we can report that at the
		    // end of the task.
		    if (row == 0) {
			// Names are gathered only on row 0, so each skipped column is listed once. With no
			// source rows, nothing is logged.
			if (skippedColumns == null) {
			    skippedColumns = new StringBuilder();
			}
			skippedColumns.append(field.getName()).append(", ");
		    }
		    continue;
		}
		// Exclude fields such as other:excludefrompostdata=true.
		else if (Strings.toBoolean(
			field.getProperty("other:excludefrompostdata"),
			false)) {
		    continue;
		}

		// Get the cell value.
		String value = reader.valueAt(reader.columnIndex(columnMap
			.indexes[column]));

		// Append the value.
		if (Strings.equal(field.getName(), "DuplicateCheckFields")) {
		    duplicateCheckValue = value;
		    if (Strings.contains(duplicateCheckValue, ",", false)) {
			// A comma means more than one duplicate check field, which a bulk job cannot express
			// in find_by.
			throw ErrorFactory
				.create(
					393220,
					ErrorSource.SQL,
					"The bulk API supports only one value in the DuplicateCheckFields field. "
						+ "To use multiple values, please use APIType=REST.",
					new Object[0]);
		    }
		}
		else {
		    // If this column is for a subform then we need to store
		    // the mapping and add it to the flat file later
		    String apiName = mapApiName(
			    field.getProperty("other:apiname"));
		    // For a subform column, the cell value is kept aside and the main CSV gets the
		    // zero-based row number instead. That number is later written as Parent_Id in the
		    // subform batch. Example: the third source row writes "2".
		    if (Strings.listContains(subformFields, apiName)) {
			ArrayList<SubformColumn> parentColumns = null;
			if (!subformMappings.containsKey(apiName)) {
			    parentColumns = new ArrayList<SubformColumn>();
			}
			else {
			    parentColumns = subformMappings.get(apiName);
			}
			parentColumns.add(new SubformColumn(row, value, apiName,
				field.getName()));
			subformMappings.put(apiName, parentColumns);
			// Replaces the cell with the row number used as the Parent_Id link.
			value = Strings.toStr(row);
		    }
		    values.add(value);

		    // If this is the external ID then store it so that we
		    // can specify it in find_by.
		    if (Strings.toBoolean(
			    field.getProperty("isexternalid"),
			    false)) {
			// Store the column name; it is resolved to an API name
			// when the job is submitted.
			externalIdField = mapping.getKey();
		    }
		}
	    }
	    // Incremented after the cells, so row is 0 while the first data row is read.
	    row++;

	    // Add the row to the bulk API batch.
	    batchWriter.addRow(headers, values);
	}

	// If skipped columns were encountered, then log them.
	if (skippedColumns != null) {
	    // Strip the last ", ".
	    skippedColumns.delete(skippedColumns.length() - 2,
		    skippedColumns.length());

	    settings.log(2,
		    LogCategory.IMPORT,
		    Strings.format("Skipped the following read-only columns from the {0} operation: {1}",
			    new String[] { operationLabel.toString(),
				    skippedColumns.toString() }));
	}

	// Subform batches must exist before uploadFile, which zips them beside the main batch.
	if (subformFields.size() != 0) {
	    buildSubformBatches();
	}

	// Upload the bulk API batch file to Zoho CRM.
	uploadFile(batchWriter.getContent(), orgId);

	// Submit a bulk job using the newly uploaded file.
	submitJob();

	// Seconds, 5 by default, and multiplied by 1000 for pause.
	pollingInterval = Strings.toInt(settings
		.get("JobPollingInterval"), 5);

	// Wait for the job to complete.
	while (!Strings.equal(jobStatus, "COMPLETED")) {
	    // The loop ends only on COMPLETED. A FAILED status throws from onStatusResponse. Statuses
	    // other than the three listed below poll again with no pause.
	    pollStatus();

	    if (Strings.equal(jobStatus, "INPROGRESS")
		    || Strings.equal(jobStatus, "IN PROGRESS")
		    || Strings.equal(jobStatus, "ADDED")) {
		// Wait before polling again.
		Strings.pause(this, pollingInterval * 1000);
	    }
	}

	// Download the completed bulk job's log. We'll parse it in order to
	// resolve the IDs, errors and error messages.
	downloadResult();

	// The downloaded log was buffered in onFileChunk(); parse it now.
	parseLog();

	// Listener callbacks cannot throw these, so they store the exception in failure, and it is
	// raised here once parsing is done.
	if (failure != null) {
	    throw ExceptionUtil.wrap(failure);
	}

	ModuleLookup.finish(null, session, listenerId);

	// Clean-up.
	try {
	    uploadBuffer.close();
	    logBuffer.close();
	}
	catch (IOException e) {
	    throw ExceptionUtil.wrap(e);
	}
    }

    /**
     * Builds the subform batches and field mappings for all subforms.
     */
    private void buildSubformBatches() throws TableLookupException {
	// Each subform gets a fresh writer. Its CSV content and the field list of its last parent row
	// that has subform rows are stored under the subform API name.
	for (Enumeration<String> keys = subformMappings.keys(); keys
		.hasMoreElements();) {
	    // Initialize the subform batch writer
	    subformBatchWriter = new CsvWriter();
	    String key = keys.nextElement();

	    // Get all of the records for each of the parents
	    ArrayList<SubformColumn> parentColumns = subformMappings.get(key);
	    ArrayList<String> mappingFields = null;
	    for (SubformColumn parentColumn : parentColumns) {
		ArrayList<String> parentFields = buildSubformColumns(parentColumn);
		if (parentFields != null) {
		    mappingFields = parentFields;
		}
	    }

	    // With no subform rows at all, the subform gets no resource.
	    if (mappingFields != null) {
		subformFieldMap.put(key, mappingFields);
	    }

	    // Store the subform batch so that we can upload it later
	    subformBatches.put(key, subformBatchWriter.getContent());
	}
    }

    /**
     * Build the subform batch for a single parent.
     * 
     * @param parentColumn
     * @throws TableLookupException
     */
    private ArrayList<String> buildSubformColumns(SubformColumn parentColumn)
	    throws TableLookupException {
	// Stays null if no records come back. The caller then keeps another parent's field list.
	ArrayList<String> mappingFields = null;
	ArrayList<JsonRecord> subformRecords = fetchRecords(
		parentColumn.getValue());

	// Add each subform record to the batch
	while (subformRecords.size() > 0) {
	    // Rebuilt for every record, so the returned list is the last record's keys.
	    // Parent_Id_<parent name> is always the last entry, which submitJob relies on.
	    mappingFields = new ArrayList<String>();
	    ArrayList<String> mappingValues = new ArrayList<String>();
	    JsonRecord record = subformRecords.get(0);
	    // Add the fields mapped for this subform
	    String[] keys = Strings.split(record.getKeys());
	    for (String field : keys) {
		mappingFields.add(field);
		mappingValues.add(record.get(field));
	    }

	    // Add the parent field mapping
	    mappingFields.add("Parent_Id_" + parentColumn.getParentName());
	    // The parent's source row number, matching the value written in that row's subform column
	    // of the main CSV.
	    mappingValues.add(Strings.toStr(parentColumn.getIndex()));

	    // Add the row to the subform batch
	    subformBatchWriter.addRow(mappingFields, mappingValues);

	    // Remove the record from the list
	    subformRecords.remove(0);
	}
	return mappingFields;
    }

    /**
     * Fetch a group of records.
     * 
     * @param json
     * @return records
     * @throws TableLookupException 
     */
    private ArrayList<JsonRecord> fetchRecords(String json)
	    throws TableLookupException {
	// A new context with a synchronous, cached fetch. onRecords is a no-op, so the records come
	// only from execute().
	RequestContext contextChild = new RequestContextFactory().build();
	RecordFetcher fetcher = new RecordFetcher(contextChild);

	fetcher.setUseCache(true);
	fetcher.setAsync(false);
	fetcher.setListener(this);
	fetcher.setSeparator('.');
	fetcher.setTrimmed(false);
	fetcher.fetch(json, "/json");
	return fetcher.execute();
    }

    private void collectColumns(ColumnList<Column> fieldList)
	    throws TableLookupException {
	// Counts only columns that reach headers, so the value stored for a subform is its header
	// position. Example: headers [Last_Name, Parent_Id_Items] give Items index 1.
	int index = 0;
	for (Column mapping : fieldList) {
	    FieldMeta field = fieldRegistry.get(mapping.getKey());

	    // Exclude read-only fields from the POST data.
	    if (field.isReadOnly()
		    && !Strings.equal(field.getName(), "Id")) {
		continue;
	    }

	    // Exclude DuplicateCheckFields -- we want to pass that to
	    // Zoho CRM as-is using the find_by attribute (in the job itself).
	    if (Strings.equal(field.getName(), "DuplicateCheckFields")) {
		continue;
	    }

	    // Exclude fields such as other:excludefrompostdata=true.
	    if (Strings.toBoolean(
		    field.getProperty("other:excludefrompostdata"),
		    false)) {
		continue;
	    }

	    String apiName = mapApiName(
		    field.getProperty("other:apiname"));

	    // If the parent is an object, swap the slashes in the API name
	    // for periods.
	    if (Strings.toBoolean(
		    fieldRegistry.get(mapping.getKey())
			    .getProperty("other:parentisobject"), false)) {
		// Nested API names use "/". This request uses "." when the parent is an object.
		apiName = Strings.replace(apiName, "/", ".");
	    }

	    // If this column is for a subform field then we need to set the headers
	    // to have the parent field and add it to the parent fields map
	    if (Strings.equal(field.getProperty("data_type"), "subform")) {
		// The main CSV column for a subform holds the parent link, not subform data.
		headers.add("Parent_Id_" + apiName);
		subformFields.add(apiName);
		parentColumnIndexes.put(apiName, Strings.toStr(index));
		subformModuleIds.put(apiName, field.getProperty("id"));
	    }
	    else {
		headers.add(apiName);
	    }
	    index++;
	}
    }

    /**
     * Maps the "$se_module" field of the "Tasks" module to "se_module".
     * 
     * @param apiName
     *            An API name.
     * 
     * @return The corrected API name.
     */
    private String mapApiName(String apiName) {
	// moduleName comes from the base job. Only this one module/field pair is renamed.
	if (Strings.equal("Tasks", moduleName)
		&& Strings.equal("$se_module", apiName)) {
	    return "se_module";
	}

	return apiName;
    }

    private void parseLog() throws TableLookupException {
	LogParser parser = new LogParser(this);
	try {
	    // Drives addLine and endRow for every line of the buffered log. Errors from writeRecord
	    // surface through failure; any other error in parsing is thrown here.
	    parser.parse(Strings.fromBytes(logBuffer.toByteArray(), 0, logBuffer.size()));
	}
	catch (Exception e) {
	    throw ExceptionUtil.wrap(e);
	}
    }

    private void downloadResult() throws TableLookupException {
	// Must be set before the archive is read, so onFileChunk writes log entries to logBuffer
	// rather than uploadBuffer.
	downloading = true;

	byte[] data = new JsonResponseHandler()
		.download(apiClient, resultUrl);

	// Extract the downloaded archive.
	BulkArchive archive = new BulkArchive(this);
	archive.load(data);
	archive.addOption("WriteToProgressEvent=true");

	// Read the archive entries.
	archive.readHeader();
	for (int i = 0; i < archive.rowCount(); i++) {
	    archive.setRow(i, "");
	}
	archive.finish("*");
    }

    private void pollStatus() throws TableLookupException {
	// onStatusResponse receives the reply, because this object is passed as the listener.
	String statusUrl = jobUrl + "/" + jobId;

	requestParams.put("requesttype", "get");
	requestParams.put("url", statusUrl);
	requestParams.put("repeatelementxpath", "/json");
	apiClient.send(new JsonResponseHandler(), requestParams, this);
    }

    private void submitJob() throws TableLookupException {
	String finder = null;
	// Also the base for the status URL in pollStatus.
	jobUrl = Strings.urlFor(baseUrl, "crm", "crm/bulk") + "write";

	// Build the JSON POST data.
	JsonBuilder postData = new JsonBuilder();
	postData.put("/json/operation", operation, ValueType.STRING);
	postData.put("/json/resource[0]/type", "data", ValueType.STRING);

	// For v2, module is a plain string. Otherwise it is an object with api_name and id.
	if (!Strings.equal(apiVersion, "v2")) {
	    postData.put("/json/resource[0]/module/api_name", moduleApiName,
		    ValueType.STRING);
	    postData.put("/json/resource[0]/module/id",
		    module.getProperty("id"), ValueType.STRING);
	}
	else {
	    postData.put("/json/resource[0]/module", moduleApiName,
		    ValueType.STRING);
	}
	postData.put("/json/resource[0]/file_id", fileId, ValueType.STRING);
	// Must equal the main entry name added to the zip in uploadFile.
	postData.put("/json/resource[0]/file_names[0]",
		"batch_" + moduleApiName + ".csv", ValueType.STRING);

	// If updating, choose the find_by field.
	if (Strings.equal(operation, "update")) {
	    // Attempt to update by ID.
	    if (Strings.toBoolean(
		    requestParams.get("bulkupdateoperationhasid"), false)) {
		// Update order: by id when the request says so, then by the external ID's API name, then
		// by id.
		postData.put("/json/resource[0]/find_by", "id",
			ValueType.STRING);
	    }
	    // Attempt to update by external ID.
	    else if (!Strings.isEmpty(externalIdField)) {
		// Get the external ID's API name.
		finder = fieldRegistry.get(externalIdField)
			.getProperty("other:apiname");
		postData.put("/json/resource[0]/find_by", finder,
			ValueType.STRING);
	    }
	    // Otherwise, match by "id".
	    else {
		postData.put("/json/resource[0]/find_by", "id",
			ValueType.STRING);
	    }
	}
	// If this is an upsert, pass the duplicate check field (single value
	// only for the bulk API), the external ID field or a default using the
	// find_by attribute.
	else if (Strings.equal(operation, "upsert")) {
	    // Use the given duplicate check fields.
	    if (!Strings.isEmpty(duplicateCheckValue)) {
		finder = duplicateCheckValue;
	    }
	    // There are no duplicate check fields, but, the user provided an
	    // external ID field.
	    else if (!Strings.isEmpty(externalIdField)) {
		// Get the external ID's API name.
		finder = fieldRegistry.get(externalIdField)
			.getProperty("other:apiname");
	    }
	    // Otherwise use a known override for the module, "Name" for
	    // custom modules, or "id".
	    else {
		// Fills apiNameOverrides, keyed by the normalized module name.
		loadApiNames();

		if (apiNameOverrides.containsKey(Strings.normalize(moduleName))) {
		    finder = apiNameOverrides.get(Strings.normalize(moduleName));
		}
		else if (Strings.equal(module.getProperty("generated_type"),
			"custom")) {
		    finder = "Name";
		}
		else {
		    finder = "id";
		}
	    }
	    postData.put("/json/resource[0]/find_by", finder, ValueType.STRING);
	}

	// Add each subform data file
	int resourceIndex = 1;
	// Resource 0 is the main batch, so subform resources start at 1.
	for (Enumeration<String> keys = subformFieldMap.keys(); keys
		.hasMoreElements();) {
	    String key = keys.nextElement();
	    postData.put("/json/resource[" + resourceIndex + "]/type",
		    "data", ValueType.STRING);
	    if (!Strings.equal(apiVersion, "v2")) {
		postData.put("/json/resource[" + resourceIndex
			+ "]/module/api_name", key, ValueType.STRING);
		postData.put("/json/resource[" + resourceIndex + "]/module/id",
			subformModuleIds.get(key), ValueType.STRING);
	    }
	    else {
		postData.put("/json/resource[" + resourceIndex + "]/module",
			key, ValueType.STRING);
	    }
	    postData.put("/json/resource[" + resourceIndex + "]/file_id",
		    fileId, ValueType.STRING);
	    postData.put("/json/resource[" + resourceIndex + "]/file_names[0]",
		    "batch_" + key + ".csv", ValueType.STRING);

	    // Add find_by for updates and upserts
	    if (Strings.equal(operation, "update")) {
		// Subform rows are found with the parent resource's finder, or id when there is none.
		if (Strings.isEmpty(finder)) {
		    postData.put("/json/resource[" + resourceIndex
			    + "]/find_by", "id", ValueType.STRING);
		}
		else {
		    postData.put("/json/resource[" + resourceIndex
			    + "]/find_by", finder, ValueType.STRING);
		}
	    }
	    else if (Strings.equal(operation, "upsert")) {
		postData.put("/json/resource[" + resourceIndex
			    + "]/find_by", "id", ValueType.STRING);
	    }

	    // Add the field mappings
	    ArrayList<String> mappings = subformFieldMap.get(key);
	    int mappingsIndex = 0;
	    // Stops one short, so the trailing Parent_Id_ header is mapped separately below. Example:
	    // [Qty, Price, Parent_Id_Items] maps Qty to 0 and Price to 1, and Parent_Id takes index 2.
	    for (; mappingsIndex < mappings.size() - 1; mappingsIndex++) {
		postData.put("/json/resource[" + resourceIndex
			+ "]/field_mappings[" + mappingsIndex + "]/api_name",
			mappings.get(mappingsIndex), ValueType.STRING);
		postData.put("/json/resource[" + resourceIndex
			+ "]/field_mappings[" + mappingsIndex + "]/index",
			Strings.toStr(mappingsIndex), ValueType.INT);
	    }

	    // Add the parent mapping after so that way we know the index
	    postData.put("/json/resource[" + resourceIndex
		    + "]/field_mappings[" + mappingsIndex + "]/api_name",
		    "Parent_Id", ValueType.STRING);
	    postData.put("/json/resource[" + resourceIndex
		    + "]/field_mappings[" + mappingsIndex + "]/index",
		    Strings.toStr(mappingsIndex), ValueType.INT);
	    // Links each subform row to the main CSV column that holds the parent row number.
	    postData.put(
		    "/json/resource[" + resourceIndex + "]/field_mappings["
			    + mappingsIndex + "]/parent_column_index",
		    parentColumnIndexes.get(key), ValueType.INT);
	    mappingsIndex++;

	    // The extra id or finder mapping takes the index after Parent_Id.
	    if (Strings.equal(operation, "update")) {
		if (Strings.isEmpty(finder)) {
		    postData.put("/json/resource[" + resourceIndex
			    + "]/field_mappings[" + mappingsIndex
			    + "]/api_name", "id", ValueType.STRING);
		}
		else {
		    postData.put("/json/resource[" + resourceIndex
			    + "]/field_mappings[" + mappingsIndex
			    + "]/api_name", finder, ValueType.STRING);
		}
		postData.put("/json/resource[" + resourceIndex
			+ "]/field_mappings[" + mappingsIndex + "]/index",
			Strings.toStr(mappingsIndex), ValueType.INT);
	    }
	    else if (Strings.equal(operation, "upsert")) {
		postData.put("/json/resource[" + resourceIndex
			+ "]/field_mappings[" + mappingsIndex + "]/api_name",
			"id", ValueType.STRING);
		postData.put("/json/resource[" + resourceIndex
			+ "]/field_mappings[" + mappingsIndex + "]/index",
			Strings.toStr(mappingsIndex), ValueType.INT);
	    }
	    resourceIndex++;
	}

	requestParams.put("requesttype", "post");
	requestParams.put("url", jobUrl);
	requestParams.put("postdata", postData.toString());
	requestParams.put("repeatelementxpath", "/json");

	// The result should contain our bulk job ID.
	JsonRecord[] results = apiClient
		.sendAll(new JsonResponseHandler(), requestParams);

	if (results.length > 0) {
	    // Left unset if the reply has no records. pollStatus then requests jobUrl + "/null".
	    jobId = results[0].get("details_id");
	}
    }

    private void uploadFile(String fileData, String orgId)
	    throws TableLookupException {
	BulkArchive archive = new BulkArchive(this);
	archive.addEntry("batch_" + moduleApiName + ".csv",
		new ByteArrayInputStream(Strings.toBytes(fileData)));

	// Add each subform batch file
	for (Enumeration<String> keys = subformBatches.keys(); keys
		.hasMoreElements();) {
	    String key = keys.nextElement();
	    archive.addEntry("batch_" + key + ".csv", new ByteArrayInputStream(
		    Strings.toBytes(subformBatches.get(key))));
	}
	// build() emits the zip through onFileChunk. downloading is still false here, so the bytes land
	// in uploadBuffer.
	archive.addOption("WriteToProgressEvent=true");
	archive.build();

	// Upload the zip file to Zoho CRM.
	String url = uploadUrl();

	MultipartBody fileBody = new MultipartBody();
	fileBody.write(uploadBuffer.toByteArray())
		.addHeader("Content-Disposition: form-data; name=\"file\"; "
			+ "filename=\"batch.zip\"")
		.addHeader(
			"Content-Type: application/zip");
	requestParams.put("requesttype", "post");
	requestParams.put("url", url);
	requestParams.put("repeatelementxpath", "/json");
	// The upload endpoint needs the org ID, fetched by getOrgId, as the zgid parameter.
	requestParams.put("zgid", orgId);

	apiClient
		.put("multipartrequestobject", fileBody);

	// The result should contain our uploaded file's ID.
	JsonRecord[] results = apiClient
		.sendAll(new JsonResponseHandler(), requestParams);

	if (results.length > 0) {
	    // Left unset if the reply has no records, and submitJob then sends a null file_id.
	    fileId = results[0].get("details_file_id");
	}

	// Clear the multipart object so that later requests don't send it.
	apiClient.put("multipartrequestobject",
		null);
    }

    private String uploadUrl() {
	if (Strings.equal(environment, "Sandbox")) {
	    return Strings.urlFor(baseUrl, "sandbox", "content") + "upload";
	}

	if (Strings.equal(environment, "Developer")) {
	    return Strings.urlFor(baseUrl, "developer", "content") + "upload";
	}

	return Strings.urlFor(baseUrl, "www", "content") + "upload";
    }

    private String getOrgId() throws TableLookupException {
	String orgId = null;
	String url = baseUrl + "org";

	requestParams.put("requesttype", "get");
	requestParams.put("url", url);
	requestParams.put("repeatelementxpath", "/json/org");

	JsonRecord[] records = apiClient
		.sendAll(new JsonResponseHandler(), requestParams);

	if (records.length > 0) {
	    // Returns null when the org request yields no record.
	    orgId = records[0].get("zgid");
	}

	return orgId;
    }

    /**
     * The callbacks from here through onRecords are required by the listener interfaces. This job
     * does not use them.
     */
    @Override
    public void onRowFlags(int columnCount, boolean[] flags) {
    }

    @Override
    public void onRowCount(int rowCount) {
    }

    @Override
    public void onCellBlock(String name, int column, int row, String cellType,
	    boolean[] cells) {
    }

    @Override
    public void onNameFlags(String[] names, boolean[] flags) {
    }

    @Override
    public void onNameRow(int column, String[] names) {
    }

    @Override
    public String getLabel() {
	return "";
    }

    @Override
    public void onStart(RequestContext parent) throws TableLookupException {
    }

    @Override
    public void onRecords(ArrayList<JsonRecord> records)
	    throws TableLookupException {
    }

    @Override
    public void addLine(String line) {
	// Fill the row buffer.
	rowBuffer.add(Strings.parseRow(line, null));
    }

    @Override
    public void endRow() {
	// The header row's width fixes the columns: the last three are status, record_id and errors.
	// Example: 6 buffered entries give indexes 3, 4 and 5.
	if (collectingHeaders) {
	    // Calculate the expected column indexes.
	    int count = rowBuffer.size();

	    statusIndexes.put("status", count - 3);
	    statusIndexes.put("record_id", count - 2);
	    statusIndexes.put("errors", count - 1);

	    collectingHeaders = false;
	}
	else {
	    // Get the status code.
	    String status = (String) rowBuffer.get(statusIndexes.get("status"));

	    // Get the record ID.
	    String id = (String) rowBuffer.get(statusIndexes.get("record_id"));

	    // Get any errors.
	    String error = (String) rowBuffer.get(statusIndexes.get("errors"));

	    try {
		writeRecord(session, id, status, null, error);
	    }
	    catch (TableLookupException e) {
		// endRow cannot throw checked exceptions. A later failure replaces an earlier one, and
		// runJob rethrows whichever is stored last.
		failure = e;
	    }
	}

	// Reset the buffer.
	rowBuffer = new Vector<Object>();
    }

    @Override
    public void onStatusResponse(JsonRecord status) throws TableLookupException {
	// Get the job status and any error message.
	jobStatus = status.get("status");

	if (Strings.equal(jobStatus, "COMPLETED")) {
	    // Read by downloadResult once the polling loop in runJob ends.
	    resultUrl = status
		    .get("result_download_url");
	}
	else if (Strings.equal(jobStatus, "FAILED")) {
	    String errorMessage = status
		    .get("resource_message");
	    // Thrown through pollStatus, which ends the polling loop in runJob.
	    throw ErrorFactory.create(262146, ErrorSource.HTTP,
		    errorMessage, new Object[0]);
	}
    }

    @Override
    public void onFileChunk(byte[] data, String id, long offset, int total) {
	// Write the chunk to the log buffer or the upload archive buffer.
	try {
	    if (downloading) {
		// Archive entries arrive with ids of the form "<module>-batch_<module>.csv". Only the main
		// batch's result log is kept.
		if (Strings.equal(id, moduleApiName + "-batch_"
			+ moduleApiName + ".csv")) {
		    logBuffer.write(data);
		}
	    }
	    else {
		uploadBuffer.write(data);
	    }
	}
	catch (IOException e) {
	    failure = e;
	}
    }
}
