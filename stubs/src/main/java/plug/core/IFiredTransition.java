/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

import java.util.Collection;

public interface IFiredTransition<C, A> {
	Collection<C> getTargets();

	A getAction();
}
