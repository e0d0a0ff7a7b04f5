/*
 * Builds a Swing tree that mirrors the configuration, acting as a visitor, and stores the
 * interpreter objects themselves as node user objects instead of text. The composite becomes the
 * root with one child per part. Under each active object go its current state and its event pool
 * queue, then "peers" and "locals" label nodes when those maps are non-empty. The tree renderer
 * then chooses labels and icons from the type of each stored object.
 */
package plug.language.tuml.simulation.ui;

import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.IAbstractVisitor;

public class ConfigurationTreeGenerator implements IAbstractVisitor<MutableTreeNode> {

	@Override
	public MutableTreeNode visitComposite(Composite node) {
		DefaultMutableTreeNode treeN = new DefaultMutableTreeNode(node);
		for(ActiveObject activeObject : node.getParts())
			treeN.add(activeObject.accept(this));
		return treeN;
	}
	
	@Override
	public MutableTreeNode visitActiveObject(ActiveObject node) {
		DefaultMutableTreeNode treeN = new DefaultMutableTreeNode(node);
		treeN.add(new DefaultMutableTreeNode(node.getCurrentState()));
		treeN.add(new DefaultMutableTreeNode(node.getEventPool()));
		if(!node.getPeers().isEmpty()) {
			DefaultMutableTreeNode peers;
			treeN.add(peers = new DefaultMutableTreeNode("peers"));
			for(String name : node.getPeers().keySet())
				peers.add(new DefaultMutableTreeNode(name));
		}
		if(!node.getLocalVars().isEmpty()) {
			DefaultMutableTreeNode locals;
			treeN.add(locals = new DefaultMutableTreeNode("locals"));
			for(Map.Entry<String, Object> local : node.getLocalVars().entrySet())
				locals.add(new DefaultMutableTreeNode(local));
		}
		return treeN;
	}

}
