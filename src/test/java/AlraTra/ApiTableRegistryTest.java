/*
 * Checks that ApiTableRegistry gives each API version its own set of table titles, that version
 * names are matched without regard to case, and that table aliases resolve without regard to case.
 * The expected lists are built cumulatively: each version adds titles to the previous one, and
 * lists are sorted so that only membership is compared, never registry order. An unknown version
 * gives an empty registry rather than an error.
 */
package AlraTra;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class ApiTableRegistryTest {
	/**
	 * The 15 titles of the base version; V21 adds 4 more (19 in total) and V8 adds 6 more (25 in
	 * total).
	 */
	private static final List<String> V2 = Arrays.asList("ContactRoles", "Currencies",
			"CustomFieldHistoryTracking", "Fields", "Layouts", "ListFields", "ModuleAttachedFiles", "Modules",
			"Organizations", "Profiles", "RecordCount", "Roles", "StageHistories", "Territories", "UsersInternal");
	private static final List<String> V21 = plus(V2, "AllowedFromAddresses", "EmailTemplateAttachments",
			"EmailTemplates", "Pipeline");
	private static final List<String> V8 = plus(V21, "EmailDrafts", "InventoryTemplates", "RecycleBin", "Tags",
			"UserGroups", "UserGroupSources");

	/**
	 * Sorting here matches the sorted output of titles, so the comparisons with assertEquals
	 * ignore order.
	 */
	private static List<String> plus(List<String> base, String... more) {
		List<String> all = new ArrayList<>(base);
		all.addAll(Arrays.asList(more));
		Collections.sort(all);
		return all;
	}

	private static List<String> titles(ApiTableRegistry registry) {
		List<String> titles = new ArrayList<>();
		// The title is read from column 2 of each registry row.
		for (String[] row : registry.getRows()) {
			titles.add(row[2]);
		}
		Collections.sort(titles);
		return titles;
	}

	private static List<String> titles(String version) throws Exception {
		return titles(ApiTableRegistry.forVersion(version));
	}

	@Test
	public void eachVersionListsItsOwnTitles() throws Exception {
		// 19 is the 15 V2 titles plus the 4 added in V21.
		assertEquals(19, ApiTableRegistry.forVersion("v2.1").getRows().size());
		assertEquals(V21, titles("v2.1"));
		assertEquals(V2, titles("V2"));
		// V4 must give exactly the V2.1 set, with none of the V8 additions.
		assertEquals(V21, titles("V4"));
		assertEquals(V8, titles("V8"));
		assertTrue(titles("V8").contains("Tags"));
		assertFalse(titles("V4").contains("Tags"));
		assertEquals(V8, titles(ApiTableRegistry.getDefault()));
	}

	@Test
	public void onlyRegisteredVersionsAreKnown() throws Exception {
		// The same versions pass in lower and upper case.
		for (String v : new String[] { "zohocrm", "ZohoCRM", "v2", "V2.1", "v4", "V8" }) {
			assertTrue(v, ApiTableRegistry.isKnownVersion(v));
		}
		assertFalse(ApiTableRegistry.isKnownVersion("V3"));
		// An unregistered version still returns a registry, with no rows and no aliases.
		ApiTableRegistry unknown = ApiTableRegistry.forVersion("V3");
		assertTrue(unknown.getRows().isEmpty());
		assertNull(unknown.resolveAlias("ContactRoles"));
	}

	@Test
	public void aliasesResolveInAnyCase() throws Exception {
		ApiTableRegistry registry = ApiTableRegistry.forVersion("V2");
		assertEquals("ContactRoles", registry.resolveAlias("contactroles"));
		assertEquals("ContactRoles", registry.resolveAlias("CONTACTROLES"));
		assertTrue(registry.containsAlias("contactRoles"));
		assertNull(registry.resolveAlias("Tags"));
		assertFalse(registry.containsAlias("Tags"));
		// A null alias gives null and false rather than an exception.
		assertNull(registry.resolveAlias(null));
		assertFalse(registry.containsAlias(null));
	}

	@Test
	public void keysAreUpperCasedTitles() throws Exception {
		// Keys are compared after sorting, because only the set is asserted. Locale.ROOT keeps the
		// upper-casing free of the default locale.
		List<String> keys = new ArrayList<>(Arrays.asList(ApiTableRegistry.forVersion("V8").getKeys()));
		Collections.sort(keys);
		List<String> expected = new ArrayList<>();
		for (String title : V8) {
			expected.add(title.toUpperCase(Locale.ROOT));
		}
		Collections.sort(expected);
		assertEquals(expected, keys);
	}
}
