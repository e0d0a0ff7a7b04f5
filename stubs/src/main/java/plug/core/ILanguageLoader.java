/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader<R> {
	R getRuntime(URI modelURI, Map<String, Object> options);
}
