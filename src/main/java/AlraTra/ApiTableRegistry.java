package AlraTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ApiTableRegistry {

    private static final String ZOHO_CRM_VERSION = "ZohoCRM";

    /**
     * Version key, upper-cased, mapped to that version's alias map (alias to value).
     */
    private static Hashtable<String, Hashtable<String, String>> nameMaps = new Hashtable<>();
    /**
     * Version key, upper-cased, mapped to that version's row list. Keys must be upper-case because
     * lookups upper-case the requested version.
     */
    private static Hashtable<String, List<String[]>> rowsByName = new Hashtable<>();

    /**
     * Defaults stay empty when the requested version is unknown, so lookups return null and
     * getRows returns an empty list.
     */
    private Hashtable<String, String> aliases = new Hashtable<>();
    private List<String[]> entries = new ArrayList<>();

    private ApiTableRegistry() {
        // Internal use only
    }

    /**
     * Lookup is case-insensitive only if the alias map's keys are stored upper-cased. Null, empty
     * or unknown aliases all yield null.
     */
    public String resolveAlias(String alias) {
        String value = null;
        if (alias != null && !alias.isEmpty()) {
            // toUpperCase uses the default locale, so stored keys must match that locale's
            // upper-casing.
            String upperAlias = alias.toUpperCase();

            if (aliases.containsKey(upperAlias)) {
                value = aliases.get(upperAlias);
            }
        }
        return value;
    }

    /**
     * Returns the live list shared by all registries of this version, so a caller's changes are
     * seen by all of them.
     */
    public List<String[]> getRows() {
        return entries;
    }

    public boolean containsAlias(String alias) {
        return resolveAlias(alias) != null;
    }

    /**
     * Snapshot of the alias keys in Hashtable enumeration order, which is unspecified. Sorting is
     * left to callers.
     */
    public String[] getKeys() {
        Enumeration<String> enumeration = aliases.keys();
        int index = 0;
        String[] aliasKeys = new String[aliases.size()];
        while (enumeration.hasMoreElements()) {
            aliasKeys[index] = enumeration.nextElement();
            index++;
        }

        return aliasKeys;
    }

    /**
     * Passes "ZohoCRM", which forVersion upper-cases to "ZOHOCRM", the key under which
     * registerTables stores its rows.
     */
    public static ApiTableRegistry getDefault() throws TableLookupException {
        return forVersion(ZOHO_CRM_VERSION);
    }

    /**
     * Throws NullPointerException on null data. Matches only the keys of nameMaps, not rowsByName.
     */
    public static boolean isKnownVersion(String data) {
        String upperVersion = data.toUpperCase();
        return nameMaps.containsKey(upperVersion);
    }

    /**
     * Never throws for an unknown version: the registry comes back with no aliases and an empty
     * row list. A null version throws NullPointerException from toUpperCase.
     */
    public static ApiTableRegistry forVersion(String data) throws TableLookupException {
        String upperVersion = data.toUpperCase();
        ApiTableRegistry registry = new ApiTableRegistry();
        if (nameMaps.containsKey(upperVersion)) {
            // Assigns the shared static map and list, not copies, so every registry for one
            // version sees the same data.
            registry.aliases = nameMaps.get(upperVersion);
            registry.entries = rowsByName.get(upperVersion);
        }
        return registry;
    }

    // Builds the table/view lists for each supported API version.
    private static void registerTables() {

        List<String[]> rows = new ArrayList<>();
        // The list is stored before it is filled. This works because the map keeps the reference,
        // so rows added afterwards are visible through it.
        rowsByName.put(ZOHO_CRM_VERSION.toUpperCase(), rows);
        addZohoCrmRows(rows);

        rows = new ArrayList<>();
        addV2Rows(rows);
        // Version keys are written already upper-cased, because forVersion upper-cases its input
        // before lookup.
        rowsByName.put("V2", rows);

        rows = new ArrayList<>();
        addV21Rows(rows);
        rowsByName.put("V2.1", rows);

        rows = new ArrayList<>();
        addBaseEntries(rows);
        rowsByName.put("V4", rows);

        rows = new ArrayList<>();
        addExtendedEntries(rows);
        rowsByName.put("V8", rows);
    }

    private static void addZohoCrmRows(List<String[]> rows) {
    }

    /**
     * Each row is a kind ("TABLE" or "VIEW") at index 0, then alternating key/value pairs, so row
     * lengths are odd. In these rows "title" and "desc" always take indexes 1 to 4. The order of
     * the "other:" keys varies, so read them by key, not by position.
     */
    private static void addV2Rows(List<String[]> rows) {
        // The "{0}" in the postDataXPathPrefix value is kept literally here. Only TABLE rows carry
        // moduleapiname or postDataXPathPrefix.
        rows.add(new String[] { "TABLE", "title", "ContactRoles", "desc",
                "Get, add, update, or delete the list of contact roles", "other:repeatelementxpath",
                "/json/contact_roles", "other:moduleapiname", "Contacts/roles", "other:postDataXPathPrefix",
                "/json/contact_roles[{0}]/", "other:isstatictable", "true", "other:parseErrorWithRepeatElementXPath",
                "true", "other:supportsPagination", "false",
                "other:supportgetdeleted", "false", "other:upsertable", "false" });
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
        // This row sets "other:isinternal" and has no supportgetdeleted pair, unlike the other
        // views.
        rows.add(new String[] { "VIEW", "title", "UsersInternal", "desc",
                "Query information regarding users.", "other:isstatictable", "true", "other:repeatelementxpath",
                "/json/users", "other:isinternal", "true" });
    }

    /**
     * Repeats every V2 row and adds AllowedFromAddresses, EmailTemplateAttachments, EmailTemplates
     * and Pipeline. A change to a shared row must be made in both methods.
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
        // Uses a repeat path plus a nested subrepeatelement path under it, so each template can
        // yield several attachment rows.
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
        // The only TABLE here without a moduleapiname pair. Its repeat path keeps a trailing
        // slash, while postDataXPathPrefix indexes the element.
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

}
