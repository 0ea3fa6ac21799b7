/*
 * Context action that reloads the single selected node carrying GDPReloadCookie by calling its
 * reload with zero attempts.
 */
package com.melnenix.modules.gdpdatasupport.reload;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class NodeReloadAction extends CookieAction {

  protected void performAction(Node[] activatedNodes) {
    // MODE_EXACTLY_ONE with this cookie class enables the action only when exactly one node
    // supplies the cookie, so index 0 and the unchecked cookie are expected to be present.
    GDPReloadCookie cookie = (GDPReloadCookie)activatedNodes[0].getCookie(GDPReloadCookie.class);
    cookie.reload(0);
  }
  
  /**
   * Returning false runs performAction on the calling thread instead of in the background.
   */
  protected boolean asynchronous() {
    return false;
  }

  protected int mode() {
    return CookieAction.MODE_EXACTLY_ONE;
  }
    
  // CookieAction:
  // This determines for what nodes the action should be enabled:
  protected Class[] cookieClasses() {
    return new Class[] {
      GDPReloadCookie.class
    };
  }
  
    public String getName() {
        return NbBundle.getMessage(NodeReloadAction.class, "CTL_NodeReloadAction");
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
