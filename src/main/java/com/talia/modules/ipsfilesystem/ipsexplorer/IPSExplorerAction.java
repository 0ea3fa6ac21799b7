/*
 * Menu action that opens the IPS explorer window.
 */
package com.talia.modules.ipsfilesystem.ipsexplorer;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Window > IPS Explorer.
 */
public class IPSExplorerAction extends CallableSystemAction {

    private static final long serialVersionUID = 1L;

    @Override
    public void performAction() {
        IPSExplorerTopComponent.showExplorer();
    }

    @Override
    public String getName() {
        return "IPS Explorer";
    }

    @Override
    protected String iconResource() {
        return "com/talia/modules/ipsfilesystem/images/ipsFolderIcon.gif";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected boolean asynchronous() {
        // False runs performAction on the calling thread instead of a background one.
        return false;
    }
}
