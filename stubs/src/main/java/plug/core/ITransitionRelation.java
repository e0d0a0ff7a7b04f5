/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

import java.util.Collection;
import java.util.Set;

public interface ITransitionRelation<C, F> {
	Set<C> initialConfigurations();

	Collection<F> fireableTransitionsFrom(C configuration);

	IFiredTransition<C, ?> fireOneTransition(C source, F fireable);

	/** A runtime without atomic propositions keeps this null. */
	default IAtomicPropositionsEvaluator<C, F> getAtomicPropositionEvaluator() {
		return null;
	}
}
