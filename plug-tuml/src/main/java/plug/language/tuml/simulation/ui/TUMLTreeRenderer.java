/*
 * Draws each configuration tree node by checking the runtime type of its user object and then
 * setting the label text and icon. The default renderer does its usual work first. It expects the
 * same kinds of user objects that the configuration tree generator stores. It takes its icons from
 * a public map that the caller fills.
 */
package plug.language.tuml.simulation.ui;

import java.awt.Component;
import java.util.Map;
import java.util.Queue;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.State;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;

public class TUMLTreeRenderer extends DefaultTreeCellRenderer {
	
	/**
	 * Looked up by names such as "processIcon" and "stateIcon"; a missing key gives null, and
	 * setIcon(null) leaves the node without an icon.
	 */
	public Map<String, ImageIcon> icons;
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Runs first so selection colours and the default toString-based text are set; the
		// branches below override only text or icon, so Composite nodes keep the default icon and
		// Map.Entry nodes keep the default text.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Assumes every node in the tree is a DefaultMutableTreeNode; any other node class fails
		// this cast.
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if(userObject instanceof Composite)
			setText(((Composite)userObject).getC().getName());
		else if(userObject instanceof ActiveObject) {
			setText(((ActiveObject)userObject).toShortString().toString());
			setIcon(icons.get("processIcon"));
		}
		else if(userObject instanceof State) {
			setText(((State)userObject).getName());
			setIcon(icons.get("stateIcon"));
		}
		else if(userObject instanceof String && !"locals".equals(userObject)) {
			// any string other than "locals" is the peers label or a peer name
			setIcon(icons.get("peersIcon"));
		}
		else if(userObject instanceof Queue<?>) {
			// Unchecked cast: the elements are taken to be Signals, as stored from the event pool,
			// and are joined into text like "[a, b]".
			Queue<Signal> q = (Queue<Signal>) userObject;
			String s = "[";
			boolean first = true;
			for(Signal sig : q) {
				if (!first)
					s += ", ";
				else
					first = false;
				s += sig.getName();
			}
			s+="]";
			setText(s);
			setIcon(icons.get("eventpoolIcon"));
		}
		else if(userObject instanceof String && "locals".equals(userObject)) {
			// "locals" reaches this branch only because the earlier String test excludes it, so
			// the two String tests must stay mutually exclusive.
			setIcon(icons.get("variablesIcon"));
		}
		else if(userObject instanceof Map.Entry<?,?>) {
			setIcon(icons.get("localVarIcon"));
		}
		return this;
	}
	
	
}
