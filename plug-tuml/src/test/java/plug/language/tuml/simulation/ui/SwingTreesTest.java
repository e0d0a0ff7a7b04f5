/*
 * Checks the Swing trees of the TUML UI: the trees of the first two PingPong transitions, the
 * configuration tree built by visiting the decoded composite, and the renderer's text and icon for
 * an event-pool node. tree prints the user objects in the same brace-and-bar notation as the item
 * trees.
 */
package plug.language.tuml.simulation.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;
import org.junit.Test;

import plug.language.tuml.TUMLPluginTest;
import plug.language.tuml.runtime.TUMLConfiguration;
import plug.language.tuml.runtime.TUMLRuntime;

import tuml.interpreter.ActiveObject;

public class SwingTreesTest {

	static String tree(TreeNode node) {
		// Every node is assumed to be a DefaultMutableTreeNode, and String.valueOf prints a null
		// user object as "null".
		String s = String.valueOf(((DefaultMutableTreeNode) node).getUserObject());
		for (int i = 0; i < node.getChildCount(); i++)
			s += (i == 0 ? "{" : "|") + tree(node.getChildAt(i));
		return node.getChildCount() == 0 ? s : s + "}";
	}

	@Test
	public void treesShowPartsAndTransitions() throws Exception {
		TUMLRuntime runtime = TUMLPluginTest.load("PingPong.uml");
		Pair<Pair<ActiveObject, Transition>, TUMLConfiguration> send = TUMLPluginTest.step(runtime,
				runtime.initialConfigurations().iterator().next());
		Pair<ActiveObject, Transition> answer = TUMLPluginTest.step(runtime, send.getValue()).getKey();

		// A guard appears as a bracketed child, while a triggered transition gets a "triggers"
		// node with its signals.
		assertEquals("pinger:Pinger{source: Idle|target: Waiting|[n < 2]}",
				tree(TransitionTreeGenerator.generateTree(send.getKey())));
		assertEquals("ponger:Ponger{source: Ready|target: Ready|triggers{ping}}", tree(TransitionTreeGenerator.generateTree(answer)));

		// The configuration tree reads the shared instance, so the state after the send step is
		// decoded into it first.
		runtime.instance.decode(send.getValue().getState());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) runtime.instance.accept(new ConfigurationTreeGenerator());
		assertEquals(2, root.getChildCount());
		assertSame(runtime.instance, root.getUserObject());
		// Parts follow attribute order, so pinger is child 0 and ponger child 1; under a part come
		// its state, its pool, its peers and its locals.
		DefaultMutableTreeNode ponger = (DefaultMutableTreeNode) root.getChildAt(1);
		assertSame(runtime.instance.getPart("ponger"), ponger.getUserObject());
		assertEquals("Ready", ((State) ((DefaultMutableTreeNode) ponger.getChildAt(0)).getUserObject()).getName());
		assertSame(runtime.instance.getPart("ponger").getEventPool(), ((DefaultMutableTreeNode) ponger.getChildAt(1)).getUserObject());
		assertEquals("peers{pinger}|locals{answered=false}", tree(ponger.getChildAt(2)) + "|" + tree(ponger.getChildAt(3)));

		TUMLTreeRenderer renderer = new TUMLTreeRenderer();
		renderer.icons = new HashMap<>();
		for (Field icon : ConfigurationItemGenerator.class.getDeclaredFields())
			renderer.icons.put(icon.getName(), new ImageIcon(ConfigurationItemGenerator.class.getResource((String) icon.get(null))));
		// The arguments are the pool node, not selected, not expanded, a leaf, row 0 and no focus.
		renderer.getTreeCellRendererComponent(new JTree(root), ponger.getChildAt(1), false, false, true, 0, false);
		// The pool node is rendered as the list text of its signals, with the event-pool icon.
		assertEquals("[ping]", renderer.getText());
		assertSame(renderer.icons.get("eventpoolIcon"), renderer.getIcon());
		assertEquals(16, renderer.icons.get("processIcon").getIconWidth());
	}
}
