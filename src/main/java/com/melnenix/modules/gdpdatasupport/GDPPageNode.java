/*
 * Explorer node for one device page. The two-argument constructor installs an OpenCookie that
 * opens the parent's editor and then switches it to this node's page by name. Other cookie lookups
 * check the node's own set first and then the parent. The first lookup that has a parent registers
 * a weak listener on it, and propagateChange fires a cookie change on this node whenever the
 * parent's "cookie" property changes.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.send.SendGDPDataAction;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

import org.openide.actions.OpenAction;
import org.openide.actions.PropertiesAction;
import org.openide.actions.SaveAction;
import org.openide.cookies.OpenCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;

/**
 * Node representing one device page of GDP data. 
 * Delegates cookie lookups and opening to its parent node
 */
public class GDPPageNode extends AbstractNode implements NodeListener {

    /**
     * Ensures the listener is registered on the parent only once, lazily, because the parent is
     * unknown at construction.
     */
    private boolean addedCookieListener;
    private InstanceContent lkpContent;
    
    public GDPPageNode (String name) {
        super(Children.LEAF);
        setName(name);
        setIconBaseWithExtension("com/melnenix/modules/gdpdatasupport/images/pageIcon.gif");
    }

    public GDPPageNode (String name, Children ch) {
        super (ch);
        // Only this constructor adds an open cookie; the leaf constructors expose cookies from the
        // parent alone.
        getCookieSet().add(new OpenCookieImpl (this));
        CookieSet set = getCookieSet();
        set.getCookie(OpenCookie.class);
        setName (name);
    }

    public GDPPageNode () {
        super(Children.LEAF);
    }

    public void childrenAdded (NodeMemberEvent nodeMemberEvent) {
    }

    public void childrenRemoved (NodeMemberEvent nodeMemberEvent) {
    }

    public void childrenReordered (NodeReorderEvent nodeReorderEvent) {
    }

    public void nodeDestroyed (NodeEvent nodeEvent) {
    }

    public void propertyChange (PropertyChangeEvent evt) {
        // Mirrors the parent's cookie changes so actions bound to this node re-enable or disable
        // with the parent.
        if ("cookie".equals(evt.getPropertyName())) {
            fireCookieChange();
        }
    }

    public Cookie getCookie (Class c)
    {
        //Delegate cookie handling to the parent node
        Node parent = getParentNode ();

        // Before the node is attached, every lookup returns null, including the node's own
        // OpenCookie.
        if (parent == null)
        {
            return null;
        }
        
        if (!addedCookieListener)
        {
            addedCookieListener = true;
            parent.addNodeListener (
                (NodeListener) WeakListeners.create(NodeListener.class, this, parent)
            );
        }

        // Own cookies are checked first, so OpenCookieImpl takes the place of the parent's
        // OpenCookie for this node.
        Cookie own = getCookieSet().getCookie (c);
        if (own != null)
        {
            return own;
        }

        Cookie cookie = parent.getCookie (c);

        return cookie;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("core_devices");
    }
    

    public Action[] getActions(boolean context) {
        // The null entry is a menu separator.
        return new SystemAction[] {
            SystemAction.get(OpenAction.class),
            SystemAction.get(SaveAction.class),
            SystemAction.get(SendGDPDataAction.class),
            null,
            SystemAction.get(PropertiesAction.class)
        };
    }

    public Action getPreferredAction() {
        
        DebugLog.addMessage("getPreferredAction called");
        return SystemAction.get(OpenAction.class);
    }

    private class OpenCookieImpl implements OpenCookie
    {
        private final GDPPageNode node;

        public OpenCookieImpl (GDPPageNode node)
        {
            this.node = node;
        }

        public void open ()
        {
            DebugLog.addMessage("GDPPageNode.OpenCookieImpl.open() called");
            // Requires the parent's OpenCookie to be an AbstractGDPDataSupport, because its editor
            // is taken from it after open.
            OpenCookie oc = (OpenCookie) GDPPageNode.this.getParentNode().getCookie(OpenCookie.class);
            oc.open();
            // The editor the device's open support has just opened.
            GDPEditorCookie ed = (GDPEditorCookie) ((AbstractGDPDataSupport) oc).getTopComp();
            // The page is selected by this node's name, so the name must match a page known to the
            // editor, such as a page name or "Details".
            ed.openPage(GDPPageNode.this.getName());
        }
    }
}
