/*
 * Shows a table of key modes with their colour and invert settings beside two preview buttons,
 * which draw the default and select look of the current mode. Choosing a row stores its index in
 * currentMode, refreshes the previews and passes the mode to QPanelData through setSelectedMode.
 * Through the Observer link, update() refreshes the panel on a MODE_SELECTED or null notification.
 * It clears the selection once when some other notification arrives. The constructor registers the
 * panel with the data object, and destroy() unregisters it and detaches the table listeners.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKCustomBoxListCellRenderer;
import com.melnenix.modules.nkcommon.NKCustomBoxTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class QModeOptionsPanel extends JPanel implements Observer

{
	private static final boolean DEBUG = true;
	private static final int NUM_COLORS = 9;
	
	private String [] keyModeNames;
	ImageIcon[] keyModeIcons;
	ImageIcon[] keyModeSelectIcons;
	
	private String [] colorNames;
	ImageIcon[] colorIcons;

	private JScrollPane scrollPane;
	private JTable table;
	private JPanel tablePane;
	private ListSelectionModel rowSM;
	private JPanel previewPane;
	
	private QPanelData data;
	
	/**
	 * Button 0 previews the default appearance and button 1 previews the select appearance.
	 */
	private QButton [] buttons = new QButton[2];
	/**
	 * currentMode is a table row index that starts at 0, so the first preview shows mode 0 before
	 * any row is chosen.
	 */
	private int currentMode;

	
	// *** CONSTRUCTOR ***
	public QModeOptionsPanel(QPanelData data)
	{
		this.data = data;
		init();
	}
	
	private void init()
	{
		// Set up reference to key mode names and colors
		keyModeNames = data.getKeyModeNames();
		keyModeIcons = data.getKeyModeIcons();
		keyModeSelectIcons = data.getKeyModeSelectIcons();
		
		colorNames = data.getColorNames();
		colorIcons = data.getColorIcons();
		
		// The data object keeps this panel as an observer until destroy() deletes it.
		data.addObserver(this);
		
		// Set up main panel
		setLayout(new FlowLayout(FlowLayout.LEFT));
	
		// Create panels
		createTablePane();
		// Order matters here: clearSelections needs both the table and the buttons, so it has to
		// follow both create calls.
		createPreviewPane();
		clearSelections();
		
		// Add panels to main panel
		add(tablePane);
		add(previewPane);

		// Set background colors
		setBackground(Color.WHITE);
		// Only the direct children, the table pane and the preview pane, are painted white here.
		for (int i=0; i< this.getComponentCount();i++)
		{
			this.getComponent(i).setBackground(Color.WHITE);
		}
	}
	
	public void destroy()
	{
		data.deleteObserver(this);
		removeTablePane();
		removePreviewPane();
	}
	
	private void createTablePane()
	{
		// Create the table panel
		tablePane = new JPanel(new BorderLayout());

		// Create the table and add a mouse listener (to get selection regardless of column)
		table = new JTable(new QModeOptionsTableModel(data));
		// A rows of 25 pixels gives the colour icons room to show.
		table.setRowHeight(25);
		// A list selection listener fires only when the selection changes, so pressing an already
		// selected row would not re-send the mode without this mouse listener.
		table.addMouseListener(tableMouseListener);

		rowSM = table.getSelectionModel();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowSM.addListSelectionListener(tableListSelectionListener);
		
		// Style the table header
		JLabel header = (JLabel) table.getTableHeader().getDefaultRenderer();
		// The header cast relies on the default header renderer being a JLabel, as
		// DefaultTableCellRenderer is; only the height of 30 in this size matters.
		header.setPreferredSize(new Dimension(0,30));
		header.setFont(header.getFont().deriveFont(Font.BOLD, 20));
		header.setHorizontalAlignment(SwingConstants.CENTER);
		JTableHeader tableHeader = table.getTableHeader();

		
		//Add the header and table to the panel
		tablePane.add(tableHeader, BorderLayout.NORTH);
		// The table is not inside a scroll pane, so its header is added by hand at NORTH, and
		// without that no header would show.
		tablePane.add(table, BorderLayout.CENTER);

		
		tablePane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		setUpColumns();

	}
	
	private MouseListener tableMouseListener = new MouseListener()
	{
		public void mouseClicked(MouseEvent e)
		{}
		
		public void mouseEntered(MouseEvent e)
		{}
		
		public void mouseExited(MouseEvent e)
		{}
		
		public void mousePressed(MouseEvent e)
		{
			data.setSelectedMode(table.getSelectedRow());
		}
		
		public void mouseReleased(MouseEvent e)
		{}
	};
	
	private ListSelectionListener tableListSelectionListener = new ListSelectionListener()
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Events fired while the selection is still adjusting are skipped, so a drag across
			// rows reports only the final row.
			if(e.getValueIsAdjusting())
				return;
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty())
			{
				
				// Under single selection, the minimum selected index is the one selected row.
				currentMode = lsm.getMinSelectionIndex();
				updatePreviewButtons();
				data.setSelectedMode(currentMode);
						
			}					
		}
	};
	
	/**
	 * Detaching both listeners lets destroy() leave no callbacks that reach this panel's data.
	 */
	private void removeTablePane()
	{
		table.removeMouseListener(tableMouseListener);
		rowSM.removeListSelectionListener(tableListSelectionListener);
	}
	
	public void setUpColumns()
	{
		// Columns are taken by view position, so the table must show at least five.
		TableColumn[] col = new TableColumn[5];
		
		for (int i=0; i<col.length; i++)
		{
			col[i] = table.getColumnModel().getColumn(i);
		}
		
		//Set up the column that displays the key mode
		col[0].setPreferredWidth(120);
		col[0].setCellRenderer(new KeyModeCellRenderer());
		
		//Set up the colour editor shared by the default and select colour columns
		Integer[] intArray = new Integer[NUM_COLORS];
		for (int i=0; i<NUM_COLORS; i++)
		{
			// The choices are Integer indexes 0 to 8, so the shared editor commits Integers, and
			// the renderers turn each index into a colour name and icon.
			intArray[i] = new Integer(i);
		}
		
		JComboBox comboBox = new JComboBox(intArray);
		comboBox.setMaximumRowCount(10);
		comboBox.setRenderer(new NKCustomBoxListCellRenderer(colorNames,colorIcons));
		col[1].setPreferredWidth(100);
		col[1].setCellEditor(new DefaultCellEditor(comboBox));
		col[1].setCellRenderer(new NKCustomBoxTableCellRenderer(colorNames, colorIcons));
		
		col[3].setPreferredWidth(100);
		col[3].setCellEditor(new DefaultCellEditor(comboBox));
		col[3].setCellRenderer(new NKCustomBoxTableCellRenderer(colorNames,colorIcons));
		
		//Set up the default invert column
		col[2].setPreferredWidth(90);
		
		//Set up the select invert column
		col[4].setPreferredWidth(90);

		

	}
	
	/**
	 * Clearing removes every row from the table selection and shows both previews in the off look,
	 * but currentMode keeps its last value.
	 */
	private void clearSelections()
	{
		// Clear selections
		table.removeRowSelectionInterval(0,table.getRowCount()-1);
		
		clearPreviewButtons();
	}
	
	public void createPreviewPane()
	{
		// With zero rows and one column, the layout stacks the two buttons vertically with a
		// 20-pixel gap.
		previewPane = new JPanel(new GridLayout(0,1,0,20));
		
		previewPane.setBackground(Color.WHITE);

		buttons[0] = new QButton(data);
		buttons[1] = new QButton(data);
		
		previewPane.add(buttons[0]);
		previewPane.add(buttons[1]);
		
		buttons[0].setDisplayText("Defa-\u001e ult");
		buttons[1].setDisplayText("Sele-\u001e ct");
				
		previewPane.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		
		updatePreviewButtons();
	}
	
	private void removePreviewPane()
	{
		
	}
	
	/**
	 * Each button shows the colour and invert flag of currentMode; when its colour equals the
	 * data's off colour, it is also marked off.
	 */
	private void updatePreviewButtons()
	{
		buttons[0].setDefaultColor(data.getDefaultColor(currentMode));
    	buttons[0].setDefaultInvert(data.getDefaultInvert(currentMode));
    	
    	buttons[1].setDefaultColor(data.getSelectColor(currentMode));
    	buttons[1].setDefaultInvert(data.getSelectInvert(currentMode));
    	
    	for (int i=0; i<2;i++)
    	{
    		// For example, if the current mode's select colour is the off colour, button 1 is set
    		// off while button 0 may stay lit.
    		if (buttons[i].getDefaultColor() == data.getOffColor())
    		{
    			buttons[i].setDefaultOff(true);
    		}
    		else
    		{
    			buttons[i].setDefaultOff(false);
    		}
    		
    		buttons[i].repaint();  
    	}
    	buttons[0].repaint();  
    	buttons[1].repaint();  

	}
	
	/**
	 * Both buttons take the off colour with invert false, which is the look shown when no mode is
	 * selected.
	 */
	private void clearPreviewButtons()
	{
		buttons[0].setDefaultColor(data.getOffColor());
    	buttons[0].setDefaultInvert(false);
    	buttons[0].setDefaultOff(true);
    	
    	buttons[1].setDefaultColor(data.getOffColor());
    	buttons[1].setDefaultInvert(false);
    	buttons[1].setDefaultOff(true);
    	
    	buttons[0].repaint();  
    	buttons[1].repaint();  


	}
	
	public void updateModeOptionsPanel()
	{	

		updatePreviewButtons();
		// Revalidating makes the table lay itself out again after the data behind it changes.
		table.revalidate();
	}
	
	/**
	 * Swing reuses one label for every cell in column 0, so each call resets its text, font,
	 * colours and border.
	 */
	public class KeyModeCellRenderer  extends JLabel implements TableCellRenderer
	{


		public KeyModeCellRenderer()
		{
			super();
			// Opacity is needed for the selection background colour to be painted.
			setOpaque(true);
		}
		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
		{
			
			setText(value.toString());
			setFont(getFont().deriveFont(Font.PLAIN));

			
			if(isSelected)
			{
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
				
			}
			else
			{

				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setBorder(BorderFactory.createEmptyBorder(0,4,0,0));
			return this;
		}
	}

	/**
	 * panelInFocus records whether the last handled notification was a mode selection, so the
	 * selection is cleared only once per run of other notifications.
	 */
	boolean panelInFocus = false;
	
	//**** OBSERVER UPDATE ****
	
	public void update(Observable o, Object arg) {
		// For example, a MODE_SELECTED notification refreshes the panel and sets the flag; the
		// next other notification clears the selection and resets the flag; any further ones do
		// nothing.
		if (arg == QPanelData.MODE_SELECTED ||(arg == null))
		{
			updateModeOptionsPanel();
			panelInFocus = true;
		}
		else if(panelInFocus)
		{
			clearSelections();
			panelInFocus = false;
		}
		
	}
	
	public int getCurrentMode() {
		return currentMode;
	}

	/**
	 * Setting the mode does not refresh the previews; the next updatePreviewButtons call reads the
	 * new value.
	 */
	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		// This line runs when the garbage collector reclaims the panel, printing the instance's
		// hex hash to standard output.
		System.out.println("QModeOptions.finalize called." + Integer.toHexString(this.hashCode()));
	}
}
