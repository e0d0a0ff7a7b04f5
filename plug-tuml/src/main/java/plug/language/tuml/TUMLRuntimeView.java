/*
 * Renders TUML runtime state and transitions for display. getConfigurationItems decodes a
 * configuration into the runtime's shared Composite and turns it into one item tree.
 * getFireableTransitionDescription formats a transition as its owner, triggers, guard and effect
 * text. getActionDescription routes generic actions to that formatter.
 */
package plug.language.tuml;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.ConfigurationItemGenerator;

import tuml.interpreter.ActiveObject;

public class TUMLRuntimeView implements IRuntimeView<TUMLConfiguration, Pair<ActiveObject, Transition>> {
	
	TUMLRuntime runtime;
	
	public TUMLRuntimeView(TUMLRuntime runtime){
		this.runtime = runtime;
	}

	@Override
	public TUMLRuntime getRuntime() {
		return runtime;
	}
	
	@Override
	public List<ConfigurationItem> getConfigurationItems( TUMLConfiguration value ) {
		// Locks the same monitor as TUMLRuntime's synchronized methods. decode overwrites the
		// shared Composite, so an unlocked fire could change the state between decoding and
		// generating the items.
		synchronized ( runtime ) {
			runtime.instance.decode( value.getState() );
			ConfigurationItemGenerator gen = new ConfigurationItemGenerator(); 
			return Collections.singletonList( runtime.instance.accept( gen ) );
		}
	}
	

	@Override
	public String getFireableTransitionDescription(Pair<ActiveObject, Transition> transition) {
		Transition umlTransition = transition.getValue();
		StringBuilder result = new StringBuilder();
		result.append( transition.getKey().toShortString() );
		result.append( ": " );
		// The result looks like "<owner>: {e1, e2} g / b1;\nb2". The braces appear only when there
		// is at least one trigger.
		if ( umlTransition.getTriggers() != null && umlTransition.getTriggers().size() > 0 ) {
			result.append( "{" );
			String events = umlTransition.getTriggers()
					.stream()
					.map( t -> t.getEvent().getName() )
					.collect( Collectors.joining( ", " ) );
			result.append( events );
			result.append( "} " ); 
		}
		if ( umlTransition.getGuard() != null ) {
			// The guard specification is cast to OpaqueExpression and only its first body is
			// shown. The " / " separator is written only when a guard exists.
			String guard = ((OpaqueExpression) umlTransition.getGuard().getSpecification()).getBodies().get(0);
			result.append( guard );
			result.append( " / " );
		}
		Behavior effect = umlTransition.getEffect();
		if ( effect instanceof OpaqueBehavior ) {
			OpaqueBehavior behavior = (OpaqueBehavior)effect;
			// The effect is shown only when it is an OpaqueBehavior. Its bodies are joined with
			// ";" plus a newline.
			String contents = behavior.getBodies()
					.stream()
					.collect( Collectors.joining( ";\n" ) );
			result.append( contents );
		}
		return result.toString();
	}
	
	/**
	 * Describes an action: (ActiveObject, Transition) pairs get the
	 * fireable transition description, anything else its toString().
	 */
	public String getActionDescription( Object action ) {
		// All three checks are needed because Pair is erased at runtime. Only a Pair with an
		// ActiveObject key and a Transition value is cast.
		if( action instanceof Pair
			&& ((Pair<?, ?>)action).getKey() instanceof ActiveObject
			&& ((Pair<?, ?>)action).getValue() instanceof Transition ) {
			@SuppressWarnings("unchecked")
			Pair<ActiveObject, Transition> pair = (Pair<ActiveObject, Transition>)action;
			return getFireableTransitionDescription( pair );
		}
		return action.toString();
	}
	
}
