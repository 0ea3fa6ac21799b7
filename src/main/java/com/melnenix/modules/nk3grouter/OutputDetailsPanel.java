/*
 * Fills the details panel for the slot selected in the output row, using data from RouterData. It
 * builds a title prefix from the slot number and then shows either the PSU panel or the output
 * panel. Slots 0 to 17 are titled 1 to 18, 18 to 21 are titled 15D to 18D, and slot 22 or higher
 * is treated as PSU 1. The three sub-panels are created once and reused on every updateData call.
 */
package com.melnenix.modules.nk3grouter;

public class OutputDetailsPanel extends IODetailsPanel {
	private OutputPanel outputPanel;
	private CPUPanel cpuPanel;
	private PSUPanel psuPanel;
	private static final int OUTPUT_CARD = 0;
	private static final int PSU_CARD = 2;
	/**
	 * Shows the details of the selected output slot.
	 */
	public OutputDetailsPanel(RouterData data) {
		super(data);
		setRow(1);
		outputPanel = new OutputPanel(this);
		cpuPanel = new CPUPanel(this);
		psuPanel = new PSUPanel(this);
	}
	/**
	 * Load the details for the current slot.
	 */
	protected void updateData() {
		int cardType = OUTPUT_CARD;
		RouterCardDetails details;
		String str;
		if (getSlot() < 18) {					
			str = "Slot " + (getSlot() + 1) + ": ";
			details = getData().getOutputCardDetails(getSlot());
		}
		else if (getSlot() < 22) {
			str = "Slot " + (getSlot() - 3) + "D: ";
			details = getData().getOutputCardDetails(getSlot());
		}
		else {// PSU
			str = "PSU: ";
			cardType = PSU_CARD;
			details = getData().getPSUDetails(1);
		}
		if (cardType == PSU_CARD) {
			PSUDetails psuDetails = (PSUDetails)details;
			addDetailsPanel(psuPanel);
			psuPanel.setAlarmEnabled(psuDetails.isAlarmEnabled());
			// A PSU counts as detected only when it is alarm-enabled and present, the same rule
			// the background uses for its opacity.
			boolean detected = psuDetails.isAlarmEnabled() && psuDetails.isPresent(); 
			psuPanel.setDetected(detected);
			if (detected) {
				setTitle(str + details.getDeviceDescription());
			}
			else {
				setTitle(str + "Detection Disabled");
			}
			visibleDeviceDetails(false);
			updateCommonComps(details, str, true);
		}
		else {
			if (details.isPresent()) {
				setTitle(str + details.getDeviceDescription());
				// OUTPUT_CARD is the only case handled; for any other type no sub-panel is filled.
				switch (cardType) {
					case OUTPUT_CARD:
						OutputCardDetails outputDetails = (OutputCardDetails)details;
						// The read data rate is bit-inverted before it is passed on; for example
						// 0xAA becomes 0xFFFFFF55, whose low byte 0x55 has exactly the opposite
						// output bits set.
						outputPanel.setLocked(outputDetails.getLocked(), ~outputDetails.getDataRateRead());
						outputPanel.setAuto(outputDetails.getAuto());
						outputPanel.setManualDataRate(outputDetails.getDataRateProg());
						outputPanel.setReclockOn(outputDetails.getReclockOn());
						addDetailsPanel(outputPanel);
					break;
				}
				visibleDeviceDetails(true);
			}
			// Common fields are refreshed even for an absent card; the presence flag tells the
			// base class which state to show.
			updateCommonComps(details, str, details.isPresent());
		}
	}
}
