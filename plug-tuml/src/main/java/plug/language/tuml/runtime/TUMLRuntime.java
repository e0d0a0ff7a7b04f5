/*
 * Exposes a TUML model as a transition relation over byte-buffer configurations, with one
 * Composite as the shared interpreter. Each query decodes the given configuration into that
 * Composite. It then either lists the fireable transitions or fires one and snapshots the new
 * state with getCurrentState. The query methods are synchronized because each one overwrites that
 * Composite, and TUMLRuntimeView locks the same monitor.
 */
package plug.language.tuml.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.transitions.FiredTransition;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;

public class TUMLRuntime implements ITransitionRelation<TUMLConfiguration, Pair<ActiveObject, Transition>> {
	
	/**
	 * This must be set through setInstance before any query. Every call decodes into it and reads
	 * from it.
	 */
	public Composite instance;
	
	public void setInstance( Composite instance ) {
		this.instance = instance;
	}
	
	public boolean initializeRuntime() {
		return true;
	}

	public synchronized Set<TUMLConfiguration> initialConfigurations() {
		TUMLConfiguration initialConfiguration = new TUMLConfiguration();
		// The initial configuration is whatever state the Composite holds after loading. This
		// includes any signals queued by environmentHack.
		initialConfiguration.state = instance.getCurrentState(); 
		return Collections.singleton( initialConfiguration );
	}

	@Override
	public synchronized Collection<Pair<ActiveObject, Transition>> fireableTransitionsFrom(TUMLConfiguration configuration) {
		instance.decode( configuration.state );
		return instance.fireableTransitions();
	}

	@Override
	public synchronized IFiredTransition<TUMLConfiguration,?> fireOneTransition(TUMLConfiguration source, Pair<ActiveObject, Transition> transition) {
		// The source is decoded first, so the pair's ActiveObject fires from the source state. The
		// target is a new snapshot, and the source configuration's buffer is not changed.
		instance.decode( source.state );
		transition.getKey().fire( transition.getValue() );
		TUMLConfiguration target = new TUMLConfiguration();
		target.state = instance.getCurrentState();
		return new FiredTransition<TUMLConfiguration, Pair<ActiveObject, Transition>>( source, target, transition );
}
	
}
