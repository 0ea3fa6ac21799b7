/*
 * Mirrors the router's GDP device pages into per-card detail objects and writes user edits back to
 * those pages. The constructor fills fixed slot arrays (18 inputs, 22 outputs, two each of PSU,
 * matrix and control card) and runs loadGDPData. Only then does it register as observer on the
 * input, output, PSU and control details, so notifications raised during that first load reach no
 * observer here. Page 1 holds input cards, page 2 output cards, and page 3 three groups in order:
 * matrix, control, PSU. update copies the editable fields back into the GDP elements, and the two
 * swap-over setters call it directly because those flags live in this class.
 */
package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPGroup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMask;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;

import java.util.Observable;
import java.util.Observer;

public class RouterData implements Observer {
	private GDPCookie gdpData;
	/**
	 * One array per card type, indexed by 0-based slot; the sizes are fixed in the constructor and
	 * the same literals bound every loop in loadGDPData and update, so changing a card count means
	 * changing all of them.
	 */
	private PSUDetails psuDetails[];
	private InputCardDetails inputCardDetails[];
	private OutputCardDetails outputCardDetails[];
	private MatrixCardDetails matrixDetails[];
	private CPUCardDetails cpuDetails[];
	
	/**
	 * Local copies of the per-group "Force Redundant Swap-Over" flags on page 3 (group 1 for the
	 * control cards, group 0 for the matrices), filled by loadGDPData and pushed back by update.
	 */
	private boolean forceCPUSwapOver = false;
	private boolean forceMatrixSwapOver = false;
	

	public RouterData(GDPCookie cookie) {
		gdpData = cookie;
		int i;
		inputCardDetails = new InputCardDetails[18];
		for (i = 0; i < 18; i++) {
			inputCardDetails[i] = new InputCardDetails();
		}
		
		outputCardDetails = new OutputCardDetails[22];
		for (i = 0; i < 22; i++) {
			outputCardDetails[i] = new OutputCardDetails();
		}
		
		psuDetails = new PSUDetails[2];
		for (i = 0; i < psuDetails.length; i++) {
			psuDetails[i] = new PSUDetails();
		}
		
		matrixDetails = new MatrixCardDetails[2];
		for (i = 0; i < matrixDetails.length; i++) {
			matrixDetails[i] = new MatrixCardDetails();
		}
		
		cpuDetails = new CPUCardDetails[2];
		for (i = 0; i < cpuDetails.length; i++) {
			cpuDetails[i] = new CPUCardDetails();
		}
		// Must come after all five arrays are filled, because it dereferences every element.
		loadGDPData(); // also iterates through the cards and gdp pages.
		
		for (i = 0; i < 18; i++) { inputCardDetails[i].addObserver(this); }
		for (i = 0; i < 22; i++) { outputCardDetails[i].addObserver(this); }
		// The bound 2 serves both psuDetails and cpuDetails, each sized 2 above.
		for (i = 0; i < 2;  i++) { psuDetails[i].addObserver(this);
		cpuDetails[i].addObserver(this);}
	}
	
