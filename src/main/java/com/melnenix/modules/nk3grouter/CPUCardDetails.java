package com.melnenix.modules.nk3grouter;

/**
 * A control (CPU) card, of which one of the two is the master.
 */
public class CPUCardDetails extends RouterCardDetails {

	private boolean master;

	public boolean isMaster() {
		return master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}
}
