/*
 * Builds a Swing panel that shows a GDPTable in a JTable backed by a GDPIntegerTableModel, with a
 * grey row-label column 0 and gradient-painted header cells. init sizes each data column to the
 * wider of its cell editor component and its header, and sets every row to the tallest editor
 * height plus two. Selecting a row records its index and hands the matching child node of the
 * table's node to the editor through setActivatedNodesProxy. Resizeable tables get a spinner and
 * Update button that set the row count, and update repaints single rows reported as changed.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.BluePanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;

public class GDPJTable extends GDPDefaultComponent{
	
	private JTable table;
	private GDPIntegerTableModel model;
	/**
	 * Width in characters: the integer factory passes 8 and the string factory passes max string
	 * length plus 2; the two other constructors leave it at 0.
	 */
	private int colWidth;
	
	private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	
	private JSpinner spinner;
	private SpinnerNumberModel spinnerModel;
	
	/**
	 * -1 while nothing is selected, otherwise the selected row index, kept current by the
	 * selection listener in init.
	 */
	private int storedSelection = -1;
	
	/**
	 * Built on the first fill action and reused afterwards, so the dialog keeps its previous
	 * entries.
	 */
	private FillTablePanel fillTablePanel;
	
	public GDPJTable(GDPDataElement data, GDPDataEditor topComp, int colWidth){
		super(data,topComp);
		this.colWidth = colWidth;
		init();
	}
	
	public GDPJTable(GDPDataElement data, GDPDataEditor topComp) {
		super(data, topComp);
		init();
	}
	
	public GDPJTable(GDPDataElement data, GDPDataEditor topComp, Node node) {
		super(data, topComp, node);
		init();
	}

	public static GDPJTable createIntegerGDPJTable(GDPDataElement data, GDPDataEditor topComp){
		return new GDPJTable(data,topComp,8);
	}
	
	/**
	 * Reads the max length from the cell at row 0, column 0, so the table needs at least one row
	 * and that cell must be a GDPString or the cast fails; a max length of 10 gives a colWidth of
	 * 12.
	 */
	public static GDPJTable createStringTable(GDPDataElement data, GDPDataEditor topComp){
		GDPTable gtab = (GDPTable)data;
		GDPString el = (GDPString)gtab.getElement(0, 0);
		int strLen = el.getMaxLength();
		return new GDPJTable(data,topComp,strLen + 2);
	}
	
	private void init(){
		
		setBackground(Color.WHITE);
		
		// data must be a GDPTable here, or this cast throws during construction.
		model = new GDPIntegerTableModel((GDPTable)data);
		table = new JTable(model);
				
		//Set the tool tip text
		table.setToolTipText(getToolTipText());
				
		//Set auto resize so that the table keeps it's full width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// Column 0 holds row labels; data columns occupy table columns 1 to getNumColumns.
		table.getColumnModel().getColumn(0).setCellRenderer(new CustomTableCellRenderer());
		
		table.setSelectionBackground(new Color(198,213,253));
		
		// Copies the white set just above, so the table blends with the panel.
		table.setBackground(GDPJTable.this.getBackground());
		
		table.setRowMargin(2);
		table.getColumnModel().setColumnMargin(2);
		
		table.setShowGrid(false);
		
		table.getTableHeader().setDefaultRenderer(new HeaderTableCellRenderer());
				
		GDPTable gdpTable = (GDPTable)data;
		
		// Allows 8 pixels per character of the first column name with a floor of 40: a 3-character
		// name gives 24 and is raised to 40, a 10-character name gives 80.
		int firstColWidth = gdpTable.getColumnNames()[0].length() * 8;
		if (firstColWidth < 40)
			firstColWidth = 40;
		
		table.getColumnModel().getColumn(0).setPreferredWidth(firstColWidth);
		
		//Set up the cell renderers/widths etc..
		
		JTextField sizeField = new JTextField();
		
		int maxRowHeight = 0;
		// Table column i shows data column i - 1, hence the offset when reading default row
		// elements and cells.
		for (int i = 1; i < gdpTable.getNumColumns() + 1; i++){
			GDPDataElement el = gdpTable.getDefaultRowElements()[i - 1];
			
			// For string columns with rows, the row-0 cell replaces the default element, so
			// renderer, editor and measured size come from an actual cell.
			if (el instanceof GDPString && model.getRowCount() > 0)
				el = (GDPDataElement)gdpTable.getElement(0, i - 1);
			
			TableCellRenderer renderer = el.getDefaultTableCellRenderer();
			TableCellEditor editor = el.getDefaultTableCellEditor();
			
			TableColumn tCol = table.getColumnModel().getColumn(i);
			
			tCol.setCellRenderer(renderer);

			
			if (editor != null){
				tCol.setCellEditor(editor);
			}
			

			sizeField.setColumns(colWidth);
			
			// Asks whichever editor the table resolves for row 0 of this column to build its
			// component around el's value, purely to measure its preferred size.
			Component edComp = table.getCellEditor(0, i).getTableCellEditorComponent(table, el.getValue(), false, 0, i);
			// A throwaway header renderer is measured with a null table, which works because
			// HeaderTableCellRenderer never touches the table argument.
			Component headComp = (new HeaderTableCellRenderer()).getTableCellRendererComponent(null, 
																			model.getColumnName(i), 
																			false, 
																			false, 0, 0);
			int editorWidth = Math.max(edComp.getPreferredSize().width, headComp.getPreferredSize().width);
			
			// Row height is shared by all rows, so it tracks the tallest editor across columns
			// plus 2 pixels of padding.
			maxRowHeight = Math.max(edComp.getPreferredSize().height + 2,maxRowHeight );
			
			//use the wider of the editor and the header
			tCol.setPreferredWidth( editorWidth );
			
		}

		table.setRowHeight( maxRowHeight );
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            // Adjusting events are skipped so only the settled selection is acted on.
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
 
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    storedSelection = -1;
              } else {
                  // With single selection, the minimum index is the one selected row; the node's
                  // children are looked up by that same row index.
                  int selectedRow = lsm.getMinSelectionIndex();
                  storedSelection = selectedRow;
                  topComp.setActivatedNodesProxy( new Node[]{
                		  gdpTable.getNode().getChildren().getNodes()[selectedRow]
                  });
              }
            }
        });
        
        table.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}
	
				public void focusLost(FocusEvent e) {
				}
        });

                
		// The table is not in a scroll pane, so its header must be added to the layout by hand in
		// both branches.
		if (data instanceof GDPResizeableTable){
			
			JPanel tablePanel = new JPanel();
			tablePanel.setBackground(Color.WHITE);
			tablePanel.setLayout(new BorderLayout());
			tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
			tablePanel.add(table, BorderLayout.CENTER);
			
			JPanel addRowsPanel = new JPanel();
			addRowsPanel.setBackground(Color.WHITE);
			addRowsPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
			addRowsPanel.add(new JLabel("Num. Rows:"));
			GDPResizeableTable gtab = (GDPResizeableTable)data;
			
			// Clamps the stored row count first, because SpinnerNumberModel throws if the initial
			// value lies outside 0 to max.
			if (gtab.getNumRows() > gtab.getMaxRows()){
				gtab.setNumRows(gtab.getMaxRows());
			}
			
			spinnerModel = new SpinnerNumberModel(gtab.getNumRows(), 0, gtab.getMaxRows(),1);
			spinner = new JSpinner(spinnerModel);
			// The spinner then shows the row count the model reports.
			spinner.setValue(model.getRowCount());
			
			spinner.setPreferredSize(new Dimension(60,spinner.getPreferredSize().height));
			//Add the spinner
			addRowsPanel.add(spinner);
			JButton addRowButton = new JButton("Update");
			addRowButton.addActionListener(addRowButtonListener);
			addRowsPanel.add(addRowButton);
											
			setLayout(new BorderLayout());
			add(addRowsPanel, BorderLayout.NORTH);
			add(tablePanel, BorderLayout.CENTER);
		}else {
			setBackground(Color.WHITE);
			setLayout(new BorderLayout());
			add(table.getTableHeader(),BorderLayout.NORTH);
			add(table, BorderLayout.CENTER);
		}	 	
	}
	
	private class FillTableValue {
			public Integer initialValue;
			public Boolean increment;
	}
	
	/**
	 * Grid form: starting row and row count on rows 0 and 1, then one grid row per data column (2
	 * + col) with an initial-value spinner and an increment check box. Default JSpinners use
	 * integer number models, so the Integer casts in the getters hold.
	 */
	private class FillTablePanel extends JPanel {
		
		private JLabel startingRowLabel = new JLabel("Starting Row:");
		private JLabel numRowsLabel = new JLabel("Num Rows To Add:");

		private JSpinner startingRowSpinner = new JSpinner();
		private JSpinner numRowsSpinner = new JSpinner();
		
		private FillTableValue[] values;
		
		private JSpinner[] valueSpinners;
		private JCheckBox[] incCheckBoxes; 
		
		public FillTablePanel(){
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			add(startingRowLabel,c);
			c.gridx = 1;
			add(startingRowSpinner, c);
			c.gridx = 0;
			c.gridy = 1;
			add(numRowsLabel , c);
			c.gridx = 1;
			add(numRowsSpinner, c);
			GDPTable gtab = (GDPTable)data;
			valueSpinners = new JSpinner[gtab.getNumColumns()];
			incCheckBoxes = new JCheckBox[gtab.getNumColumns()];
			for (int col = 0; col < gtab.getNumColumns(); col++){
				c.gridx = 0;
				c.gridy = 2 + col;
				add(new JLabel(gtab.getColumnName(col + 1)), c);
				c.gridx = 1;
				add(new JLabel("Initial Value:"),c);
				c.gridx = 2;
				valueSpinners[col] = new JSpinner();
				add(valueSpinners[col],c);
				c.gridx = 3;
				add(new JLabel("Increment:"), c);
				c.gridx = 4;
				incCheckBoxes[col] = new JCheckBox();
				add(incCheckBoxes[col], c);
			}
		}
		
		boolean isIncrement(int col){
			return incCheckBoxes[col].isSelected();
		}
		
		int getInitialValue(int col){
			return (Integer)valueSpinners[col].getValue();
		}
		
		int getStartingRow(){
			return (Integer)startingRowSpinner.getValue();
		}
		
		int getNumRows(){
			return (Integer)numRowsSpinner.getValue();
		}
		
		
	}
	
	/**
	 * On OK, writes values into rows startingRow up to endRow for every non-constant column, then
	 * redraws the whole table.
	 */
	private ActionListener fillButtonListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			
			if (fillTablePanel == null)
				fillTablePanel = new FillTablePanel();
			
			NotifyDescriptor d = new NotifyDescriptor.Confirmation(fillTablePanel, 
                    "Fill Rows",
                    NotifyDescriptor.OK_CANCEL_OPTION,
                    NotifyDescriptor.PLAIN_MESSAGE);
			
			if (DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.OK_OPTION){
				System.out.println(" FILL ROWS ");
				GDPResizeableTable gtab = (GDPResizeableTable)data;
				
				int startingRow = fillTablePanel.getStartingRow();;
				int numRows = fillTablePanel.getNumRows();
				// The end is capped at the max row count: start 5, count 10, max 12 gives endRow
				// 12 and fills rows 5 to 11.
				int endRow = Math.min(startingRow + numRows,gtab.getMaxRows());
				
				//Set the number of rows 
				gtab.setNumRows(endRow);
				
				//add the rows
				if (startingRow >= 0 && numRows > 0){
					for (int row = startingRow; row < endRow; row++){
						for (int col = 0; col < gtab.getNumColumns(); col++){
							if (gtab.getDefaultRowElements()[col].isConstant() == false){
								int val = fillTablePanel.getInitialValue(col);
								if (fillTablePanel.isIncrement(col)){
									// Adds the absolute row index, not the offset from
									// startingRow: initial value 100 starting at row 5 writes 105,
									// 106 and so on.
									val += row;
								}
								gtab.getElement(row, col).setValue(val,false);
							}
						}	
					}
				}
				
				//this will update the view
				model.fireTableDataChanged();
			}
				
		}
	};
	
	/**
	 * Applies the spinner value as the new row count, then redraws all rows.
	 */
	private ActionListener addRowButtonListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			GDPTable gtab = (GDPTable)data;
			gtab.setNumRows((Integer)spinnerModel.getValue());
			model.fireTableDataChanged();
		}
	};
	
	
	/**
	 * Renders row labels as bold white text on grey, building a fresh panel on every call.
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer{
		@Override
		public java.awt.Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			JPanel cell = new JPanel(new VerticalLayout(0, 0, 0));
			JLabel label = new JLabel(value.toString());
			cell.add(label);
            //Paint background
            cell.setBackground(Color.GRAY);
            label.setForeground(Color.WHITE);
            label.setFont(new Font("SansSerif",Font.BOLD,12));
                return cell;
        }
	}
	
	/**
	 * Renders header text as centered bold italic white on a GradientPanel; it ignores the table
	 * argument.
	 */
	private class HeaderTableCellRenderer extends DefaultTableCellRenderer{
		@Override
		public java.awt.Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			
			JPanel cell = new GradientPanel();
			JLabel label = new JLabel(value.toString());
			label.setForeground(Color.WHITE);
			label.setFont(new Font("SansSerif",Font.BOLD | Font.ITALIC,12));
			cell.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
			cell.add(label);
                return cell;
        }
	} 
	
	/**
	 * Fills the whole area with the outer panel's background, then paints a vertical blue gradient
	 * inset one pixel at each side, leaving a one-pixel strip of background between adjacent
	 * header cells.
	 */
	private class GradientPanel extends JPanel{
		@Override
		protected void paintComponent(Graphics g) {
		 Graphics2D g2 = (Graphics2D)g;

		 Color c1 = BluePanel.MELNENIX_BLUE_1;
		 Color c2 = BluePanel.MELNENIX_BLUE_2;
		 g2.setPaint(GDPJTable.this.getBackground());
		 g2.fillRect(0,0,getSize().width-0,getSize().height);

		 g2.setPaint(new GradientPaint(0, 0, c1, 0, getSize().height, c2));
		 g2.fillRect(1,0,getSize().width-2,getSize().height);
		 g2.setRenderingHints(AALIAS);
		}
	}
	
	
	/**
	 * Only cell-change notifications are handled, and each repaints just the row it names; any
	 * other argument is ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
		if (arg instanceof GDPTable.CellChangeArgument){
			GDPTable.CellChangeArgument carg = (GDPTable.CellChangeArgument)arg;
			int row = carg.getRow();
			model.fireTableRowsUpdated(row, row);
		}
	}
}
