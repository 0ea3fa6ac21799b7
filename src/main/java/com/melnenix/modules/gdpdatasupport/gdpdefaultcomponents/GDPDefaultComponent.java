package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAbstractDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

/** Base class for the default renderer components for GDPDataElement types.
 * It makes a node the activated node when the component gains focus, by
 * calling the 'setActivatedNodesProxy' method of the GDPDataEditor component
 * passed in the constructor. It also implements the Observer interface, so
 * the value in the default component can be updated when the data element
 * notifies its observers.
 */
public class GDPDefaultComponent extends JPanel implements Observer{

    protected GDPDataElement data;
    protected GDPDataEditor topComp;
    protected Node focusNode;
    /**
     * White with alpha 80 out of 255.
     */
    protected static Color DEFAULT_FOCUS_COLOR = new Color(255,255,255,80);

    /**
     * Kept in a field because WeakListeners holds the listener only weakly; this field keeps it
     * alive as long as the component.
     */
    private FocusListener focusL;

    public GDPDefaultComponent(GDPDataElement data, GDPDataEditor topComp) {
        this.data = data;
        this.topComp = topComp;
        // The element must return a node here, or the constructor throws.
        this.setToolTipText(data.getNode().getShortDescription());
    }

    public GDPDefaultComponent(GDPDataElement data,GDPDataEditor topComp,Node node) {
        this.data = data;
        this.topComp = topComp;
        this.focusNode = node;
        if(this.topComp == null) topComp = null;
        this.setToolTipText(data.getNode().getShortDescription());
    }

    protected void attachDefaultNodeFocusListener(Component component){
        // Each call replaces focusL, so a listener from an earlier call is then only weakly held
        // and can stop firing.
        focusL = new GDPNodeFocusListener();
        // Weak listener is used
        component.addFocusListener( (FocusListener)WeakListeners.create(FocusListener.class, focusL, component));
    }

    private class GDPNodeFocusListener extends FocusAdapter{
        public void focusLost(FocusEvent e) {
            DebugLog.addMessage("GDPDefaultComponent.focusLost, data:"+data+"Temp: "+e.isTemporary());
        }

        public void focusGained(FocusEvent e) {
            DebugLog.addMessage("GDPDefaultComponent.focusGained() hit, data: "+data);
            setAsActiveNode();
        }
    }

    /** Sets the node passed in as the 'activated' node, by calling
     * 'setActivatedNodesProxy()' method of the GDPDataEditor
     * @param node New node to be activated.
     */
    protected void setAsActiveNode(Node node){
        if(topComp!=null){
            try {
                DebugLog.addMessage("##################### GDPDefaultComponent.setAsActiveNode(Node) called, node: "+node+"------- topComp: "+topComp+" #####################");
                topComp.setActivatedNodesProxy(new Node[] { node });
            } catch (Exception e) {
                ErrorManager.getDefault().notify(e);
            }
        }
    }

    /** Sets the member 'focusNode' (or gets it from the data element if
     * not set) as the 'activated' node, by calling
     * 'setActivatedNodesProxy()' method of the GDPDataEditor
     */
    protected void setAsActiveNode(){
        if(topComp!=null){
            try {
                // The fallback node is stored, so later calls reuse it without asking the element
                // again.
                if(focusNode==null)focusNode=data.getNode();
                DebugLog.addMessage("GDPDefaultComponent.setAsActiveNode() called, node: "+focusNode);
                topComp.setActivatedNodesProxy(new Node[] { focusNode });
            } catch (Exception e) {
                ErrorManager.getDefault().notify(e);
            }
        }
    }

    public void update(Observable o, Object arg){
        DebugLog.addMessage("GDPDefaultComponent.update() called");
    }

    /** Clean up registered observables and the help ID. */
    public void removeNotify(){
        super.removeNotify();
        DebugLog.addMessage("GDPDefaultComponent "+data.getName()+" removeNotify");
        if(data instanceof GDPAbstractDataElement){
            GDPAbstractDataElement element = (GDPAbstractDataElement)data;
            element.deleteObserver(this);
        }
        HelpCtx.setHelpIDString(this,null);
    }
    /** Register for observable when added. */
    public void addNotify() {
        // Observer registration follows display, so a component taken off the screen stops
        // receiving updates.
        super.addNotify();
        if(data instanceof GDPAbstractDataElement){
            GDPAbstractDataElement element = (GDPAbstractDataElement)data;
            element.addObserver(this);
        }
        HelpCtx.setHelpIDString(this,"core_configuring_devices");
    }

    protected void finalize() throws Throwable{
        super.finalize();
        // getName() must not return null here; an empty name logs the class instead.
        if(data.getName().length()>0) DebugLog.addMessage("GDPDefaultComponent "+data.getName()+" finalized");
        else DebugLog.addMessage("GDPDefaultComponent "+data.getClass()+" finalized");
    }

}
