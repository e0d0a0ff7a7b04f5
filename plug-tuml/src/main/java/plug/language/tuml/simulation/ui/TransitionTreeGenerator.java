/*
 * Builds a small Swing tree describing one fireable transition. The root holds the owning active
 * object, with text child nodes for the source and target state names. Signal triggers go under a
 * "triggers" node, and the guard is shown in brackets.
 */
package plug.language.tuml.simulation.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.xtext.xbase.lib.Pair;

import tuml.interpreter.ActiveObject;

public class TransitionTreeGenerator {
	
	public static TreeNode generateTree(Pair<ActiveObject, Transition> fireable) {
		DefaultMutableTreeNode treeN = new DefaultMutableTreeNode(fireable.getKey());
		Transition t = fireable.getValue();
		treeN.add(new DefaultMutableTreeNode("source: "+t.getSource().getName()));
		treeN.add(new DefaultMutableTreeNode("target: "+t.getTarget().getName()));
		if(!t.getTriggers().isEmpty()) {
			DefaultMutableTreeNode triggers;
			treeN.add(triggers = new DefaultMutableTreeNode("triggers"));
			// Only signal events are listed and other trigger kinds are skipped, so the "triggers"
			// node can end up with no children.
			for(Trigger trigger : t.getTriggers())
				if(trigger.getEvent() instanceof SignalEvent)
					triggers.add(new DefaultMutableTreeNode(((SignalEvent)trigger.getEvent()).getSignal().getName()));
		}
		if(t.getGuard() != null) {
			// Takes the first body of the guard, so the specification must be an OpaqueExpression
			// with at least one body; a body "x > 0" shows as "[x > 0]".
			String guard = ((OpaqueExpression) t.getGuard().getSpecification()).getBodies().get(0);
			treeN.add(new DefaultMutableTreeNode("[" + guard  + "]"));
		}
		return treeN;
	}

}
