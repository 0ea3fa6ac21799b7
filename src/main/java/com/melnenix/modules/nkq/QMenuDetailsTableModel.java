/*
 * Presents QPanelData's per-menu settings as a five-column table with one row per menu. Column 0
 * is a computed 1-based number. Columns 1 to 4 read and write the menu's name, fallback mode,
 * fallback menu and colour through the data object.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKMenuDetailsTableModel;

public class QMenuDetailsTableModel extends NKMenuDetailsTableModel
{
	
	public QMenuDetailsTableModel(QPanelData data)
	{
		super(data);
	}
	
	protected void createColumnNames()
	{
		columnNames = new String[5];
		columnNames[0] = new String("Menu Number");
		columnNames[1] = new String("Menu Name");
		columnNames[2] = new String("Fallback Mode");
		columnNames[3] = new String("Fallback Menu");
		columnNames[4] = new String("Menu Colour");
	}
	
	public Object getValueAt(int row, int col)
	{
		switch(col)
		{
			case 0:
				// Rows are 0-based but menus are shown 1-based, so row 0 displays 1.
				return row+1; //Menu number
				
			case 1:
				return data.getMenuName(row);
				
			case 2:
				return data.getFallbackModeInteger(row);
				
			case 3:
				return data.getFallbackMenuInteger(row);
				
			case 4:
				return data.getMenuColorInteger(row);

		}
		// Any column outside 0 to 4 reads as 0.
		return 0;
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		// Column 0 has no case, so writes to it store nothing but still fire a cell update.
		switch(col)
		{
			case 1:
				data.setMenuName(row, (String) value);
				break;
				
			case 2:
				// The casts expect the editors to deliver Integer values, and any other type
				// throws ClassCastException.
				data.setFallbackModeInteger(row, (Integer) value);
				break;
				
			case 3:
				data.setFallbackMenuInteger(row, (Integer) value);
				break;
				
			case 4:
				data.setMenuColorInteger(row, (Integer) value);
				break;

		}
		fireTableCellUpdated(row,col);
	}


}
