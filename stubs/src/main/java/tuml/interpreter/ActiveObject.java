/* Replaces the tuml.interpreter library, which no registry serves: a small interpreter of UML state machines, written from the plug-in's calls. */
package tuml.interpreter;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.introspection.JexlPermissions;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;

/**
 * Runs the first region of its class's state machine, with a FIFO event pool and local variables.
 * Guards and effect bodies are JEXL, where locals, peers and signals stand under their names.
 */
public class ActiveObject {
	/** The bound on each event pool; negative means no bound. */
	public static int maxEventPoolSize = 16;

	static final JexlEngine JEXL = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).create();

	final Environment env;
	final String name;
	final Class c;
	final Region region;
	final List<Property> locals = new ArrayList<>();
	final Queue<Signal> eventPool = new ArrayDeque<>();
	final Map<String, ActiveObject> peers = new LinkedHashMap<>();
	final Map<String, Object> localVars = new LinkedHashMap<>();
	State currentState;

	final JexlContext context = new JexlContext() {
		@Override
		public Object get(String name) {
			if (localVars.containsKey(name))
				return localVars.get(name);
			return peers.containsKey(name) ? peers.get(name) : env.getSignal(name);
		}

		@Override
		public void set(String name, Object value) {
			localVars.put(name, value);
		}

		@Override
		public boolean has(String name) {
			return localVars.containsKey(name) || peers.containsKey(name) || env.getSignal(name) != null;
		}
	};

	ActiveObject(Environment env, String name, Class c) {
		this.env = env;
		this.name = name;
		this.c = c;
		region = ((StateMachine) c.getClassifierBehavior()).getRegions().get(0);
		for (Vertex vertex : region.getSubvertices())
			if (vertex instanceof Pseudostate && ((Pseudostate) vertex).getKind() == PseudostateKind.INITIAL_LITERAL)
				currentState = (State) vertex.getOutgoings().get(0).getTarget();
		for (Property attribute : c.getOwnedAttributes())
			if (attribute.getType() instanceof PrimitiveType) {
				locals.add(attribute);
				ValueSpecification value = attribute.getDefaultValue();
				localVars.put(attribute.getName(), isBoolean(attribute) ? (Object) (value != null && value.booleanValue())
						: (Object) (value == null ? 0 : value.integerValue()));
			}
	}

	static boolean isBoolean(Property local) {
		return "Boolean".equals(local.getType().getName());
	}

	public void queue(Signal signal) {
		if (maxEventPoolSize >= 0 && eventPool.size() >= maxEventPoolSize)
			throw new IllegalStateException("The event pool of " + toShortString() + " is full.");
		eventPool.add(signal);
	}

	/** The current state's outgoing transitions whose guard holds and whose trigger, if any, takes the pool's head. */
	public List<Transition> fireableTransitions() {
		List<Transition> result = new ArrayList<>();
		for (Transition t : currentState.getOutgoings())
			if ((t.getTriggers().isEmpty() || takesHead(t)) && (t.getGuard() == null || Boolean.TRUE.equals(JEXL
					.createExpression(((OpaqueExpression) t.getGuard().getSpecification()).getBodies().get(0))
					.evaluate(context))))
				result.add(t);
		return result;
	}

	boolean takesHead(Transition t) {
		for (Trigger trigger : t.getTriggers())
			if (trigger.getEvent() instanceof SignalEvent && eventPool.peek() != null
					&& ((SignalEvent) trigger.getEvent()).getSignal() == eventPool.peek())
				return true;
		return false;
	}

	public void fire(Transition t) {
		if (!t.getTriggers().isEmpty())
			eventPool.poll();
		Behavior effect = t.getEffect();
		if (effect instanceof OpaqueBehavior)
			for (String body : ((OpaqueBehavior) effect).getBodies())
				JEXL.createScript(body).execute(context);
		currentState = (State) t.getTarget();
	}

	int encodedSize() {
		return 4 * (2 + eventPool.size() + locals.size());
	}

	void encode(ByteBuffer out) {
		out.putInt(region.getSubvertices().indexOf(currentState));
		out.putInt(eventPool.size());
		for (Signal signal : eventPool)
			out.putInt(env.signals.indexOf(signal));
		for (Property local : locals) {
			Object value = localVars.get(local.getName());
			out.putInt(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue());
		}
	}

	void decode(ByteBuffer in) {
		currentState = (State) region.getSubvertices().get(in.getInt());
		eventPool.clear();
		for (int size = in.getInt(); size > 0; size--)
			eventPool.add(env.signals.get(in.getInt()));
		for (Property local : locals) {
			int value = in.getInt();
			localVars.put(local.getName(), isBoolean(local) ? (Object) (value != 0) : (Object) value);
		}
	}

	public State getCurrentState() {
		return currentState;
	}

	public Queue<Signal> getEventPool() {
		return eventPool;
	}

	public Map<String, ActiveObject> getPeers() {
		return peers;
	}

	public Map<String, Object> getLocalVars() {
		return localVars;
	}

	public String toShortString() {
		return name + ":" + c.getName();
	}

	/** A transition tree shows its active object by this text. */
	@Override
	public String toString() {
		return toShortString();
	}

	public <T> T accept(IAbstractVisitor<T> visitor) {
		return visitor.visitActiveObject(this);
	}
}
