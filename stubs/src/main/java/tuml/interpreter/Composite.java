/* Replaces the tuml.interpreter library, which no registry serves: a small interpreter of UML state machines, written from the plug-in's calls. */
package tuml.interpreter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

/**
 * An instance of a class whose parts are active objects, one per attribute typed by a class with a
 * state machine; each connector makes its two parts peers of each other.
 */
public class Composite {
	final Environment env;
	final Class c;
	final List<ActiveObject> parts = new ArrayList<>();

	public Composite(Environment env, Class c) {
		this.env = env;
		this.c = c;
		Map<Property, ActiveObject> byRole = new HashMap<>();
		for (Property attribute : c.getOwnedAttributes())
			if (attribute.getType() instanceof Class
					&& ((Class) attribute.getType()).getClassifierBehavior() instanceof StateMachine) {
				ActiveObject part = new ActiveObject(env, attribute.getName(), (Class) attribute.getType());
				parts.add(part);
				byRole.put(attribute, part);
			}
		for (Connector connector : c.getOwnedConnectors()) {
			ActiveObject a = byRole.get(connector.getEnds().get(0).getRole());
			ActiveObject b = byRole.get(connector.getEnds().get(1).getRole());
			a.peers.put(b.name, b);
			b.peers.put(a.name, a);
		}
	}

	public Environment getEnvironment() {
		return env;
	}

	public Class getC() {
		return c;
	}

	public List<ActiveObject> getParts() {
		return parts;
	}

	public ActiveObject getPart(String name) {
		for (ActiveObject part : parts)
			if (part.name.equals(name))
				return part;
		return null;
	}

	/** Every part's state, pool and locals as ints, in a new buffer readable from 0. */
	public ByteBuffer getCurrentState() {
		int size = 0;
		for (ActiveObject part : parts)
			size += part.encodedSize();
		ByteBuffer state = ByteBuffer.allocate(size);
		for (ActiveObject part : parts)
			part.encode(state);
		state.flip();
		return state;
	}

	/** Restores every part from a buffer of getCurrentState, leaving the buffer's position where it is. */
	public void decode(ByteBuffer state) {
		ByteBuffer in = state.duplicate();
		for (ActiveObject part : parts)
			part.decode(in);
	}

	public List<Pair<ActiveObject, Transition>> fireableTransitions() {
		List<Pair<ActiveObject, Transition>> result = new ArrayList<>();
		for (ActiveObject part : parts)
			for (Transition t : part.fireableTransitions())
				result.add(Pair.of(part, t));
		return result;
	}

	public <T> T accept(IAbstractVisitor<T> visitor) {
		return visitor.visitComposite(this);
	}
}
