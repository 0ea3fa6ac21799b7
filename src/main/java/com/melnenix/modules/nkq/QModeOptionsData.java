/*
 * Gives typed access to a GDPTable of mode options, where the row index is the mode. Column 1
 * holds the default colour index, 2 the select colour index, 3 the default invert flag and 4 the
 * select invert flag. Each getter casts the cell's value, and each setter writes through the
 * cell's setValue. The constructor also builds a fixed palette of nine Color values, indexed 0 to
 * 8.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;

import java.awt.Color;

public class QModeOptionsData 
{
	private static final int NUM_MODES = 17;
	
	private GDPTable modeOptionsTable;
	private Color [] colorValues;
	
	/**
	 * The constructor keeps the caller's table reference rather than a copy, so the setters change
	 * that same table.
	 */
	public QModeOptionsData(GDPTable displayOptionsTable)
	{
		// Set up reference to the mode options table
		modeOptionsTable = displayOptionsTable;
		
		// The palette's length of nine matches the colour indexes 0 to 8 offered by the panels'
		// colour editors.
		colorValues = new Color[9];
		colorValues[0] = 	new Color(0x34, 0x6B, 0x40);
		colorValues[1] = 	new Color(0xAA, 0xAA, 0x00);
		colorValues[2] = 	new Color(0xDC, 0xDC, 0x00);
		colorValues[3] = 	new Color(0xC8, 0x00, 0x00);
		colorValues[4] = 	new Color(0xFF, 0x00, 0x00);
		colorValues[5] = 	new Color(0xD2, 0x8C, 0x00);
		colorValues[6] = 	new Color(0xFF, 0xA0, 0x00);
		colorValues[7] = 	new Color(0xE6, 0xBE, 0x00);
		colorValues[8] = 	new Color(0xFF, 0x6E, 0x00);
	}
	
	public int getNumModeOptions()
	{
		// The number of modes is the table's current row count, not a fixed constant.
		return modeOptionsTable.getNumRows();
	}
	
	public Integer getDefaultColorInteger(int mode)
	{
		// The cast relies on column 1 holding an Integer, and a mode outside the table's rows
		// reaches getElement unchecked.
		return (Integer) modeOptionsTable.getElement(mode, 1).getValue();
	}
	
	public Boolean getDefaultInvert(int mode)
	{
		// The invert getters cast to Boolean, so columns 3 and 4 must hold Boolean values.
		return (Boolean) modeOptionsTable.getElement(mode, 3).getValue();
	}
	
	public Integer getSelectColorInteger(int mode)
	{
		return (Integer) modeOptionsTable.getElement(mode, 2).getValue();
	}
	
	public Boolean getSelectInvert(int mode)
	{
		return (Boolean) modeOptionsTable.getElement(mode, 4).getValue();
	}

	public void setDefaultColorInteger(int mode, Integer value)
	{
		// Each setter writes the same column its matching getter reads, for example column 1 for
		// the default colour.
		modeOptionsTable.getElement(mode,1).setValue(value, true);
	}
	
	public void setDefaultInvert(int mode, Boolean value)
	{
		modeOptionsTable.getElement(mode,3).setValue(value, true);
	}
	
	public void setSelectColorInteger(int mode, Integer value)
	{
		modeOptionsTable.getElement(mode,2).setValue(value, true);
	}
	
	public void setSelectInvert(int mode, Boolean value)
	{
		modeOptionsTable.getElement(mode,4).setValue(value, true);
	}
 
}
