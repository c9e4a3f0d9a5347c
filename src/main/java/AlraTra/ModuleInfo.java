package AlraTra;

/**
 * A module's metadata as the API gives it.
 */
public class ModuleInfo {
	private final JsonRecord record;

	ModuleInfo(JsonRecord record) {
		this.record = record;
	}

	// other:moduleapiname is the module's api_name.
	public String getProperty(String name) {
		return record.get(Strings.equal(name, "other:moduleapiname") ? "api_name" : name);
	}
}
