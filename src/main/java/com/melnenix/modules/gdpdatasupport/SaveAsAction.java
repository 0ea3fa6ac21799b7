/*
 * Offers a "Save As" command that is enabled only when exactly one node with a SaveAsCookie is
 * selected, and hands the save to that cookie. An IOException from the save is not thrown on; it
 * is logged and shown through the default ErrorManager.
 */
package com.melnenix.modules.gdpdatasupport;

import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CookieAction;

/** Action that saves the single selected node via its SaveAsCookie.
 */
public class SaveAsAction extends CookieAction {
    
    /**
     * MODE_EXACTLY_ONE means performAction only needs to read activatedNodes[0].
     */
    protected int mode() {
        return SaveAsAction.MODE_EXACTLY_ONE;
    }        
    
    protected Class[] cookieClasses() {
        return new Class[] {
            SaveAsCookie.class,
        };
    }
    
    protected void performAction(Node[] activatedNodes) {
        SaveAsCookie sac = (SaveAsCookie) activatedNodes[0].getCookie(SaveAsCookie.class);
        assert sac != null : "SaveCookie must be present on " + activatedNodes[0] + ". " +
                "See http://www.netbeans.org/issues/show_bug.cgi?id=68285 for details " +
                "on overriding " + activatedNodes[0].getClass().getName() + ".getCookie correctly.";
        // This check applies when assertions are disabled, so a node whose getCookie returns null
        // makes the action do nothing.
        if (sac == null) {
            return;
        }
        try {
            sac.saveAs();
        } catch (IOException e) {
            ErrorManager err = ErrorManager.getDefault();
            err.log("SaveAs Action error");
            err.notify(e);
        }
    }
    
    public String getName() {
        return "Save As";
        
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("core_editing_offline_devices");
    }
    
}
