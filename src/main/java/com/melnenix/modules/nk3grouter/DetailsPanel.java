package com.melnenix.modules.nk3grouter;

import java.awt.Color;
import javax.swing.JPanel;

/**
 * A panel that shows the card in one slot of the router. Setting the slot fires the "slot"
 * property change every time, even for the same slot, so the panel shows the data again.
 */
public class DetailsPanel extends JPanel {

	private final RouterData data;
	private int slot;

	public DetailsPanel(RouterData data) {
		this.data = data;
		setBackground(Color.WHITE);
	}

	public RouterData getData() {
		return data;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
		firePropertyChange("slot", null, Integer.valueOf(slot));
	}
}
