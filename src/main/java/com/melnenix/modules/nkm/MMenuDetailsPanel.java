package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKMenuDetailsPanel;

import java.util.Observer;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MMenuDetailsPanel extends NKMenuDetailsPanel implements Observer
{
	private final static int NUM_COLORS = 9;
	private final static int NUM_COLUMNS = 4;

	public MMenuDetailsPanel(MPanelData data)
	{
		super( data );
	}

	/**
	* Create the custom menu table for use with the NK Menu Details Panel.
	*/
	protected void createCustomTable() {
		// Built from this panel type's table model, so data must be an MPanelData.
		table = new JTable(new MMenuDetailsTableModel((MPanelData)data));
	}

	/**
	* Set up the columns for the menu table.
	*/

	protected void setupColumns() {

		// The model must provide at least four columns, in the order number, name, fallback mode
		// and fallback menu.
		TableColumn col[] = new TableColumn[NUM_COLUMNS];

		for(int i=0; i<NUM_COLUMNS; i++)
			col[i] = table.getColumnModel().getColumn(i);

		// Set up the menu table columns
		setupMenuNumberColumn(col[0]);
		setupMenuNameColumn(col[1]);
		setupFallbackModeColumn(col[2]);
		setupFallbackMenuColumn(col[3]);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("MMenuDetails.finalize called."+Integer.toHexString(this.hashCode()));
	}
}
