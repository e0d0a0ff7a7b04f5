/*
 * Loads a model file through the plug-in that claims its extension, then explores the reachable
 * configurations breadth-first from the initial ones. For each configuration it prints the item
 * tree, the valuations of any propositions named on the command line, and a description of each
 * fireable transition. One LinkedHashSet serves as both the visited set and the discovery order.
 * Each newly seen target is queued, so every configuration is printed once, numbered in the order
 * it was found. With --tree and a TUML runtime, it then opens a Swing window that shows the first
 * initial configuration and one tree for each transition fireable from it.
 */
package plug.example;

import java.awt.GridLayout;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.core.ITransitionRelation;
import plug.core.view.ConfigurationItem;
import plug.language.TLA.TLAPlugin;
import plug.language.tuml.TUMLPlugin;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.ConfigurationItemGenerator;
import plug.language.tuml.simulation.ui.ConfigurationTreeGenerator;
import plug.language.tuml.simulation.ui.TUMLTreeRenderer;
import plug.language.tuml.simulation.ui.TransitionTreeGenerator;

/**
 * Does the host's part: loads a model through the plug-in for its extension, explores it
 * breadth-first and prints each state and firing.
 * Usage: Explore [--tree] <model file> [proposition ...]
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Explore {

	public static void main(String[] args) throws Exception {
		List<String> rest = new ArrayList<>(Arrays.asList(args));
		// List.remove(Object) takes out the first "--tree" wherever it stands and reports whether
		// there was one, so the flag may come before or after the file.
		boolean tree = rest.remove("--tree");
		if (rest.isEmpty()) {
			System.out.println("Usage: Explore [--tree] <model file> [proposition ...]");
			System.exit(1);
		}
		// Once the flag is gone, the first remaining argument is the model and all the others are
		// proposition names.
		File file = new File(rest.remove(0));
		ILanguagePlugin plugin = null;
		// The loop does not stop at a match, so if both plug-ins claimed an extension that fits,
		// the later candidate would be used.
		for (ILanguagePlugin candidate : new ILanguagePlugin[] { new TLAPlugin(), TUMLPlugin.getI() })
			for (String extension : candidate.getExtensions())
				if (file.getName().endsWith(extension))
					plugin = candidate;
		// A missing file is reported as such even when a plug-in matched its name; only an
		// existing file with no matching plug-in gets the other message.
		if (!file.isFile() || plugin == null) {
			System.out.println(file.isFile() ? "No plug-in reads " + file : "No such file: " + file);
			System.exit(1);
		}

		ITransitionRelation runtime = (ITransitionRelation) plugin.getLoader().getRuntime(file.toURI(), null);
		IRuntimeView view = plugin.getRuntimeView(runtime);
		// The evaluator is asked for only when propositions were given, and it can still be null
		// because a runtime may keep the default of no evaluator.
		IAtomicPropositionsEvaluator evaluator = rest.isEmpty() ? null : runtime.getAtomicPropositionEvaluator();
		if (evaluator != null)
			evaluator.registerAtomicPropositions(rest.toArray(new String[0]));
		System.out.println(plugin.getName() + " plug-in: " + file);

		// Deduplication relies on the configurations' equals and hashCode, and insertion order
		// makes seen.iterator().next() the first initial configuration.
		Set<Object> seen = new LinkedHashSet<>(runtime.initialConfigurations());
		ArrayDeque<Object> todo = new ArrayDeque<>(seen);
		int transitions = 0;
		// The queue is FIFO and fed in the same order as seen, so n is the position of the state
		// in seen.
		for (int n = 0; !todo.isEmpty(); n++) {
			Object state = todo.poll();
			System.out.println("state " + n + ":");
			print(view.getConfigurationItems(state), "  ");
			if (evaluator != null)
				System.out.println("  " + rest + " = " + Arrays.toString(evaluator.getAtomicPropositionValuations(state)));
			for (Object fireable : runtime.fireableTransitionsFrom(state)) {
				IFiredTransition fired = runtime.fireOneTransition(state, fireable);
				// A null firing is treated as a bad state: it is reported and adds no targets.
				if (fired == null) {
					System.out.println("  a bad state, skipped: " + view.getFireableTransitionDescription(fireable));
					continue;
				}
				System.out.println("  fires " + view.getFireableTransitionDescription(fireable));
				for (Object target : fired.getTargets()) {
					// Every target of every firing is counted, including targets already seen, so
					// the count is of edges rather than new states.
					transitions++;
					// Set.add returns false for a known configuration, so each one is queued at
					// most once and the loop ends once a finite state space is used up.
					if (seen.add(target))
						todo.add(target);
				}
			}
		}
		System.out.println(seen.size() + " states, " + transitions + " transitions");
		if (tree && runtime instanceof TUMLRuntime)
			showTrees((TUMLRuntime) runtime, (TUMLConfiguration) seen.iterator().next());
	}

	// Depth-first, two extra spaces per level, null children marking a leaf; for example, the SUS
	// root prints at two spaces, ponger:Ponger at four and its pool "[ping]" at six.
	static void print(List<ConfigurationItem> items, String indent) {
		for (ConfigurationItem item : items) {
			System.out.println(indent + item.getName());
			if (item.getChildren() != null)
				print(item.getChildren(), indent + "  ");
		}
	}

	/** A window with the initial configuration's tree and, beside it, one tree per fireable transition. */
	static void showTrees(TUMLRuntime runtime, TUMLConfiguration initial) throws Exception {
		// The transition trees are built from the fireables of the initial configuration before
		// the shared instance is loaded with that configuration's state.
		List<TreeNode> transitions = new ArrayList<>();
		for (Object fireable : runtime.fireableTransitionsFrom(initial))
			transitions.add(TransitionTreeGenerator.generateTree((org.eclipse.xtext.xbase.lib.Pair) fireable));
		// The configuration tree is drawn from runtime.instance, so the initial state is decoded
		// into it first rather than showing whatever the instance last held.
		runtime.instance.decode(initial.getState());
		JTree configuration = new JTree(runtime.instance.accept(new ConfigurationTreeGenerator()));
		TUMLTreeRenderer renderer = new TUMLTreeRenderer();
		renderer.icons = new HashMap<>();
		// The renderer reads each icon under the name of its field in ConfigurationItemGenerator.
		for (Field icon : ConfigurationItemGenerator.class.getDeclaredFields()) {
			// setAccessible allows private fields, and get(null) works only because the fields are
			// static; each value is used as a resource path relative to Explore.
			icon.setAccessible(true);
			renderer.icons.put(icon.getName(), new ImageIcon(Explore.class.getResource((String) icon.get(null))));
		}
		configuration.setCellRenderer(renderer);
		// getRowCount grows as rows expand, so the loop also reaches the children it has just
		// revealed and ends with the whole tree open.
		for (int row = 0; row < configuration.getRowCount(); row++)
			configuration.expandRow(row);
		JFrame frame = new JFrame("TUML: " + runtime.instance.getC().getName());
		// One row with any number of columns puts the configuration and each transition tree side
		// by side in equal widths.
		frame.setLayout(new GridLayout(1, 0));
		frame.add(new JScrollPane(configuration));
		for (TreeNode transition : transitions)
			frame.add(new JScrollPane(new JTree(transition)));
		// Closing the window ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// 300 pixels per tree, so two fireable transitions give a 900 by 400 window.
		frame.setSize(300 * (1 + transitions.size()), 400);
		frame.setVisible(true);
	}
}
