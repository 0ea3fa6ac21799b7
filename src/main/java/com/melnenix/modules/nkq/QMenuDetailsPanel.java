/*
 * Adds a menu-details table to the shared menu-details panel, backed by QMenuDetailsTableModel
 * over the same QPanelData. setupColumns reads five columns from the table that createCustomTable
 * built, so the table must exist before the columns are set up. The last column gets a combo-box
 * editor of colour indexes, drawn with the data's colour names and icons.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKCustomBoxListCellRenderer;
import com.melnenix.modules.nkcommon.NKCustomBoxTableCellRenderer;
import com.melnenix.modules.nkcommon.NKMenuDetailsPanel;

import java.util.Observer;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class QMenuDetailsPanel extends NKMenuDetailsPanel implements Observer
{
	
	/**
	 * The colour choices are the integers 0 to NUM_COLORS-1, so 9 gives indexes 0 to 8.
	 */
	private static final int NUM_COLORS = 9;
	private static final int NUM_COLUMNS = 5;
	
	//Constructor
	public QMenuDetailsPanel(QPanelData data)
	{
		super(data);
	}
	
	protected void createCustomTable()
	{
		table = new JTable(new QMenuDetailsTableModel((QPanelData) data));
	}
	
	protected void setupColumns()
	{
		TableColumn[] col = new TableColumn[NUM_COLUMNS];
				
		// getColumn fails on an index the column model lacks, so the table must show at least
		// NUM_COLUMNS columns.
		for (int i=0; i<NUM_COLUMNS; i++)
		{
			col[i] = table.getColumnModel().getColumn(i);
		}
		
		setupMenuNumberColumn(col[0]);
		setupMenuNameColumn(col[1]);
		setupFallbackModeColumn(col[2]);
		setupFallbackMenuColumn(col[3]);
		setupMenuColorColumn(col[4]);

	}
	
	private void setupMenuColorColumn(TableColumn col)
	{

		String [] colorNames = data.getColorNames();
		ImageIcon[] colorIcons = data.getColorIcons();
		
		//Set up the editor for the menu colour column
		Integer[] colorIntArray = new Integer[NUM_COLORS];
		// The editor holds Integer indexes rather than colours, so the value it commits is an
		// Integer that the model's setValueAt casts and stores.
		for (int i=0; i<NUM_COLORS; i++)
		{
			colorIntArray[i] = new Integer(i);
		}
		
		JComboBox colorComboBox = new JComboBox(colorIntArray);
		// A limit of 10 rows lets all nine colour choices show without scrolling.
		colorComboBox.setMaximumRowCount(10);
		colorComboBox.setRenderer(new NKCustomBoxListCellRenderer(colorNames,colorIcons));
		col.setPreferredWidth(120);
		col.setCellEditor(new DefaultCellEditor(colorComboBox));
		col.setCellRenderer(new NKCustomBoxTableCellRenderer(colorNames, colorIcons));
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		// This line runs when the garbage collector reclaims the panel, so the hex identity hash
		// on standard output shows which instance was freed.
		System.out.println("QMenuDetails.finalize called." + Integer.toHexString(this.hashCode()));
	}
	

}
