/*
 * Wraps a node so it can show descriptions from this package's resource bundle, wrapping child
 * nodes the same way. When the original has more than one child, its children are replaced by a
 * filter that wraps each child in a new QPanelFilterNode; otherwise the inherited children remain.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.util.MissingResourceException;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class QPanelFilterNode extends FilterNode {

    private String shortDescription = null;

    public QPanelFilterNode(Node original) {
        super(original);
        Children cc;
        if (original.getChildren().getNodesCount() > 1) {
            cc = new CustomChildren();
            this.setChildren(cc);
        }
    }

    @Override
    public String getShortDescription() {
        // The description is looked up once under the key "SD_" plus the original node's name and
        // then cached; if the bundle lacks that key, the original node's description is cached
        // instead.
        if (shortDescription == null) {
            try {
                shortDescription = NbBundle.getMessage(QPanelFilterNode.class, "SD_" + getOriginal().getName());
            } catch (MissingResourceException ex) {
                DebugLog.addMessage("QPanelFilterNode missing resource: SD_" + getOriginal().getName());
                shortDescription = getOriginal().getShortDescription();
            }
        }
        return shortDescription;
    }

    private class CustomChildren extends FilterNode.Children {

        public CustomChildren() {
            super(QPanelFilterNode.this.getOriginal());
        }

        @Override
        public Node[] getNodes(boolean optimalResult) {
            Node[] nodes = super.getNodes(optimalResult);

            return nodes;
        }

        @Override
        protected Node[] createNodes(Node key) {
            // Each key is an original child node, wrapped so that the bundle lookup, and the child
            // filtering where a node has more than one child, apply at the next level.
            return new Node[]{new QPanelFilterNode((Node) key)};
        }
    }
}
