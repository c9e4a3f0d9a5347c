/*
 * Keeps a fixed catalogue of table and view descriptors for several API versions and hands out
 * case-insensitive lookups over one version at a time. When the class loads, registerTables fills
 * rowsByName with one descriptor list per version key and then derives nameMaps, which maps each
 * upper-cased title to its proper-case spelling. forVersion and getDefault create an instance
 * whose aliases and entries point at those shared static structures. resolveAlias, containsAlias,
 * getKeys and getRows then answer queries from those references. Each descriptor is a String
 * array: a kind of TABLE or VIEW, then alternating key and value strings, with the title at index
 * 2 in every row.
 */
package AlraTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Each instance holds only two references into the static maps, so creating one per lookup is
 * cheap.
 */
public class ApiTableRegistry {

    /**
     * Serves as the default version name and, upper-cased to "ZOHOCRM", as its map key, so any
     * casing of it finds the same entry.
     */
    private static final String ZOHO_CRM_VERSION = "ZohoCRM";

    /**
     * Maps each upper-case version key to that version's alias map. The loop in registerTables
     * builds it from rowsByName, so both maps end up with the same five keys: ZOHOCRM, V2, V2.1,
     * V4 and V8.
     */
    private static Hashtable<String, Hashtable<String, String>> nameMaps = new Hashtable<>();
    /**
     * Maps each upper-case version key to its descriptor list, kept in the order the add methods
     * append rows. ZOHOCRM and V8 hold two separate lists with identical content.
     */
    private static Hashtable<String, List<String[]>> rowsByName = new Hashtable<>();

    static {
        // The static field initializers above run before this block because they come first in the
        // source. If this block were moved above them, those initializers would replace the filled
        // maps with empty ones. Class initialization runs once, and the JVM makes its results
        // visible to every thread.
        registerTables();
    }

    /**
     * Starts empty so that a registry for an unknown version returns null from resolveAlias, false
     * from containsAlias and an empty array from getKeys instead of failing.
     */
    private Hashtable<String, String> aliases = new Hashtable<>();
    /**
     * Starts empty so that getRows on a registry for an unknown version returns an empty list;
     * forVersion replaces it with the shared list for a known version.
     */
    private List<String[]> entries = new ArrayList<>();

    /**
     * The constructor is private, so instances come only from forVersion and getDefault.
     */
    private ApiTableRegistry() {
        // Internal use only
    }

    /**
     * Returns the proper-case title for a name in any casing, or null for null, empty or unknown
     * input. For example, "contactroles" becomes "CONTACTROLES", which maps to "ContactRoles" in
     * all five versions. toUpperCase() here uses the default locale, as the key building in
     * registerTables does, so both sides are cased the same way.
     */
    public String resolveAlias(String alias) {
        String value = null;
        // The null check must come first; calling isEmpty or toUpperCase on a null alias would
        // throw.
        if (alias != null && !alias.isEmpty()) {
            String upperAlias = alias.toUpperCase();

            if (aliases.containsKey(upperAlias)) {
                value = aliases.get(upperAlias);
            }
        }
        return value;
    }

    /**
     * Returns the same list object held in rowsByName, not a copy. A change made through it is
     * seen by every registry of that version and by later forVersion calls.
     */
    public List<String[]> getRows() {
        return entries;
    }

    /**
     * This test is enough because alias map values are titles taken from rows, and a Hashtable
     * cannot store null values.
     */
    public boolean containsAlias(String alias) {
        return resolveAlias(alias) != null;
    }

    /**
     * Returns the upper-cased keys, such as "CONTACTROLES", not the titles. The order follows
     * Hashtable enumeration, not row order. For an unknown version the result is an empty array.
     */
    public String[] getKeys() {
        Enumeration<String> enumeration = aliases.keys();
        int index = 0;
        // The array is sized before enumerating. The shown code never changes an alias map after
        // class load, so the count and the enumeration agree.
        String[] aliasKeys = new String[aliases.size()];
        while (enumeration.hasMoreElements()) {
            aliasKeys[index] = enumeration.nextElement();
            index++;
        }

        return aliasKeys;
    }

