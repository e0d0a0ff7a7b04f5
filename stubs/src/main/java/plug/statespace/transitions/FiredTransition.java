/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.statespace.transitions;

import java.util.Collection;
import java.util.Collections;

import plug.core.IFiredTransition;

public class FiredTransition<C, A> implements IFiredTransition<C, A> {
	public final C source;
	private final Collection<C> targets;
	private final A action;

	public FiredTransition(C source, Collection<C> targets, A action) {
		this.source = source;
		this.targets = targets;
		this.action = action;
	}

	public FiredTransition(C source, C target, A action) {
		this(source, Collections.singleton(target), action);
	}

	@Override
	public Collection<C> getTargets() {
		return targets;
	}

	@Override
	public A getAction() {
		return action;
	}
}
