/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

public interface ILanguagePlugin<R> {
	String[] getExtensions();

	String getName();

	ILanguageLoader<R> getLoader();

	IRuntimeView getRuntimeView(R runtime);
}