    /**
     * Same as forVersion("ZohoCRM"). It yields the 25 rows from addExtendedEntries, the same
     * titles as V8.
     */
    public static ApiTableRegistry getDefault() throws TableLookupException {
        return forVersion(ZOHO_CRM_VERSION);
    }

    /**
     * Throws NullPointerException on a null version. Matches only the keys of nameMaps, not
     * rowsByName.
     */
    public static boolean isKnownVersion(String version) {
        // For example, "v2.1" matches as "V2.1", "v8" as "V8", and "V3" matches nothing.
        String upperVersion = version.toUpperCase();
        return nameMaps.containsKey(upperVersion);
    }

    /**
     * Upper-cases the version and returns a new registry each call, so a null version throws
     * NullPointerException. An unknown version does not fail; it yields a registry with the empty
     * defaults. The instance only receives references, so all registries of one version share one
     * alias map and one row list.
     */
    public static ApiTableRegistry forVersion(String version) throws TableLookupException {
        String upperVersion = version.toUpperCase();
        ApiTableRegistry registry = new ApiTableRegistry();
        // Only nameMaps is checked. registerTables gives rowsByName the same keys, so
        // rowsByName.get finds a list here too.
        if (nameMaps.containsKey(upperVersion)) {
            registry.aliases = nameMaps.get(upperVersion);
            registry.entries = rowsByName.get(upperVersion);
        }
        return registry;
    }

    // Builds the table/view lists for each supported API version.
    private static void registerTables() {

        List<String[]> rows = new ArrayList<>();
        // The list is registered before it is filled. This order is harmless because the map holds
        // the list reference, and later additions show through it.
        rowsByName.put(ZOHO_CRM_VERSION.toUpperCase(), rows);
        addZohoCrmRows(rows);

        rows = new ArrayList<>();
        addV2Rows(rows);
        rowsByName.put("V2", rows);

        rows = new ArrayList<>();
        addV21Rows(rows);
        rowsByName.put("V2.1", rows);

        rows = new ArrayList<>();
        // V4 has the same 19 titles as V2.1. It differs by isFieldsSupported pairs on three views.
        addBaseEntries(rows);
        rowsByName.put("V4", rows);

        rows = new ArrayList<>();
        // V8 gets its own list even though its content equals the default version's, so the two
        // are never the same object.
        addExtendedEntries(rows);
        rowsByName.put("V8", rows);

        // Each version's alias map: every row's title, upper-cased, mapped to the title.
        for (String version : rowsByName.keySet()) {
            // Keys come from row[2], so every row must keep its title at index 2. If two rows in
            // one version had titles equal ignoring case, the later title would win. The earlier
            // row would still be in getRows but would not be reachable by alias.
            Hashtable<String, String> aliases = new Hashtable<>();
            for (String[] row : rowsByName.get(version)) {
                aliases.put(row[2].toUpperCase(), row[2]);
            }
            // The loop runs over every key of rowsByName, so a new version needs only a
            // rowsByName.put above to get its alias map.
            nameMaps.put(version, aliases);
        }
    }

    // The default version lists the fullest set.
    private static void addZohoCrmRows(List<String[]> rows) {
        // Delegates to addExtendedEntries, so the default version and V8 differ only in being
        // separate lists.
        addExtendedEntries(rows);
    }