	/**
	 * Each page is read only if the cookie reports it available; a skipped page leaves the
	 * matching details unchanged. Table rows are slots and columns are fixed fields, and each cast
	 * assumes the element type at that column, so a different layout ends in ClassCastException.
	 */
	public void loadGDPData() {
		int i;
		if (gdpData.isPageAvailable(1) ) {
			GDPTable inputs = (GDPTable)gdpData.getGDPDeviceData().getPage(1).getByName("Details");
			GDPBoolean present;
			GDPMask mask;
			GDPUnsignedInt temp;
			GDPString ser;
			
			// Input columns: 0 present, 1 EQ mask, 2 signal-present mask, 3 serial number, 4
			// hardware revision, 5 temperature.
			for (i = 0; i < 18; i++) {
				present = (GDPBoolean)inputs.getElement(i, 0);
				
				inputCardDetails[i].setPresent((Boolean)present.getValue());
				temp = (GDPUnsignedInt)inputs.getElement(i, 5);
				inputCardDetails[i].setTemp((Integer)temp.getValue());
				
				mask = (GDPMask)inputs.getElement(i, 2);
				inputCardDetails[i].setSignalPresent((Integer)mask.getValue());
				
				mask = (GDPMask)inputs.getElement(i, 1);
				inputCardDetails[i].setEqOn((Integer) mask.getValue());
				// Description, device number and family number are constants for every input slot,
				// not read from the table.
				inputCardDetails[i].setDeviceDescription("3G SDI Input Card");
				inputCardDetails[i].setDeviceNum(5004);
				inputCardDetails[i].setFamilyNum(807);
				temp = (GDPUnsignedInt)inputs.getElement(i, 4);
				inputCardDetails[i].setHardwareRevision((Integer)temp.getValue());

				ser = (GDPString)inputs.getElement(i, 3);
				inputCardDetails[i].setSerialNum((String)ser.getValue());
			}
		}
		if (gdpData.isPageAvailable(2) ) {
			
			GDPTable outputs = (GDPTable)gdpData.getGDPDeviceData().getPage(2).getByName("Details");
			GDPBoolean present;
			GDPMask mask;
			GDPUnsignedInt temp;
			GDPString ser;
			// Output columns: 0 present, 1 reclock mask, 2 auto mask, 3 programmed data rate, 4
			// locked mask, 5 read-back data rate, 6 serial, 7 hardware revision, 8 temperature.
			for (i = 0; i < 22; i++) {
				present = (GDPBoolean)outputs.getElement(i, 0);
				
				outputCardDetails[i].setPresent((Boolean)present.getValue());
				
				temp = (GDPUnsignedInt)outputs.getElement(i, 8);
				outputCardDetails[i].setTemp((Integer)temp.getValue());
				
				outputCardDetails[i].setDeviceDescription("3G Reclocking SDI Output Card");
				outputCardDetails[i].setDeviceNum(5003);
				outputCardDetails[i].setFamilyNum(807);
				
				temp = (GDPUnsignedInt)outputs.getElement(i, 7);
				outputCardDetails[i].setHardwareRevision((Integer)temp.getValue());

				ser = (GDPString)outputs.getElement(i, 6);
				outputCardDetails[i].setSerialNum((String)ser.getValue());
				
				mask = (GDPMask)outputs.getElement(i, 1);
				outputCardDetails[i].setReclockOn((Integer) mask.getValue());
				
				mask = (GDPMask)outputs.getElement(i, 2);
				outputCardDetails[i].setAuto((Integer) mask.getValue());
			
				mask = (GDPMask)outputs.getElement(i, 3);
				int hdVal = (Integer)mask.getValue();
				outputCardDetails[i].setDataRateProg(hdVal);
				
				mask = (GDPMask)outputs.getElement(i, 4);
				outputCardDetails[i].setLocked((Integer)mask.getValue());
				
				mask = (GDPMask)outputs.getElement(i, 5);
				hdVal = (Integer)mask.getValue();
				outputCardDetails[i].setDataRateRead(hdVal);
			}
		}
		// Matrix, control and power supply cards.
		if (gdpData.isPageAvailable(3) ) {
			// Page 3 groups are taken by position (0 matrix, 1 control, 2 PSU), so the page needs
			// at least three groups in this order.
			GDPGroup group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[0];
			GDPTable matrices = (GDPTable)group.findElement("Details");
			GDPBoolean present;
			GDPBoolean primary;
			GDPUnsignedInt deviceNum;
			GDPString ser;
			GDPUnsignedInt rev;
			GDPUnsignedInt temp;
			GDPBoolean forceSwapOver;

			// Matrix columns: 0 present, 1 primary, 2 device number, 3 serial, 4 revision, 5
			// temperature; unlike inputs and outputs, the device number comes from the table.
			for (i = 0; i < 2; i++) {
				present = (GDPBoolean)matrices.getElement(i, 0);
				
				matrixDetails[i].setPresent((Boolean)present.getValue());
				primary = (GDPBoolean)matrices.getElement(i, 1);
				matrixDetails[i].setPrimary((Boolean)primary.getValue());

				deviceNum = (GDPUnsignedInt)matrices.getElement(i, 2);
				matrixDetails[i].setDeviceNum((Integer)deviceNum.getValue());
				
				matrixDetails[i].setFamilyNum(807);
				ser = (GDPString)matrices.getElement(i, 3);
				matrixDetails[i].setSerialNum((String)ser.getValue());
				
				rev = (GDPUnsignedInt)matrices.getElement(i, 4);
				matrixDetails[i].setHardwareRevision((Integer)rev.getValue());
				
				temp = (GDPUnsignedInt)matrices.getElement(i, 5);
				matrixDetails[i].setTemp((Integer)temp.getValue());
				matrixDetails[i].setDeviceDescription("144x144 3G SDI Matrix");
				// The swap-over flag belongs to the group, not to a row, so both iterations read
				// the same element and store the same value.
				forceSwapOver = (GDPBoolean)group.findElement("Force Redundant Swap-Over");
				forceMatrixSwapOver = (Boolean)forceSwapOver.getValue();
			
			}
			
			
			group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[1];
			GDPTable controlCards = (GDPTable)group.findElement("Details");
			
			// Control card columns match the matrix layout, with column 1 read as the master flag
			// instead of primary.
			for (i = 0; i < 2; i++) {
				present = (GDPBoolean)controlCards.getElement(i, 0);
				
				cpuDetails[i].setPresent((Boolean)present.getValue());
				
				primary = (GDPBoolean)controlCards.getElement(i, 1);
				cpuDetails[i].setMaster((Boolean)primary.getValue());

				deviceNum = (GDPUnsignedInt)controlCards.getElement(i, 2);
				cpuDetails[i].setDeviceNum((Integer)deviceNum.getValue());

				cpuDetails[i].setFamilyNum(807);
				temp = (GDPUnsignedInt)controlCards.getElement(i, 4);
				cpuDetails[i].setHardwareRevision((Integer)temp.getValue());

				ser = (GDPString)controlCards.getElement(i, 3);
				cpuDetails[i].setSerialNum((String)ser.getValue());
				
				temp = (GDPUnsignedInt)controlCards.getElement(i, 5);
				cpuDetails[i].setTemp((Integer)temp.getValue());
				
				forceSwapOver = (GDPBoolean)group.findElement("Force Redundant Swap-Over");
				forceCPUSwapOver = (Boolean)forceSwapOver.getValue();

				cpuDetails[i].setDeviceDescription("NK 3G-144 Control Card");

			}
			
			group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[2];
			GDPTable psuCards = (GDPTable)group.findElement("Details");
			GDPBoolean enabledAlarm;
			
			// PSU columns: 0 present, 1 alarm enabled, 2 temperature; no device number, family,
			// revision or serial is set for a PSU.
			for (i = 0; i < 2; i++) {
				present = (GDPBoolean)psuCards.getElement(i, 0);
				
				psuDetails[i].setPresent((Boolean)present.getValue());
				temp = (GDPUnsignedInt)psuCards.getElement(i, 2);
				psuDetails[i].setTemp((Integer)temp.getValue());
				
				enabledAlarm = (GDPBoolean)psuCards.getElement(i, 1);
				psuDetails[i].setAlarmEnabled((Boolean)enabledAlarm.getValue());
				psuDetails[i].setDeviceDescription("500W Power Supply Unit");

			}
		}
	
	
	}
	
	
	/**
	 * Package-private slot lookups; the slot is 0-based and an index past the array size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	InputCardDetails getInputCardDetails (int slot) {
		return inputCardDetails[slot];
	}

	OutputCardDetails getOutputCardDetails (int slot) {
		return outputCardDetails[slot];
	}
	
	MatrixCardDetails getMatrixCardDetails (int slot) {
		return matrixDetails[slot];
	}
	
	CPUCardDetails getCPUCardDetails (int slot) {
		return cpuDetails[slot];
	}


	/**
	 * Ignores both arguments and checks every slot on each call. It writes back only the editable
	 * fields: input EQ, output reclock, auto and programmed data rate, both swap-over flags and
	 * PSU alarm-enable. Each GDP value is compared first and setValue is called only when it
	 * differs, so toggling EQ on input 3 checks all 18 inputs and 22 outputs but changes just one
	 * mask.
	 */
	public void update(Observable o, Object arg) {
			int i;
			//Setting values in gdp.
			
			
			if (gdpData.isPageAvailable(1) ) {
				GDPTable inputs = (GDPTable)gdpData.getGDPDeviceData().getPage(1).getByName("Details");
				GDPMask mask;
				
				for (i = 0; i < 18; i++) {
					mask = (GDPMask)inputs.getElement(i, 1);
					// The GDP mask value is unboxed to int before comparing with the card's int.
					if ( ( (Integer)(mask.getValue())).intValue() != inputCardDetails[i].getEqOn() ) {
						mask.setValue(inputCardDetails[i].getEqOn() );
					}
					
				}
			}
			if (gdpData.isPageAvailable(2) ) {
			GDPTable outputs = (GDPTable)gdpData.getGDPDeviceData().getPage(2).getByName("Details");
			GDPMask mask;
			for (i = 0; i < 22; i++) {
				
				mask = (GDPMask)outputs.getElement(i, 1);
				if ( ((Integer)mask.getValue()).intValue() != outputCardDetails[i].getReclockOn() ) {
					
					mask.setValue(outputCardDetails[i].getReclockOn() );
				}
			
				mask = (GDPMask)outputs.getElement(i, 2);
				if ( ((Integer) mask.getValue()).intValue() != outputCardDetails[i].getAuto() ) {
					mask.setValue(outputCardDetails[i].getAuto());
				}
				
				mask = (GDPMask)outputs.getElement(i, 3);
				if ( ((Integer) mask.getValue()).intValue() != outputCardDetails[i].getDataRateProg() ) {
					mask.setValue(outputCardDetails[i].getDataRateProg());
				}
				
			}
		}
		if(gdpData.isPageAvailable(3) ) {
			GDPGroup group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[0];
			GDPBoolean forceSwapOver = (GDPBoolean)group.findElement("Force Redundant Swap-Over");
			// The swap-over flags are compared against this class's fields, not against any
			// per-card object.
			if ( ((Boolean)forceSwapOver.getValue()).booleanValue() != forceMatrixSwapOver ) {
				forceSwapOver.setValue(forceMatrixSwapOver);
			}
			
			group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[1];
			forceSwapOver = (GDPBoolean)group.findElement("Force Redundant Swap-Over");
			if ( ((Boolean)forceSwapOver.getValue()).booleanValue() != forceCPUSwapOver ) {
				forceSwapOver.setValue(forceCPUSwapOver);
			}
			
			group = gdpData.getGDPDeviceData().getPage(3).getGdpGroups()[2];
			GDPTable psuCards = (GDPTable)group.findElement("Details");
			GDPBoolean enabledAlarm;
			for (i = 0; i < 2; i++) {
				enabledAlarm = (GDPBoolean)psuCards.getElement(i,1);
				if ( ((Boolean)enabledAlarm.getValue()).booleanValue() != psuDetails[i].isAlarmEnabled()) {
					enabledAlarm.setValue(psuDetails[i].isAlarmEnabled());
				}
			}
		}
	}

	/**
	 * Public, unlike the other slot accessors; valid indexes are 0 and 1.
	 */
	public PSUDetails getPSUDetails(int i) {
		return psuDetails[i];
	}
	
	public boolean getForceCPUSwapOver() {
		return forceCPUSwapOver;
	}
	
	/**
	 * No Observable announces this flag, so update is called directly; the null arguments are fine
	 * because update ignores them.
	 */
	public void setForceCPUSwapOver(boolean isForced) {
		forceCPUSwapOver = isForced;
		update(null,null);
	}
	
	public boolean getForceMatrixSwapOver() {
		return forceMatrixSwapOver;
	}
	
	public void setForceMatrixSwapOver(boolean isForced) {
		forceMatrixSwapOver = isForced;
		update(null,null);
	}
}
