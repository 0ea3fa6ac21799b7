/*
 * Label editor for the panel, with labels limited to ten characters, the same width as a button
 * display.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKLabelEditPanel;

public class QLabelEditPanel extends NKLabelEditPanel {

	public QLabelEditPanel(int type, QPanelData data) {
		super(type, data);
		// This is set after the superclass constructor returns, so any code that runs during that
		// constructor sees the inherited value.
		labelLength = 10;
	}

	@Override
	protected void finalize() throws Throwable {
		// Logs the instance's hash code when the object is finalized.
		super.finalize();
		System.out.println("QLabelEditPanel.finalize called."
				+ Integer.toHexString(this.hashCode()));
	}
}
