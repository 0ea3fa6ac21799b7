/*
 * Swing action whose name and icon come from the module's resources; each invocation finds the
 * label editor window, opens it and gives it focus.
 */
package com.melnenix.modules.globallabels;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

public class GlobalLabelsAction
		extends AbstractAction {

	public GlobalLabelsAction() {
		super(NbBundle.getMessage(GlobalLabelsAction.class, "CTL_GlobalLabelsAction"));
		putValue(SMALL_ICON, new ImageIcon(
				Utilities.loadImage("com/melnenix/modules/globallabels/global_labels.png", true)));
	}

	public void actionPerformed(ActionEvent evt) {
		// findInstance falls back to the shared singleton, so win is never null here.
		TopComponent win = GlobalLabelsTopComponent.findInstance();
		win.open();
		win.requestActive();
	}
}
