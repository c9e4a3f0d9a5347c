package AlraTra;

import java.util.Hashtable;

/**
 * Finds modules through the API and marks jobs' results complete.
 */
public class ModuleLookup {
	// The module whose API name is moduleId; null, or with required an error, when none is.
	public static ModuleInfo find(RequestContext context, String moduleId, boolean required)
		throws TableLookupException {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("requesttype", "get");
		params.put("url", context.settings.get("URL") + "settings/modules");
		params.put("repeatelementxpath", "/json/modules");
		for (JsonRecord record : new ApiClient().sendAll(new JsonResponseHandler(), params)) {
			if (Strings.equal(record.get("api_name"), moduleId)) {
				return new ModuleInfo(record);
			}
		}
		if (required) {
			throw ErrorFactory.create(262147, ErrorSource.HTTP, "The module {0} was not found.",
				new Object[] { moduleId });
		}
		return null;
	}

	public static void finish(Object listener, Session session, String listenerId) {
		session.finished.add(listenerId);
	}
}
