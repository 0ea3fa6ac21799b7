/*
 * Picks the card for the current slot and shows it. Slot 22 and above show the first PSU, 20 and
 * 21 the CPU cards, and lower slots an input card. The CPU and PSU panels are built once and
 * reused, while a new input table is made on each update.
 */
package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.nk3grouter.tables.InputCardDetailsTable;

/**
 * Row 0, the mirror of OutputDetailsPanel: slots 0-17 are input cards, 20 and 21 the control
 * cards A and B, 22 the top PSU.
 */
public class InputDetailsPanel extends IODetailsPanel {

	private final CPUPanel cpuPanel;
	private final PSUPanel psuPanel;

	public InputDetailsPanel(RouterData data) {
		super(data);
		setRow(0);
		cpuPanel = new CPUPanel(this);
		psuPanel = new PSUPanel(this);
	}

	protected void updateData() {
		int slot = getSlot();
		// Every slot from 22 up shows PSU index 0.
		if (slot >= 22) {
			String str = "PSU: ";
			PSUDetails psuDetails = getData().getPSUDetails(0);
			addDetailsPanel(psuPanel);
			psuPanel.setAlarmEnabled(psuDetails.isAlarmEnabled());
			// The description appears only when the alarm is enabled and a PSU is present;
			// otherwise the title reads "Detection Disabled".
			boolean detected = psuDetails.isAlarmEnabled() && psuDetails.isPresent();
			psuPanel.setDetected(detected);
			setTitle(str + (detected ? psuDetails.getDeviceDescription() : "Detection Disabled"));
			visibleDeviceDetails(false);
			// Passes present as true so the PSU title is never replaced by "Card Not Present".
			updateCommonComps(psuDetails, str, true);
			return;
		}
		String str;
		RouterCardDetails details;
		if (slot >= 20) {
			// Slot 20 is CPU A at index 0 and slot 21 is CPU B at index 1.
			str = "CPU " + (slot == 20 ? "A" : "B") + ": ";
			details = getData().getCPUCardDetails(slot - 20);
		} else {
			// Titles count slots from 1, so slot 0 is "Slot 1".
			str = "Slot " + (slot + 1) + ": ";
			details = getData().getInputCardDetails(slot);
		}
		// For an absent card this block is skipped, and updateCommonComps sets the "Card Not
		// Present" title and clears the details.
		if (details.isPresent()) {
			setTitle(str + details.getDeviceDescription());
			if (details instanceof CPUCardDetails) {
				cpuPanel.setCard((CPUCardDetails) details);
				addDetailsPanel(cpuPanel);
			} else {
				addDetailsPanel(new InputCardDetailsTable((InputCardDetails) details));
			}
			visibleDeviceDetails(true);
		}
		updateCommonComps(details, str, details.isPresent());
	}
}
