/*
 * Action that reloads the component currently selected in the editor mode and ignores the
 * activated nodes it is given. Both enable and performAction look up the editor mode's selected
 * TopComponent, and they act only when it implements GDPReloadCookie, calling reload with zero
 * attempts.
 */
package com.melnenix.modules.gdpdatasupport.reload;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class ReloadAction extends NodeAction {
    
protected void performAction(Node[] activatedNodes) {
  
  Mode mode = WindowManager.getDefault().findMode("editor"); // NOI18N
  TopComponent comp = mode.getSelectedTopComponent();
  // The selected component may have changed since enable was evaluated, so its type is checked
  // again before the cast.
  if (comp instanceof GDPReloadCookie) {
    GDPReloadCookie c = (GDPReloadCookie) comp;
    c.reload(0);
  }
}

// Action is enabled when the selected editor component implements GDPReloadCookie
protected boolean enable(Node[] activatedNodes) {
    
	Mode mode = WindowManager.getDefault().findMode("editor"); //NOI18N
	TopComponent comp = mode.getSelectedTopComponent();
 return comp instanceof GDPReloadCookie;
}
  
  protected boolean asynchronous() {
    return false;
  }
    
    public String getName() {
        return NbBundle.getMessage(ReloadAction.class, "CTL_ReloadAction");
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /**
     * Classpath location of the icon shown for this action.
     */
    public String iconResource() {
        return "com/melnenix/modules/gdpdatasupport/images/reload.png";
    }
    
}
