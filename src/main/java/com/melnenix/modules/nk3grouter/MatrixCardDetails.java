package com.melnenix.modules.nk3grouter;

/**
 * A matrix card, of which one of the two is the primary.
 */
public class MatrixCardDetails extends RouterCardDetails {

	private boolean primary;

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
}