    /**
     * Fills the 15 V2 rows. V2.1 adds AllowedFromAddresses, EmailTemplates,
     * EmailTemplateAttachments and Pipeline to these.
     */
    private static void addV2Rows(List<String[]> rows) {
        // The pairs in this row come in a different order from ContactRoles in the later versions.
        // The only position this class reads is index 2.
        rows.add(new String[] { "TABLE", "title", "ContactRoles", "desc",
                "Get, add, update, or delete the list of contact roles", "other:repeatelementxpath",
                "/json/contact_roles", "other:moduleapiname", "Contacts/roles", "other:postDataXPathPrefix",
                "/json/contact_roles[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath",
                "true", "other:supportsPagination", "false",
                "other:supportgetdeleted", "false", "other:upsertable", "false" });
        // This is the only V2 TABLE besides ContactRoles. Both name a moduleapiname and a
        // postDataXPathPrefix with a {0} inside brackets.
        rows.add(new String[] { "TABLE", "title", "Currencies", "desc",
                "Get, add or update currencies to your organization.", "other:repeatelementxpath", "/json/currencies",
                "other:moduleapiname", "org/currencies", "other:postDataXPathPrefix", "/json/currencies[{0}]/",
                "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:updateKeyInDetailsObject",
                "true",
                "other:upsertable", "false" });
        rows.add(new String[] { "VIEW", "title", "CustomFieldHistoryTracking", "desc",
                "Query information regarding histories for a particular custom field.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/data", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Fields", "desc",
                "To get the field metadata for the specified module.", "other:repeatelementxpath",
                "/json/fields/pick_list_values", "other:isstatictable", "true", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Layouts", "desc",
                "To get the layouts metadata for the specified module.", "other:repeatelementxpath",
                "/json/layouts/profiles/_default_view", "other:isstatictable", "true",
                "other:supportgetdeleted", "false" });
        // ListFields carries ignorePermissionError here, in V2.1 and in V4; V8 replaces it with a
        // fixedFilterParam pair.
        rows.add(new String[] { "VIEW", "title", "ListFields", "desc",
                "Get the field metadata for the specified module.", "other:repeatelementxpath", "/json/fields/",
                "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:ignorePermissionError",
                "true" });
        rows.add(new String[] { "VIEW", "title", "ModuleAttachedFiles", "desc",
                "Retrieves all the files attached to a specified module.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/data", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Modules", "desc",
                "To get the modules metadata for the specified account.", "other:repeatelementxpath", "/json/modules",
                "other:isstatictable", "true", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Organizations", "desc",
                "Query information regarding organizations.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/org", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Profiles", "desc",
                "Query information regarding profiles.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/profiles", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "RecordCount", "desc",
                "To fetch the total number of records in the module.", "other:repeatelementxpath", "/json/",
                "other:isstatictable", "true", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Roles", "desc",
                "Query information regarding roles.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/roles", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "StageHistories", "desc",
                "Query information regarding stage histories for a particular deal.",
                "other:isstatictable", "true", "other:repeatelementxpath", "/json/data",
                "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Territories", "desc",
                "Get the list of territories enabled for your organization.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/territories", "other:supportgetdeleted", "false" });
        // UsersInternal is the only row with an isinternal pair. It has no supportgetdeleted pair,
        // unlike the other rows of this version.
        rows.add(new String[] { "VIEW", "title", "UsersInternal", "desc",
                "Query information regarding users.", "other:isstatictable", "true", "other:repeatelementxpath",
                "/json/users", "other:isinternal", "true" });
    }

