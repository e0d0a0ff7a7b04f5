/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core.defaults;

public abstract class DefaultConfiguration<T> {
	public abstract T createCopy();
}
