/*
 * Exercises the TUML plug-in on PingPong.uml: exploration down to its one deadlock, refusal of a
 * model without a SUS class, and the runtime view's item tree and transition descriptions. step
 * asserts that exactly one transition is fireable and returns it with the first target of its
 * firing, which SwingTreesTest also uses to walk the first moves.
 */
package plug.language.tuml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;
import org.junit.Test;

import plug.core.view.ConfigurationItem;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;

import tuml.interpreter.ActiveObject;

public class TUMLPluginTest {

	public static TUMLRuntime load(String model) throws Exception {
		return (TUMLRuntime) TUMLPlugin.getI().getLoader().getRuntime(TUMLPluginTest.class.getResource("/" + model).toURI(), null);
	}

	/** The one fireable from the configuration, and the configuration it leads to. */
	public static Pair<Pair<ActiveObject, Transition>, TUMLConfiguration> step(TUMLRuntime runtime, TUMLConfiguration c) {
		// The cast needs the collection to be a List so that its single element can be taken by
		// index.
		List<Pair<ActiveObject, Transition>> fireables = (List<Pair<ActiveObject, Transition>>) runtime.fireableTransitionsFrom(c);
		assertEquals(1, fireables.size());
		return Pair.of(fireables.get(0), runtime.fireOneTransition(c, fireables.get(0)).getTargets().iterator().next());
	}

	@Test
	public void exploresEveryStateUntilTheGuardStopsIt() throws Exception {
		TUMLRuntime runtime = load("PingPong.uml");
		Set<TUMLConfiguration> seen = new HashSet<>(runtime.initialConfigurations());
		ArrayDeque<TUMLConfiguration> todo = new ArrayDeque<>(seen);
		int deadlocks = 0;
		while (!todo.isEmpty()) {
			TUMLConfiguration c = todo.poll();
			Collection<Pair<ActiveObject, Transition>> fireables = runtime.fireableTransitionsFrom(c);
			// A configuration with no fireable transition counts as a deadlock; the one expected
			// is the state where the guard stops the run.
			deadlocks += fireables.isEmpty() ? 1 : 0;
			for (Pair<ActiveObject, Transition> f : fireables)
				for (TUMLConfiguration t : runtime.fireOneTransition(c, f).getTargets())
					if (seen.add(t))
						todo.add(t);
		}
		// Two rounds of ping and pong, three steps each, then n < 2 holds no more.
		assertEquals(7, seen.size());
		assertEquals(1, deadlocks);
	}

	@Test
	public void modelWithoutSUSIsRefused() throws Exception {
		try {
			load("NoSUS.uml");
			fail("no SUS class");
		} catch (RuntimeException e) {
			// The message holds the absolute path of the copy under target/test-classes, so the
			// test expects to run from the module directory.
			assertEquals("Failed to load the model '" + new File("target/test-classes/NoSUS.uml").getAbsolutePath()
					+ "'. Could not find a class named 'SUS' in the model.", e.getMessage());
		}
	}

	/**
	 * Children go between braces and are separated by '|'; for example, a locals item with one
	 * child gives "locals{n=1}".
	 */
	static String tree(ConfigurationItem item) {
		String s = item.getName();
		if (item.getChildren() != null)
			for (ConfigurationItem child : item.getChildren())
				s += (child == item.getChildren().get(0) ? "{" : "|") + tree(child);
		return item.getChildren() == null ? s : s + "}";
	}

	@Test
	public void viewShowsPartsAndDescribesTransitions() throws Exception {
		TUMLRuntime runtime = load("PingPong.uml");
		TUMLRuntimeView view = (TUMLRuntimeView) TUMLPlugin.getI().getRuntimeView(runtime);
		Pair<Pair<ActiveObject, Transition>, TUMLConfiguration> send = step(runtime, runtime.initialConfigurations().iterator().next());
		List<ConfigurationItem> items = view.getConfigurationItems(send.getValue());
		assertEquals(1, items.size());
		// After the first step, pinger waits with n = 1 and ponger's pool holds ping.
		assertEquals("SUS{pinger:Pinger{Waiting|[]|peers{ponger}|locals{n=1}}"
				+ "|ponger:Ponger{Ready|[ping]|peers{pinger}|locals{answered=false}}}", tree(items.get(0)));

		String sendText = view.getFireableTransitionDescription(send.getKey());
		// A description is the owner's short name, then the guard and the effect, then the signal
		// it queued on the next line.
		assertEquals("pinger:Pinger: n < 2 / n = n + 1;\nponger.queue(ping)", sendText);
		Pair<ActiveObject, Transition> answer = step(runtime, send.getValue()).getKey();
		assertEquals("ponger:Ponger: {onPing} answered = true;\npinger.queue(pong)", view.getActionDescription(answer));
		// An action that is not a transition pair comes back as its own text.
		assertEquals("text", view.getActionDescription("text"));
	}
}
