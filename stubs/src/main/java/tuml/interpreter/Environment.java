/* Replaces the tuml.interpreter library, which no registry serves: a small interpreter of UML state machines, written from the plug-in's calls. */
package tuml.interpreter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Signal;

/** The signals of a model, numbered in containment order. */
public class Environment {
	final List<Signal> signals = new ArrayList<>();

	public Environment(Resource resource) {
		resource.getAllContents().forEachRemaining(o -> {
			if (o instanceof Signal)
				signals.add((Signal) o);
		});
	}

	public Signal getSignal(String name) {
		for (Signal signal : signals)
			if (name.equals(signal.getName()))
				return signal;
		return null;
	}
}
