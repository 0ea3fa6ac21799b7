/*
 * Callable system action named from the bundle and drawn with the 24-pixel icon; it opens the
 * label window and makes it active.
 */
package com.melnenix.modules.globallabels;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;

/**
 * Action which shows GlobalLabels component.
 */
public final class GlobalLabelsShowAction
		extends CallableSystemAction {

	public void performAction() {
		TopComponent win = GlobalLabelsTopComponent.findInstance();
		win.open();
		win.requestActive();
	}
	
	public String getName() {
		return NbBundle.getMessage(GlobalLabelsShowAction.class, "CTL_GlobalLabelsShowAction");
	}

	protected String iconResource() {
		return "com/melnenix/modules/globallabels/global_labels24.png";
	}

	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}

	/**
	 * False makes performAction run synchronously on the invoking thread rather than in the
	 * background.
	 */
	protected boolean asynchronous() {
		return false;
	}
	
}
