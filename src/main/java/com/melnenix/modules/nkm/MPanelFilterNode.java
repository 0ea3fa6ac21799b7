/*
 * Wraps a node of the device data tree so that its tooltip comes from this module's resource
 * bundle, keyed "SD_" plus the original node's name. When that key is missing, it falls back to
 * the original node's description. Nodes with more than one child get children that are wrapped
 * the same way, so the lookup repeats down the tree.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.MissingResourceException;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class MPanelFilterNode extends FilterNode
{

	private String shortDescription = null;

	public MPanelFilterNode(Node original)
	{
		super(original);
		// With one child or none, the default children stay, and those descendants skip the SD_
		// lookup.
		if (original.getChildren().getNodesCount() > 1)
			setChildren(new MPanelFilterNode.CustomChildren());
	}

	public String getShortDescription() {
		// The result, fallback included, is cached after the first call, so the bundle is read at
		// most once per node.
		if (shortDescription == null) {
			try {
				shortDescription = NbBundle.getMessage(MPanelFilterNode.class, "SD_" + getOriginal().getName());
			} catch (MissingResourceException ex) {
				DebugLog.addMessage("MPanelFilterNode missing resource: SD_" + getOriginal().getName());
				shortDescription = getOriginal().getShortDescription();
			}
		}
		return shortDescription;
	}

	private class CustomChildren extends FilterNode.Children
	{

		public CustomChildren()
		{
			// The outer node's original is the source whose children get wrapped.
			super(MPanelFilterNode.this.getOriginal());
		}

		public Node[] getNodes(boolean optimalResult)
		{
			return super.getNodes(optimalResult);
		}

		/**
		* Wraps each child node of the original in a <code>MPanelFilterNode</code>.
		*/
		protected Node[] createNodes(Node key)
		{
			return new Node[] { new MPanelFilterNode((Node) key) };
		}

	}
}
