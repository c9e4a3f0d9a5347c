package AlraTra;

/**
 * Makes request contexts.
 */
public class RequestContextFactory {
	public RequestContext build() {
		return new RequestContext();
	}
}
