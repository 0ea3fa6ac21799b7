package com.melnenix.modules.nkq;

import javax.swing.table.AbstractTableModel;

/**
 * The display options of the key modes, one row a mode: the mode's name, then its default colour
 * and invert and its select colour and invert. Colours are Integer colour numbers.
 */
public class QModeOptionsTableModel extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = {"Key Mode", "Default Colour", "Default Invert", "Select Colour", "Select Invert"};

	private QPanelData data;

	public QModeOptionsTableModel(QPanelData data)
	{
		this.data = data;
	}

	public int getRowCount()
	{
		return data.getNumModeOptions();
	}

	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int col)
	{
		return COLUMN_NAMES[col];
	}

	public Class getColumnClass(int col)
	{
		switch(col)
		{
			case 0:
				return String.class;
			case 2:
			case 4:
				return Boolean.class;
			default:
				return Integer.class;
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		return col > 0;
	}

	public Object getValueAt(int row, int col)
	{
		switch(col)
		{
			case 0:
				return data.getKeyModeName(row);
			case 1:
				return data.getDefaultColorInteger(row);
			case 2:
				return data.getDefaultInvert(row);
			case 3:
				return data.getSelectColorInteger(row);
			default:
				return data.getSelectInvert(row);
		}
	}

	public void setValueAt(Object value, int row, int col)
	{
		switch(col)
		{
			case 1:
				data.setDefaultColorInteger(row, (Integer) value);
				break;
			case 2:
				data.setDefaultInvert(row, (Boolean) value);
				break;
			case 3:
				data.setSelectColorInteger(row, (Integer) value);
				break;
			case 4:
				data.setSelectInvert(row, (Boolean) value);
				break;
			default:
				return;
		}
		fireTableCellUpdated(row, col);
	}
}
