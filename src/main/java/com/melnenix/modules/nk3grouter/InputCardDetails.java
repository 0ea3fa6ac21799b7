package com.melnenix.modules.nk3grouter;

/**
 * An input card: one bit per input (bit 0 for input 1) for the signal present and for the
 * equaliser switched on. Changing the EQ notifies observers, like the output card's setters.
 */
public class InputCardDetails extends RouterCardDetails {

	private int signalPresent;
	private int eqOn;

	public InputCardDetails() {
	}

	public int getSignalPresent() {
		return signalPresent;
	}

	public void setSignalPresent(int signalPresent) {
		this.signalPresent = signalPresent;
	}

	public int getEqOn() {
		return eqOn;
	}

	public void setEqOn(int eqOn) {
		this.eqOn = eqOn;
		setChanged();
		notifyObservers();
	}
}