    /**
     * Fills the 19 V2.1 rows: the V2 titles plus AllowedFromAddresses, EmailTemplateAttachments,
     * EmailTemplates and Pipeline.
     */
    private static void addV21Rows(List<String[]> rows) {
        rows.add(new String[] { "VIEW", "title", "AllowedFromAddresses", "desc",
                "To get the list of email addresses that you can send emails from.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/from_addresses", "other:supportsPagination", "false",
                "other:supportgetdeleted", "false" });
        rows.add(new String[] { "TABLE", "title", "ContactRoles", "desc",
                "Get, add, update, or delete the list of contact roles", "other:repeatelementxpath",
                "/json/contact_roles","other:moduleapiname",
                "Contacts/roles","other:postDataXPathPrefix","/json/contact_roles[{0}]/",
                "other:parseErrorWithRepeatElementXPath", "true", "other:isstatictable", "true",
                "other:supportsPagination", "false",
                "other:supportgetdeleted", "false", "other:upsertable", "false" });
        rows.add(new String[] { "TABLE", "title", "Currencies", "desc",
                "Get, add or update currencies to your organization.", "other:repeatelementxpath", "/json/currencies",
                "other:moduleapiname","org/currencies","other:postDataXPathPrefix",
                "/json/currencies[{0}]/","other:isstatictable", "true", "other:supportgetdeleted", "false",
                "other:updateKeyInDetailsObject", "true","other:upsertable", "false" });
        rows.add(new String[] { "VIEW", "title", "CustomFieldHistoryTracking", "desc",
                "Query information regarding histories for a particular custom field.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/data", "other:supportgetdeleted", "false" });
        // This row names both repeatelementxpath and a deeper subrepeatelement path under the same
        // email_templates element. It also sets possiblepathscontainid to "false".
        rows.add(new String[] { "VIEW", "title", "EmailTemplateAttachments", "desc",
                "To fetch the email template attachments in a module.", "other:isstatictable", "true",
                "other:supportsPagination", "false", "other:repeatelementxpath", "/json/email_templates",
                "other:subrepeatelement","/json/email_templates/attachments","other:possiblepathscontainid", "false",
                "other:supportgetdeleted","false" });
        rows.add(new String[] { "VIEW", "title", "EmailTemplates", "desc",
                "To fetch the email templates in a module.", "other:repeatelementxpath", "/json/email_templates",
                "other:isstatictable", "true", "other:supportsPagination", "false",
                "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Fields", "desc",
                "To get the field metadata for the specified module.", "other:repeatelementxpath",
                "/json/fields/pick_list_values", "other:isstatictable", "true", "other:supportgetdeleted",
                "false" });
        rows.add(new String[] { "VIEW", "title", "Layouts", "desc",
                "To get the layouts metadata for the specified module.", "other:repeatelementxpath",
                "/json/layouts/profiles/_default_view", "other:isstatictable", "true",
                "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "ListFields", "desc",
                "Get the field metadata for the specified module.", "other:repeatelementxpath", "/json/fields/",
                "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:ignorePermissionError",
                "true" });
        rows.add(new String[] { "VIEW", "title", "ModuleAttachedFiles", "desc",
                "Retrieves all the files attached to a specified module.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/data", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Modules", "desc",
                "To get the modules metadata for the specified account.", "other:repeatelementxpath", "/json/modules",
                "other:isstatictable", "true", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Organizations", "desc",
                "Query information regarding organizations.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/org", "other:supportgetdeleted", "false" });
        // Pipeline is a TABLE without a moduleapiname pair, unlike ContactRoles and Currencies. It
        // is the only row in this list with updateRequestHasFilterParams.
        rows.add(new String[] { "TABLE", "title", "Pipeline", "desc",
                "To fetch the details of all or a specific pipeline in the Deals module.",
                "other:repeatelementxpath", "/json/pipeline/","other:postDataXPathPrefix",
                "/json/pipeline[{0}]/", "other:isstatictable", "true","other:parseErrorWithRepeatElementXPath", "true",
                "other:supportsPagination", "false","other:supportgetdeleted", "false", "other:updateRequestHasFilterParams",
                "true" });
        rows.add(new String[] { "VIEW", "title", "Profiles", "desc",
                "Query information regarding profiles.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/profiles", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "RecordCount", "desc",
                "To fetch the total number of records in the module.", "other:repeatelementxpath", "/json/",
                "other:isstatictable", "true", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Roles", "desc",
                "Query information regarding roles.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/roles", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "StageHistories", "desc",
                "Query information regarding stage histories for a particular deal.",
                "other:isstatictable", "true", "other:repeatelementxpath", "/json/data",
                "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "Territories", "desc",
                "Get the list of territories enabled for your organization.", "other:isstatictable", "true",
                "other:repeatelementxpath", "/json/territories", "other:supportgetdeleted", "false" });
        rows.add(new String[] { "VIEW", "title", "UsersInternal", "desc",
                "Query information regarding users.", "other:isstatictable", "true", "other:repeatelementxpath",
                "/json/users", "other:isinternal", "true" });
    }

