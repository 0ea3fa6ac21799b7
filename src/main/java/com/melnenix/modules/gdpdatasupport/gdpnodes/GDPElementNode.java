/*
 * Gives a GDPElement a leaf or parent node in the explorer tree, named by its full name and
 * displayed by its short name. The node takes its cookies from its parent and listens, as its own
 * NodeListener, for the parent's cookie changes so it can refire them. It also supplies the
 * context menu, the open action on default activation, a fixed help id and a ban on renaming.
 */
package com.melnenix.modules.gdpdatasupport.gdpnodes;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPElement;
import com.melnenix.modules.gdpdatasupport.send.SendGDPDataAction;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyChangeEvent;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.OpenAction;
import org.openide.actions.PropertiesAction;
import org.openide.actions.SaveAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

/**
 * Base node class for GDPElement tree nodes
 */
public class GDPElementNode extends AbstractNode implements NodeListener
{
	protected GDPElement element;
    
    public GDPElementNode(GDPElement element) 
    {
        super(Children.LEAF);
        
        this.element = element;
        setName(element.createFullName());
        setDisplayName(element.getName());
   }
	
    public GDPElementNode(GDPElement element, Children ch)
    {
        super(ch);
        
        this.element = element;
        setName(element.createFullName());
        setDisplayName(element.getName());
    }
	
    /**
     * Leaves element null; code that uses element on a node made this way must set it first.
     */
    public GDPElementNode()
    {
        super(Children.LEAF);
    }

    @Override
    public void childrenAdded(NodeMemberEvent nodeMemberEvent) 
	{
		
	}

    @Override
    public void childrenRemoved(NodeMemberEvent nodeMemberEvent)
	{
		
	}

    @Override
    public void childrenReordered(NodeReorderEvent nodeReorderEvent)
	{
		
	}

    @Override
    public void nodeDestroyed(NodeEvent nodeEvent) 
	{
		
	}
   
    /**
     * Only cookie changes matter; they are refired so views of this node query getCookie again,
     * which reads from the parent.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        if (Node.PROP_COOKIE.equals(evt.getPropertyName()))
        {
            fireCookieChange();
        }
    }
    
    private boolean addedCookieListener = false;

    @Override
    public Cookie getCookie(Class c) 
    {        
        Node parent = getParentNode();
        if (parent == null)
        {
            return null;
        }

        // Registered once per node; WeakListeners holds this node weakly, so the parent's listener
        // list does not keep it alive.
        if (!addedCookieListener) 
        {
            addedCookieListener = true;
            parent.addNodeListener(WeakListeners.create(
                    NodeListener.class, this, parent));
        }

        Node.Cookie cookie = parent.getCookie(c);
        return cookie;
    }
    
    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx("core_configuring_devices");
    }
    
    
    /**
     * Public entry to the protected fireCookieChange, for callers outside the node class
     * hierarchy.
     */
    public void fireAction()
    {
        fireCookieChange();
    }
    
    @Override
    public Action[] getActions(boolean param)
    {
       // The null entry is drawn as a separator between the send action and Properties.
       return new SystemAction[] {
          SystemAction.get(OpenAction.class),
          SystemAction.get(SaveAction.class),
          SystemAction.get(SendGDPDataAction.class),
          
          null,
          SystemAction.get(PropertiesAction.class),
          
       };
    }
    
    @Override
    public Action getPreferredAction()
    {
        DebugLog.addMessage("getPreferredAction called");
        return SystemAction.get(OpenAction.class);
    }
    
    @Override
    public void destroy() throws IOException
    {
        super.destroy();
    }
    
    @Override
    public boolean canRename()
    {
        return false;
    }   

}
