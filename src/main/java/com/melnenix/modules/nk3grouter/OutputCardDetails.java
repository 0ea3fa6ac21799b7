package com.melnenix.modules.nk3grouter;

/**
 * Bitmask fields hold one bit per output, bit 0 for output 1. The 0xAA defaults set outputs 2, 4,
 * 6 and 8.
 */
public class OutputCardDetails extends RouterCardDetails {
	private int reclockOn;
	private int auto;
	private int dataRateProg;
	private int dataRateRead;
	private int locked;
	
	public OutputCardDetails() {
		setDataRateProg(0xaa);
		setDataRateRead(0xaa);
		auto = 0xAA; //10101010 AUTO mode bit for each of the 8 outputs
		locked = 0xAA;
		reclockOn = 0xAA;
	}
	/**
	 * @return the reclockOn, first bit = out1, second bit = out2, etc.
	 */
	public int getReclockOn() {
		return reclockOn;
	}
	/**
	 * @param reclockOn  first bit = out1, second bit = out2, etc.
	 */
	public void setReclockOn(int reclockOn) {
		this.reclockOn = reclockOn;
		setChanged();
		notifyObservers();
	}
	public int getAuto() {
		return auto;
	}
	public void setAuto(int auto) {
		this.auto = auto;
		setChanged();
		notifyObservers();
	}
	public int getLocked() {
		return locked;
	}
	/**
	 * Unlike the other setters, this one and setDataRateRead don't notify observers.
	 */
	public void setLocked(int locked) {
		this.locked = locked;
	}
	public int getDataRateProg() {
		return dataRateProg;
	}
	public void setDataRateProg(int dataRateProg) {
		this.dataRateProg = dataRateProg;
		setChanged();
		notifyObservers();
	}
	public int getDataRateRead() {
		return dataRateRead;
	}
	public void setDataRateRead(int dataRateRead) {
		this.dataRateRead = dataRateRead;
	}
	
}
