/*
 * Turns an interpreter configuration into a tree of ConfigurationItem records for the view, acting
 * as a visitor over the configuration. visitComposite makes an expanded root named from getC() and
 * hands this visitor to each part. visitActiveObject builds one expanded process item per active
 * object, holding its current state and its event pool as text. When they are non-empty, it also
 * adds grouped peer names and local variables. Each item gets a type string such as "state" or
 * "peer", a label, an icon path and optional children.
 */
package plug.language.tuml.simulation.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.eclipse.uml2.uml.Signal;

import plug.core.view.ConfigurationItem;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.IAbstractVisitor;

public class ConfigurationItemGenerator implements IAbstractVisitor<ConfigurationItem> {

	
	/**
	 * Classpath resource paths for the icons; each item is given the path string, not a loaded
	 * image.
	 */
	static final String processIcon     = "/plug/language/tuml/icones/thread_obj.gif";
	static final String stateIcon       = "/plug/language/tuml/icones/icon_state.gif";
	static final String peersIcon       = "/plug/language/tuml/icones/icon_assoc.png";
	static final String eventpoolIcon   = "/plug/language/tuml/icones/queue.png";
	static final String actorIcon   	= "/plug/language/tuml/icones/actor.png";
	static final String localVarIcon    = "/plug/language/tuml/icones/member_local.png";
	static final String variablesIcon   = "/plug/language/tuml/icones/variables.png";
	
	
	@Override
	public ConfigurationItem visitComposite(Composite node) {
		List<ConfigurationItem> children = new ArrayList<ConfigurationItem>();
		for(ActiveObject activeObject : node.getParts())
			children.add(activeObject.accept(this));
		ConfigurationItem root = new ConfigurationItem("variable", node.getC().getName(), variablesIcon, children);
		root.setExpanded(true);
		return root;
	}
	
	@Override
	public ConfigurationItem visitActiveObject(ActiveObject node) {
		List<ConfigurationItem> children = new ArrayList<ConfigurationItem>();
		children.add(new ConfigurationItem("state", node.getCurrentState().getName(), stateIcon, null));
		// The pool is passed through toStringEventPool, so the label is plain text such as "[a,
		// b]" rather than the queue object.
		children.add(new ConfigurationItem("queue", toStringEventPool(node.getEventPool()), eventpoolIcon, null));
		
		// An empty peer map or local map adds no group node, so a process may have only its state
		// and queue children.
		if(!node.getPeers().isEmpty()) {
			List<ConfigurationItem> peersChildren = new ArrayList<ConfigurationItem>();
			for(String name : node.getPeers().keySet())
				peersChildren.add(new ConfigurationItem("peer", name, actorIcon, null));
			ConfigurationItem peers = new ConfigurationItem("peers", "peers", peersIcon, peersChildren);
			children.add(peers);
			peers.setExpanded(true);
		}
		if(!node.getLocalVars().isEmpty()) {
			List<ConfigurationItem> variablesChildren = new ArrayList<ConfigurationItem>();
			for(Map.Entry<String, Object> local : node.getLocalVars().entrySet())
				variablesChildren.add(new ConfigurationItem("variable", local.toString(), localVarIcon, null));
			ConfigurationItem variables = new ConfigurationItem("variables", "locals", variablesIcon, variablesChildren);
			children.add(variables);
			variables.setExpanded(true);
		}
		ConfigurationItem root = new ConfigurationItem("process", node.toShortString().toString(), processIcon, children);
		root.setExpanded(true);
		return root;
	}

	
	/**
	 * Builds a bracketed, comma-separated list of signal names in queue iteration order without
	 * removing anything: signals named a then b give "[a, b]", and an empty pool gives "[]".
	 */
	String toStringEventPool(Queue<Signal> ep) {
		String s = "[";
		boolean first = true;
		for(Signal sig : ep) {
			if (!first)
				s += ", ";
			else
				first = false;
			s += sig.getName();
		}
		s+="]";
		return s;
	}
}
