/*
 * Label editor for outputs or inputs, chosen by type, that sets labelLength to 9 after the shared
 * setup.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKLabelEditPanel;

public class MLabelEditPanel extends NKLabelEditPanel
{
	public MLabelEditPanel(int type, MPanelData data)
	{
		super(type,data);
		// Set after super returns, so it replaces any value the base constructor gave.
		labelLength = 9;
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("MLabelEditPanel.finalize called."+Integer.toHexString(this.hashCode()));
	}
}
