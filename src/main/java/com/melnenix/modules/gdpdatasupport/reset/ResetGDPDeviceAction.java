/*
 * Context action that resets every selected node carrying GDPResetCookie by calling reset with
 * zero attempts on each in turn. Its menu label shows how many nodes are selected.
 */
package com.melnenix.modules.gdpdatasupport.reset;

import java.util.StringTokenizer;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

public class ResetGDPDeviceAction extends CookieAction {

  protected void performAction(Node[] activatedNodes) {
    for (int i=0;i<activatedNodes.length;i++) {
      // MODE_ALL enables the action only when every activated node supplies the cookie, so the
      // result is not checked for null.
      GDPResetCookie cookie = (GDPResetCookie)activatedNodes[i].getCookie(GDPResetCookie.class);      
      cookie.reset(0);
    }
  }
  
  protected boolean asynchronous() {
    return false;
  }

  protected int mode() {
    return CookieAction.MODE_ALL;
  }
    
  // CookieAction:
  // This determines for what nodes the action should be enabled:
  protected Class[] cookieClasses() {
    return new Class[] {
      GDPResetCookie.class
    };
  }
  
  public String getName() {
    int numSelected=getActivatedNodes().length;

    if (numSelected==1) {
      return NbBundle.getMessage(ResetGDPDeviceAction.class, "CTL_SingleNodeResetAction");      
    }
    else {
      String resourceStr = NbBundle.getMessage(ResetGDPDeviceAction.class, "CTL_MultiNodeResetAction");
      // The multi-node message is split on '#' and the count is put between its first two pieces,
      // so "Reset # Devices" with 3 selected gives "Reset 3 Devices". The message must contain
      // text both before and after '#', or the second nextToken throws.
      StringTokenizer tokenizer = new StringTokenizer(resourceStr, "#");
      String name = tokenizer.nextToken();
      name += numSelected;
      name += tokenizer.nextToken();
      return name;
    }
  }
    
  public HelpCtx getHelpCtx() {
    return HelpCtx.DEFAULT_HELP;
  }
}
