/*
 * Wraps an existing node so subclasses can change how it is presented while keeping its structure.
 * When the original has children, each child is wrapped by the subclass's createFilterNode, so the
 * whole subtree passes through the same filter. Short descriptions come from a resource bundle
 * keyed on the original node's name and are cached. Cookies are taken from the parent node, which
 * is watched for cookie changes after the first request.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyChangeEvent;
import java.util.MissingResourceException;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public abstract class AbstractGDPFilterNode extends FilterNode
{
    private String shortDescription = null;
    
    protected AbstractGDPFilterNode(Node original)
    {
        super(original);
        
        // With no child, the default FilterNode children are kept.
        if (original.getChildren().getNodesCount() > 0)
            setChildren(new CustomChildren());
    }
    
    public abstract Node createFilterNode(Node node);
    
    @Override
    public String getShortDescription()
    {
        // The documentation must be stored in the resource bundle in a property
        // named "SD_" + the node name.
        if (shortDescription == null)
        {
            try
            {
                // The bundle is found relative to the runtime class, so a subclass reads its own
                // package's bundle; the result, or the original's description on a miss, is kept
                // and reused, though a null fallback means the lookup runs again next time.
                shortDescription = NbBundle.getMessage(((Object)this).getClass(), "SD_"+getOriginal().getName());
            }
            catch (MissingResourceException ex)
            {
                DebugLog.addMessage("NKRCP1FilterNode missing resource: SD_"+getOriginal().getName());
                shortDescription = getOriginal().getShortDescription();
            }
        }
        return shortDescription;
    }    
    
    
    private class CustomChildren extends FilterNode.Children
    {
        public CustomChildren()
        {
            super(getOriginal());
        }

        @Override
        public Node[] getNodes(boolean optimalResult)
        {
            return super.getNodes(optimalResult);
        }

        // Wraps each child node in a filter node created by the enclosing node
        @Override
        protected Node[] createNodes(Node key)
        {
            return new Node[] {createFilterNode((Node)key) };
        }
    }    
    
    private boolean addedCookieListener = false;

    /**
     * Answers every cookie request from the parent, not from the wrapped original; a node with no
     * parent has none. The first call with a parent registers nl weakly on it once, so later
     * parent cookie changes are refired here.
     */
    @Override
    public Cookie getCookie(Class type) 
    {
        Node parent = getParentNode();
        if (parent == null)
        {
            return null;
        }

        if (!addedCookieListener) 
        {
            addedCookieListener = true;
            parent.addNodeListener(WeakListeners.create(
            NodeListener.class, nl, parent));
        }

        Node.Cookie cookie = parent.getCookie(type);
        return cookie;
    }

    NodeListener nl = new NodeListener()
    {
        @Override
        public void childrenAdded(NodeMemberEvent ev) {}

        @Override
        public void childrenRemoved(NodeMemberEvent ev) {}

        @Override
        public void childrenReordered(NodeReorderEvent ev) {}

        @Override
        public void nodeDestroyed(NodeEvent ev) {}

        @Override
        public void propertyChange(PropertyChangeEvent evt) 
        {
            if (Node.PROP_COOKIE.equals(evt.getPropertyName())) 
            {
                fireCookieChange();
            }
        }
    };    
    
    
}
