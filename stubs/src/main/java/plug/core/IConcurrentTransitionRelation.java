/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

public interface IConcurrentTransitionRelation<T, C, F> extends ITransitionRelation<C, F> {
	T createCopy();
}