	// Holds the list of table descriptors and two helpers that fill a list with the base and extended table definitions.
	private List<String[]> tableDescriptors = new ArrayList<>();

	/**
	 * Fills the 19 V4 rows. The titles match V2.1, and CustomFieldHistoryTracking,
	 * ModuleAttachedFiles and StageHistories each gain an isFieldsSupported pair set to "true".
	 */
	private static void addBaseEntries(List<String[]> entries) {
		entries.add(new String[]{"VIEW", "title", "AllowedFromAddresses", "desc", "To get the list of email addresses that you can send emails from.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/from_addresses", "other:supportsPagination", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"TABLE", "title", "ContactRoles", "desc", "Get, add, update, or delete the list of contact roles", "other:repeatelementxpath", "/json/contact_roles", "other:moduleapiname", "Contacts/roles", "other:postDataXPathPrefix", "/json/contact_roles[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false", "other:upsertable", "false"});
		entries.add(new String[]{"TABLE", "title", "Currencies", "desc", "Get, add or update currencies to your organization.", "other:repeatelementxpath", "/json/currencies", "other:moduleapiname", "org/currencies", "other:postDataXPathPrefix", "/json/currencies[{0}]/", "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:updateKeyInDetailsObject", "true", "other:upsertable", "false"});
		// This is the first of the three rows here with isFieldsSupported. The other two are
		// ModuleAttachedFiles and StageHistories.
		entries.add(new String[]{"VIEW", "title", "CustomFieldHistoryTracking", "desc", "Query information regarding histories for a particular custom field.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "EmailTemplateAttachments", "desc", "To fetch the email template attachments in a module.", "other:isstatictable", "true", "other:supportsPagination", "false", "other:repeatelementxpath", "/json/email_templates", "other:subrepeatelement", "/json/email_templates/attachments", "other:possiblepathscontainid", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "EmailTemplates", "desc", "To fetch the email templates in a module.", "other:repeatelementxpath", "/json/email_templates", "other:isstatictable", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Fields", "desc", "To get the field metadata for the specified module.", "other:repeatelementxpath", "/json/fields/pick_list_values", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Layouts", "desc", "To get the layouts metadata for the specified module.", "other:repeatelementxpath", "/json/layouts/profiles/_default_view", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "ListFields", "desc", "Get the field metadata for the specified module.", "other:repeatelementxpath", "/json/fields/", "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:ignorePermissionError", "true"});
		entries.add(new String[]{"VIEW", "title", "ModuleAttachedFiles", "desc", "Retrieves all the files attached to a specified module.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Modules", "desc", "To get the modules metadata for the specified account.", "other:repeatelementxpath", "/json/modules", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Organizations", "desc", "Query information regarding organizations.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/org", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"TABLE", "title", "Pipeline", "desc", "To fetch the details of all or a specific pipeline in the Deals module.", "other:repeatelementxpath", "/json/pipeline/", "other:postDataXPathPrefix", "/json/pipeline[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false", "other:updateRequestHasFilterParams", "true"});
		entries.add(new String[]{"VIEW", "title", "Profiles", "desc", "Query information regarding profiles.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/profiles", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "RecordCount", "desc", "To fetch the total number of records in the module.", "other:repeatelementxpath", "/json/", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Roles", "desc", "Query information regarding roles.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/roles", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "StageHistories", "desc", "Query information regarding stage histories for a particular deal.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Territories", "desc", "Get the list of territories enabled for your organization.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/territories", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "UsersInternal", "desc", "Query information regarding users.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/users", "other:isinternal", "true"});
	}

	/**
	 * Fills 25 rows for both V8 and the default version: every V4 title plus EmailDrafts,
	 * InventoryTemplates, RecycleBin, Tags, UserGroups and UserGroupSources.
	 */
	private static void addExtendedEntries(List<String[]> entries) {
		entries.add(new String[]{"VIEW", "title", "AllowedFromAddresses", "desc", "To get the list of email addresses that you can send emails from.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/from_addresses", "other:supportsPagination", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"TABLE", "title", "ContactRoles", "desc", "Get, add, update, or delete the list of contact roles", "other:repeatelementxpath", "/json/contact_roles", "other:moduleapiname", "Contacts/roles", "other:postDataXPathPrefix", "/json/contact_roles[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false", "other:upsertable", "false"});
		entries.add(new String[]{"TABLE", "title", "Currencies", "desc", "Get, add or update currencies to your organization.", "other:repeatelementxpath", "/json/currencies", "other:moduleapiname", "org/currencies", "other:postDataXPathPrefix", "/json/currencies[{0}]/", "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:updateKeyInDetailsObject", "true", "other:upsertable", "false"});
		entries.add(new String[]{"VIEW", "title", "CustomFieldHistoryTracking", "desc", "Query information regarding histories for a particular custom field.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		// EmailDrafts is the only row that sets maxPageSize, here to "10".
		entries.add(new String[]{"TABLE", "title", "EmailDrafts", "desc", "Query, create, update or delete email drafts associated with a record in Zoho CRM account.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/__email_drafts", "other:postDataXPathPrefix", "/json/__email_drafts[{0}]/", "other:maxPageSize", "10", "other:parseErrorWithRepeatElementXPath", "true", "other:upsertable", "false", "other:supportgetdeleted", "false", "other:updatekeyindetailsobject", "true"});
		entries.add(new String[]{"VIEW", "title", "EmailTemplateAttachments", "desc", "To fetch the email template attachments in a module.", "other:isstatictable", "true", "other:supportsPagination", "false", "other:repeatelementxpath", "/json/email_templates", "other:subrepeatelement", "/json/email_templates/attachments", "other:possiblepathscontainid", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "EmailTemplates", "desc", "To fetch the email templates in a module.", "other:repeatelementxpath", "/json/email_templates", "other:isstatictable", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false"});
		// Fields has the same pairs as in the other versions but lists isstatictable before
		// repeatelementxpath.
		entries.add(new String[]{"VIEW", "title", "Fields", "desc", "To get the field metadata for the specified module.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/fields/pick_list_values", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "InventoryTemplates", "desc", "To fetch the details of inventory templates.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/inventory_templates", "other:supportsPagination", "false", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Layouts", "desc", "To get the layouts metadata for the specified module.", "other:repeatelementxpath", "/json/layouts/profiles/_default_view", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		// ListFields here has a fixedFilterParam pair in place of the ignorePermissionError pair
		// used by the earlier versions.
		entries.add(new String[]{"VIEW", "title", "ListFields", "desc", "Get the field metadata for the specified module.", "other:repeatelementxpath", "/json/fields/", "other:isstatictable", "true", "other:supportgetdeleted", "false", "other:fixedFilterParam", "include=allowed_permissions_to_update"});
		entries.add(new String[]{"VIEW", "title", "ModuleAttachedFiles", "desc", "Retrieves all the files attached to a specified module.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Modules", "desc", "To get the modules metadata for the specified account.", "other:repeatelementxpath", "/json/modules", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "Organizations", "desc", "Query information regarding organizations.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/org", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"TABLE", "title", "Pipeline", "desc", "To fetch the details of all or a specific pipeline in the Deals module.", "other:repeatelementxpath", "/json/pipeline/", "other:postDataXPathPrefix", "/json/pipeline[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath", "true", "other:supportsPagination", "false", "other:supportgetdeleted", "false", "other:updateRequestHasFilterParams", "true"});
		entries.add(new String[]{"VIEW", "title", "Profiles", "desc", "Query information regarding profiles.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/profiles", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "RecordCount", "desc", "To fetch the total number of records in the module.", "other:repeatelementxpath", "/json/", "other:isstatictable", "true", "other:supportgetdeleted", "false"});
		// RecycleBin is a VIEW that still names a moduleapiname and an upsertable pair. With
		// UserGroups, it is one of two rows setting sendFiltersInGroupObject, and it is the only
		// row setting supportsserversidecount.
		entries.add(new String[]{"VIEW", "title", "RecycleBin", "desc", "Query the records in the Recycle Bin in your CRM account.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/recycle_bin", "other:moduleapiname", "settings/recycle_bin", "other:parseErrorWithRepeatElementXPath", "true", "other:upsertable", "false", "other:supportgetdeleted", "false", "other:sendFiltersInGroupObject", "true", "other:supportsserversidecount", "true"});
		entries.add(new String[]{"VIEW", "title", "Roles", "desc", "Query information regarding roles.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/roles", "other:supportgetdeleted", "false"});
		entries.add(new String[]{"VIEW", "title", "StageHistories", "desc", "Query information regarding stage histories for a particular deal.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/data", "other:isFieldsSupported", "true", "other:supportgetdeleted", "false"});
		// Tags is the only row with splitBulkPostBodyBy, here set to "ModuleName". It also has
		// both updateRequestHasFilterParams and updatekeyindetailsobject.
		entries.add(new String[]{"TABLE", "title", "Tags", "desc", "Fetch, create, update or delete tags which are keywords that help to categorize records based on their characteristics.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/tags", "other:moduleapiname", "settings/tags", "other:postDataXPathPrefix", "/json/tags[{0}]/", "other:supportsPagination", "false", "other:parseErrorWithRepeatElementXPath", "true", "other:supportgetdeleted", "false", "other:upsertable", "false", "other:splitBulkPostBodyBy", "ModuleName", "other:updateRequestHasFilterParams", "true", "other:updatekeyindetailsobject", "true"});
		// Territories gains a fixedFilterParam whose value lists three comma-separated include
		// items; the earlier versions' Territories rows have none.
		entries.add(new String[]{"VIEW", "title", "Territories", "desc", "Get the list of territories enabled for your organization.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/territories", "other:supportgetdeleted", "false", "other:fixedFilterParam", "include=lead_rule_criteria,account_rule_criteria,deal_rule_criteria"});
		// UserGroups combines a postDataXPathPrefix with a fixedFilterParam and
		// sendFiltersInGroupObject.
		entries.add(new String[]{"TABLE", "title", "UserGroups", "desc", "Query, create, update or delete information regarding groups to manage a set of common records.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/user_groups", "other:moduleapiname", "settings/user_groups", "other:postDataXPathPrefix", "/json/user_groups[{0}]/", "other:parseErrorWithRepeatElementXPath", "true", "other:upsertable", "false", "other:supportgetdeleted", "false", "other:fixedFilterParam", "include=sources_count", "other:sendFiltersInGroupObject", "true", "other:updatekeyindetailsobject", "true"});
		// The moduleapiname of UserGroupSources contains a {UserGroupId} segment inside braces. It
		// is a VIEW, so it has no postDataXPathPrefix.
		entries.add(new String[]{"VIEW", "title", "UserGroupSources", "desc", "Query the sources (Users, Roles, Territories, UserGroups) of user groups.", "other:isstatictable", "true", "other:repeatelementxpath", "/json/sources", "other:moduleapiname", "settings/user_groups/{UserGroupId}/sources", "other:upsertable", "false", "other:supportgetdeleted", "false"});
		// As in the other versions, UsersInternal has no supportgetdeleted pair. Here isinternal
		// comes before repeatelementxpath.
		entries.add(new String[]{"VIEW", "title", "UsersInternal", "desc", "Query information regarding users.", "other:isstatictable", "true", "other:isinternal", "true", "other:repeatelementxpath", "/json/users"});
	}

}
