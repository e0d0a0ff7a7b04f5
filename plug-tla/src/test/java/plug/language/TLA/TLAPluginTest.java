/*
 * Exercises the TLA plug-in on specs from the test resources: full breadth-first exploration under
 * a state constraint, runtime copies, a false assumption, the configuration-item view and
 * atomic-proposition evaluation. explore collects every reachable configuration, using one set
 * both to deduplicate and to mark what is visited. x reads variable x of a configuration as an
 * int.
 */
package plug.language.TLA;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.ITransitionRelation;
import plug.core.view.ConfigurationItem;
import plug.language.TLA.runtime.TLAConfiguration;
import plug.language.TLA.runtime.TLATransitionRelation;
import plug.utils.Pair;

import tlc2.tool.Action;
import tlc2.tool.StateVec;

public class TLAPluginTest {
	/**
	 * Passed as the metaDir option with a trailing slash; the path is relative to the working
	 * directory.
	 */
	static final File META = new File("target/meta");

	static TLATransitionRelation load(String spec, Map<String, Object> options) throws Exception {
		// The leading slash resolves the spec from the classpath root.
		return new TLAPlugin().getLoader().getRuntime(TLAPluginTest.class.getResource("/" + spec).toURI(), options);
	}

	static Set<TLAConfiguration> explore(ITransitionRelation<TLAConfiguration, Pair<Action, StateVec>> runtime) {
		// Relies on TLAConfiguration's equals and hashCode to recognise states already reached.
		Set<TLAConfiguration> seen = new HashSet<>(runtime.initialConfigurations());
		ArrayDeque<TLAConfiguration> todo = new ArrayDeque<>(seen);
		while (!todo.isEmpty()) {
			TLAConfiguration c = todo.poll();
			for (Pair<Action, StateVec> f : runtime.fireableTransitionsFrom(c))
				for (TLAConfiguration t : runtime.fireOneTransition(c, f).getTargets())
					if (seen.add(t))
						todo.add(t);
		}
		return seen;
	}

	static int x(TLAConfiguration c) {
		// The variable is looked up by its interned name and its value's text is parsed, so this
		// works only while x prints as a plain integer.
		return Integer.parseInt(c.getState().lookup(util.UniqueString.uniqueStringOf("x")).toString());
	}

	@Test
	public void exploresEveryStateInsideTheConstraint() throws Exception {
		TLATransitionRelation runtime = load("Counter.tla", Collections.singletonMap("metaDir", META.getPath() + "/"));
		Set<TLAConfiguration> states = explore(runtime);
		// Max = 3 lets x reach 3, but CONSTRAINT Bound keeps x <= 2.
		assertEquals(3, states.size());
		assertTrue(states.stream().allMatch(c -> x(c) <= 2));
		// A copy of the runtime must reach exactly the same configurations.
		assertEquals(states, explore(runtime.createCopy()));
		// Without the metaDir option, the loader must still produce the same three states.
		assertEquals(3, explore(load("Counter.tla", null)).size());
	}

	@Test
	public void falseAssumptionGivesNoInitialState() throws Exception {
		// A false ASSUME gives an empty set of initial states rather than an exception.
		assertTrue(load("FalseAssume.tla", null).initialConfigurations().isEmpty());
	}

	/** Writes each item as its name, then its children in braces, items apart with '|'. */
	static String tree(List<ConfigurationItem> items) {
		// For example, "seen = {0}{0}" is the item "seen = {0}" with a single child "0".
		StringBuilder b = new StringBuilder();
		for (ConfigurationItem i : items)
			b.append(b.length() == 0 ? "" : "|").append(i.getName())
					.append(i.getChildren() == null ? "" : "{" + tree(i.getChildren()) + "}");
		return b.toString();
	}

	@Test
	public void viewShowsEachVariableWithItsParts() throws Exception {
		TLATransitionRelation runtime = load("Counter.tla", null);
		TLAConfiguration init = runtime.initialConfigurations().iterator().next();
		List<ConfigurationItem> items = new TLAPlugin().getRuntimeView(runtime).getConfigurationItems(init);
		assertEquals(6, items.size());
		// Records show each field as a child "v = 0", and functions show each mapping "0 :> 0"
		// with its value as a child.
		assertEquals("flag = FALSE|seen = {0}{0}|f = (0 :> 0 @@ 1 :> 0){0 :> 0{0}|1 :> 0{0}}"
				+ "|r = [v |-> 0, even |-> TRUE]{v = 0|even = TRUE}|t = <<0, \"a\">>{0|\"a\"}|x = 0", tree(items));
	}

	@Test
	public void atomicPropositionsFollowTheState() throws Exception {
		TLATransitionRelation runtime = load("Counter.tla", null);
		IAtomicPropositionsEvaluator<TLAConfiguration, ?> evaluator = runtime.getAtomicPropositionEvaluator();
		// Registration returns one index per name, and a name already known keeps its index: Even
		// stays 0 on the second call while flag gets 1.
		assertArrayEquals(new int[] { 0 }, evaluator.registerAtomicPropositions(new String[] { "Even" }));
		assertArrayEquals(new int[] { 1, 0 }, evaluator.registerAtomicPropositions(new String[] { "flag", "Even" }));
		Set<TLAConfiguration> states = explore(runtime);
		for (TLAConfiguration c : states) {
			boolean even = x(c) % 2 == 0;
			// Valuations follow index order (Even, then flag), so flag must be true exactly in the
			// states where x is odd.
			assertArrayEquals(new boolean[] { even, !even }, evaluator.getAtomicPropositionValuations(c));
		}
		// Once x is registered at index 2, every evaluation also computes x and fails with this
		// message, because x is not boolean.
		assertArrayEquals(new int[] { 2 }, evaluator.registerAtomicPropositions(new String[] { "x" }));
		try {
			evaluator.getAtomicPropositionValuations(states.iterator().next());
			fail("x is not boolean");
		} catch (RuntimeException e) {
			assertEquals("boolean result expected", e.getMessage());
		}
	}
}
