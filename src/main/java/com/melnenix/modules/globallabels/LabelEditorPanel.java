/*
 * Presents two label tables, destinations and sources, side by side with a preview pane and a find
 * bar, plus a modal Edit dialog that copies, pastes or fills a range of label and description
 * cells. The constructor builds the form in initComponents and then fits each table with its own
 * cell editors, sort comparator, selection listener and focus listener. Focusing a table sets
 * selectedTable and points the find bar at it, and the Edit dialog reads that value and the
 * table's selection to preset its controls. Its Copy, Paste and Fill buttons queue Copier, Paster
 * or Filler on the event dispatch thread. These read the dialog's fields and write through the
 * chosen table model, and Copy and Paste share the panel-wide CopyBuffer. Typing in or selecting a
 * cell refreshes the preview through setPreviewText.
 */
package com.melnenix.modules.globallabels;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTable;

public class LabelEditorPanel extends javax.swing.JPanel
{
	/**
	 * Model behind jXTableDests; it must exist before initComponents runs. Copier, Paster and
	 * Filler choose between it and sourceTableModel from the dialog's radio buttons, not from
	 * which table has focus.
	 */
	LabelEditorTableModel destTableModel;
	LabelEditorTableModel sourceTableModel;
	/**
	 * Holds the most recent EditDialog; it is assigned when Edit returns, and again by doCopy,
	 * doPaste and doFill from the button that fired.
	 */
	EditDialog dialog;
	/**
	 * Null until the first Copy; it then outlives the dialog, so a later dialog can paste what an
	 * earlier one copied.
	 */
	CopyBuffer buffer;
	/**
	 * 0 means the destination table and 1 the source table. The focus handlers set it, and
	 * EditDialog uses it directly as the index of the radio button to preselect, so it must stay 0
	 * or 1.
	 */
	int selectedTable=0;

    /**
     * Dual Cell Editor - Acts as both Dest and Source
     */
	public class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor
	{
        /**
         * Table whose preview area this editor feeds. The constructor makes one editor per column
         * per table, so text typed in the source table never lands in the destination preview.
         */
        JXTable table;

        MyTableCellEditor(JXTable table)
        {
            this.table = table;
        }

        /**
         * Each key binding first pushes the field's current text to the preview; because this
         * happens before the binding runs, the preview shows the text as it stood before the key.
         * When the field lacks focus, as when a keystroke on the table starts the edit, it takes
         * focus and replays the same binding on a later event-queue turn. It returns true so the
         * table treats the key as handled.
         */
        final JTextField textField = new JTextField() {
				  @Override
				  protected boolean processKeyBinding(KeyStroke ks, final KeyEvent e,
													  final int condition, final boolean pressed) {
               doPreview(getText());
					if (hasFocus()) {
						return super.processKeyBinding(ks, e, condition, pressed);
					} else {
						// hack around insufficient per-component key bindings ... especially for textComponents.
						// re-issue the event on self by using the default handling mechanism
						requestFocus();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								processKeyBinding(ks, e, condition, pressed);
							}

						});
						return true;
					}
				}
		  };

        /**
         * Routes the preview through this editor's own table, which decides between the source and
         * destination areas.
         */
        private void doPreview(String text)
        {
           setPreviewText(text, table);
        }

        /**
         * @param table
         *            contains the celltable
         * @param value
         *            contains the input to be edited, should be a String
         * @param isSelected
         *            determines if the cell was "marked" or not
         * @param rowIndex
         * @param vColIndex
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int rowIndex, int vColIndex)
        {
				// The value is cast to String, so the edited columns must hold strings.
				textField.setText((String) value);
				// The table takes focus first, and the queued runnable then selects all text and
				// moves focus into the field after the current event finishes. The first typed
				// character therefore replaces the whole old value rather than appending to it.
				table.requestFocusInWindow();
				Runnable r = new Runnable() {
					public void run()
					{
						textField.selectAll();
						textField.requestFocus();
					}
				};
				SwingUtilities.invokeLater(r);
            return textField;
        }

        /**
         * Disables the editor for mouse events with shift held down.
         *
         * @param evt
         *            contains the event
         * @return a boolean
         */
        public boolean isCellEditable(EventObject evt)
        {
            // Returning true for every other event, keyboard included, lets typing start an edit,
            // while a shift-click is left to extend the selection.
            if (evt instanceof MouseEvent)
            {
                return !((MouseEvent) evt).isShiftDown();
            }
            return true;
        }

        public Object getCellEditorValue()
        {
            // The table passes this text to the model's setValueAt when editing stops.
            return textField.getText();
        }
    }

	/**
	 * One instance is registered on both the row and the column selection model of its table, so
	 * moving along either axis refreshes the preview.
	 */
	public class SelectionListener implements ListSelectionListener
	{
		JXTable table;

		SelectionListener(JXTable table)
		{
			super();
			this.table = table;
		}

		public void valueChanged(ListSelectionEvent e)
		{
			// Anchor indices name the cell most recently clicked or moved to, and -1 means nothing
			// is selected. Column 0 is never previewed, and these are view indices, which
			// getValueAt expects.
			int rowIndex=table.getSelectionModel().getAnchorSelectionIndex();
			int vColIndex = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
			if (vColIndex > 0 && rowIndex >= 0)
			{
				String text = (String) table.getValueAt(rowIndex, vColIndex);
				setPreviewText(text, table);
			}
		}
	}

	/**
	 * Writes text into the NK-M area for the table's kind and into the shared two-line NK-Q area.
	 * The NK-Q colour shows which table fed it: red for sources, green-yellow for destinations.
	 */
	void setPreviewText(String text, JXTable table)
	{
		int mHeaderLength=5;
		int mLength=10;
		int qLength=5;

		JTextArea target;
		// Tables are compared by identity, so any table other than jXTableSources feeds the DST
		// area.
		if(table==jXTableSources)
		{
			target = jTextAreaNKMSource;
			jTextAreaNKQ.setBackground(Color.RED);
		}
		else
		{
			target = jTextAreaNKMDest;
			jTextAreaNKQ.setBackground(new Color(204, 255, 51));
		}

		// The first four characters of the area's text, the "SRC:" or "DST:" prefix from
		// initComponents, are kept. Each call rebuilds from them, so they survive every update.
		// The result is capped at 15 characters: "Camera 1" gives "DST: Camera 1" (13), while
		// "Studio Camera 12" gives "DST: Studio Cam".
		String mText = target.getText().substring(0, mHeaderLength-1) + " " + text;
		if(mText.length() > mLength + 5)
		{
			target.setText(mText.substring(0, mLength + 5));
    }
		else
			target.setText(mText);
		// NK-Q shows at most two lines of five characters. "ABCDEFGHIJKL" becomes "ABCDE" and
		// "FGHIJ" with the rest dropped, "ABCDEFG" becomes "ABCDE" and "FG", and five characters
		// or fewer stay on one line.
		if(text.length() > qLength*2)
		{
			jTextAreaNKQ.setText(text.substring(0,qLength));
			jTextAreaNKQ.append("\n");
			jTextAreaNKQ.append(text.substring(qLength, qLength*2));
		}
		else if(text.length() > qLength)
		{
			jTextAreaNKQ.setText(text.substring(0,qLength));
			jTextAreaNKQ.append("\n");
			jTextAreaNKQ.append(text.substring(qLength, text.length()));
		}
		else
			jTextAreaNKQ.setText(text);
	}

	/**
	 * Points the find bar at whichever table gains focus and relabels it. It gives that table the
	 * system highlight while greying the other table's selection, so it is visible which table the
	 * find bar searches. Nothing is undone on focus loss; the look stays until the other table
	 * gains focus.
	 */
	public class TableFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e)
		{
			jXFindBar1.setSearchable(((JXTable)e.getSource()).getSearchable());
			if((JXTable) e.getSource() == jXTableSources)
			{
				jLabelFindTarget.setText("Sources");
  				jXTableSources.setSelectionBackground(SystemColor.textHighlight);
				jXTableDests.setSelectionBackground(Color.LIGHT_GRAY);
			}
			else
			{
				jLabelFindTarget.setText("Destinations");
  				jXTableDests.setSelectionBackground(SystemColor.textHighlight);
				jXTableSources.setSelectionBackground(Color.LIGHT_GRAY);
			}
		}

		public void focusLost(FocusEvent e)
		{
		}
	}

	/** Creates new form LabelEditorPanel */

	public LabelEditorPanel()
	{
		// Both models are created before initComponents because it hands them to setModel;
		// otherwise the tables would receive null.
		destTableModel = new LabelEditorTableModel();
		sourceTableModel = new LabelEditorTableModel();
		RowComparator rowComparator = new RowComparator();

		initComponents();

		// With dragging off, view columns 1 and 2 stay the label and description columns. The
		// selection listener, the dialog's check boxes and the resize handler all address them by
		// index.
		jXTableDests.getTableHeader().setReorderingAllowed(false);
		jXTableSources.getTableHeader().setReorderingAllowed(false);

      // Each column of each table gets its own editor bound to that table, so preview text goes to
      // that table's area.
      jXTableDests.getColumnModel().getColumn(1).setCellEditor(new MyTableCellEditor(jXTableDests));
      jXTableDests.getColumnModel().getColumn(2).setCellEditor(new MyTableCellEditor(jXTableDests));

      jXTableSources.getColumnModel().getColumn(1).setCellEditor(new MyTableCellEditor(jXTableSources));
      jXTableSources.getColumnModel().getColumn(2).setCellEditor(new MyTableCellEditor(jXTableSources));

      // Prototype strings size the columns by sample content: four characters for column 0, ten
      // for column 1 and forty for column 2.
      jXTableDests.getColumnExt(0).setPrototypeValue("1000");
	   jXTableDests.getColumnExt(1).setPrototypeValue("1234567890");
		jXTableDests.getColumnExt(2).setPrototypeValue("1234567890223456789033345678904444567890");
      jXTableSources.getColumnExt(0).setPrototypeValue("1000");
	   jXTableSources.getColumnExt(1).setPrototypeValue("1234567890");
		jXTableSources.getColumnExt(2).setPrototypeValue("1234567890223456789033345678904444567890");

		// Columns 1 and 2 sort with RowComparator so blank cells go last, while column 0 keeps the
		// table's default ordering.
		jXTableDests.getColumnExt(1).setComparator(rowComparator);
		jXTableDests.getColumnExt(2).setComparator(rowComparator);
		jXTableSources.getColumnExt(1).setComparator(rowComparator);
		jXTableSources.getColumnExt(2).setComparator(rowComparator);


		// The same listener object serves both selection models of a table.
		SelectionListener listener=new SelectionListener(jXTableDests);
		jXTableDests.getSelectionModel().addListSelectionListener(listener);
		jXTableDests.getColumnModel().getSelectionModel().addListSelectionListener(
                listener);
		listener=new SelectionListener(jXTableSources);
		jXTableSources.getSelectionModel().addListSelectionListener(listener);
		jXTableSources.getColumnModel().getSelectionModel().addListSelectionListener(listener);

		// One shared focus listener serves both tables, telling them apart by event source. It
		// runs alongside the focus handlers from initComponents that set selectedTable.
		TableFocusListener tableFocusListener=new TableFocusListener();
		jXTableDests.addFocusListener(tableFocusListener);
		jXTableSources.addFocusListener(tableFocusListener);

      // These override the sizes set in initComponents for the destination NK-M area and for NK-Q;
      // the source NK-M area keeps its 20 columns.
      jTextAreaNKMDest.setColumns(8);
      jTextAreaNKMDest.setRows(1);
      jTextAreaNKQ.setColumns(5);
      jTextAreaNKQ.setRows(2);
	}

	/**
	 * Ignores every space and sorts blank or all-space strings after any non-empty one, so in
	 * ascending order empty labels sink to the bottom, and two blanks compare equal. For example,
	 * "" against "CAM 2" gives 1, and "CAM 2" against "CAM2" reaches the natural comparator as
	 * "CAM2" twice.
	 */
	public class RowComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			String s1=o1.toString().replace(" ", "");
			String s2=o2.toString().replace(" ", "");
			if(s1.equals(""))
				return s2.equals("") ? 0 : 1;
			if(s2.equals(""))
				return -1;
         return NaturalStringComparator.DEFAULT.compare(s1, s2);
		}
	}

	/**
	 * Modal dialog built and shown entirely in its constructor. Because setVisible(true) on a
	 * modal dialog blocks, the constructor returns only after a button hides it.
	 */
	class EditDialog extends JDialog
	{
		JPanel tablePanel;
		JPanel fillPanel;
		JPanel rangePanel;
		JPanel labelPanel;
		JPanel extPanel;
		JPanel blankPanel;
		JPanel buttonPanel;

		JRadioButton destRadioButton;
		JRadioButton sourceRadioButton;

		JTextField rangeStartTextfield;
		JTextField rangeEndTextfield;
		JTextField valueTextfield;

		JCheckBox blankCheckBox;
		JCheckBox autoIncrementCheckBox;
      JButton paste;
		JCheckBox labelCheckBox;
		JCheckBox descCheckBox;

		JSpinner extensionSpinner;

		public EditDialog()
		{
			// The top-level ancestor is cast to Frame, so the panel must sit in a Frame, or in no
			// window at all, when Edit is pressed.
			super((Frame) LabelEditorPanel.this.getTopLevelAncestor(), "Edit", true);

			setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

			tablePanel = new JPanel();
			rangePanel = new JPanel();
			labelPanel = new JPanel();
			extPanel = new JPanel();
			fillPanel = new JPanel();
			blankPanel = new JPanel();
			buttonPanel = new JPanel();

			ButtonGroup tableButtonGroup = new ButtonGroup();
			destRadioButton = new JRadioButton("Destination Labels");
			sourceRadioButton = new JRadioButton("Source Labels");
			tablePanel.add(destRadioButton);
			tablePanel.add(sourceRadioButton);
			// Destination is component 0 and source is component 1, matching the values of
			// selectedTable, which picks the button to preselect.
			tableButtonGroup.add((JRadioButton) tablePanel.getComponent(0));
			tableButtonGroup.add((JRadioButton) tablePanel.getComponent(1));
			((JRadioButton)tablePanel.getComponent(selectedTable)).setSelected(true);
			tablePanel.setBorder(BorderFactory.createTitledBorder("Table"));

			rangeStartTextfield = new JTextField(4);
			rangeEndTextfield = new JTextField(4);
			labelCheckBox = new JCheckBox("Label");
			descCheckBox = new JCheckBox("Description");

			int []rows=null;
			int []cols=null;
			// The selection is read from the table that last had focus, the same one whose radio
			// button is preselected.
			if(selectedTable==1)
			{
				rows = jXTableSources.getSelectedRows();
				cols = jXTableSources.getSelectedColumns();
			}
			else
			{
				rows = jXTableDests.getSelectedRows();
				cols = jXTableDests.getSelectedColumns();
			}
			// Selected rows become a 1-based range of model rows (what Copy, Paste and Fill
			// index), from the lowest to the highest; model rows 4 and 6 give 5 to 7. With nothing
			// selected, the whole table, 1 to NUMSTRINGS, is offered.
			if(rows.length>0)
			{
				org.jdesktop.swingx.JXTable table = selectedTable==1 ? jXTableSources : jXTableDests;
				int start=Integer.MAX_VALUE;
				int end=0;
				for(int r : rows)
				{
					// Rows are converted to model indices because sorting a column reorders the
					// view, so view row 0 may be a different model row.
					start=Math.min(start, table.convertRowIndexToModel(r) + 1);
					end=Math.max(end, table.convertRowIndexToModel(r) + 1);
				}
				rangeStartTextfield.setText(String.valueOf(start));
				rangeEndTextfield.setText(String.valueOf(end));
			}
			else
			{
				rangeStartTextfield.setText(String.valueOf(1));
				rangeEndTextfield.setText(String.valueOf(LabelEditorTableModel.NUMSTRINGS));
			}
//         Set the check boxes to show whats selected
			for(int x=0; x<cols.length; x++)
			{
				// A selected view column 1 ticks Label and column 2 ticks Description. A selection
				// only in column 0 ticks neither, and Copy, Paste and Fill then write no column.
				if(cols[x]==1)
				labelCheckBox.setSelected(true);
				if(cols[x]==2)
					descCheckBox.setSelected(true);
			}

			// Places Start and End with their fields in one row, with the Label and Description
			// boxes beneath those fields.
			GroupLayout groupLayout = new GroupLayout(rangePanel);
			rangePanel.setLayout(groupLayout);
			groupLayout.setAutocreateGaps(true);
			groupLayout.setAutocreateContainerGaps(true);

			JLabel jLabelStart = new JLabel("Start");
			JLabel jLabelEnd = new JLabel("End");
			groupLayout.setHorizontalGroup(groupLayout.createSequentialGroup().add(
				jLabelStart).add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(rangeStartTextfield).add(labelCheckBox)).add(
				jLabelEnd).add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(rangeEndTextfield).add(descCheckBox)));
			groupLayout.setVerticalGroup(groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(
				jLabelStart).add(rangeStartTextfield).add(jLabelEnd).add(
				rangeEndTextfield)).add(groupLayout.createParallelGroup(GroupLayout.BASELINE).add(labelCheckBox).add(descCheckBox)));
			rangePanel.setBorder(BorderFactory.createTitledBorder("Range"));

			valueTextfield = new JTextField();
			blankCheckBox = new JCheckBox("Blank");
			autoIncrementCheckBox = new JCheckBox("Auto Increment");
			// Auto increment starts on and the spinner at 1, so a plain Fill numbers rows from 1
			// upward.
			autoIncrementCheckBox.setSelected(true);
			extensionSpinner = new JSpinner();

			// Keeps the rule that the value field and auto increment are usable only when Blank is
			// off, and the spinner only when Blank is off and auto increment is on.
			blankCheckBox.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					if(blankCheckBox.isSelected())
					{
						valueTextfield.setEnabled(false);
						autoIncrementCheckBox.setEnabled(false);
						extensionSpinner.setEnabled(false);

					}
					else
					{
						valueTextfield.setEnabled(true);
						autoIncrementCheckBox.setEnabled(true);
						if(autoIncrementCheckBox.isSelected())
							extensionSpinner.setEnabled(true);
						else
							extensionSpinner.setEnabled(false);
					}
				}
			});

			// Toggling auto increment changes the spinner's enabled state only while Blank is off;
			// with Blank on, the blank listener keeps the spinner disabled.
			autoIncrementCheckBox.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					if(!blankCheckBox.isSelected())
					{
						if(autoIncrementCheckBox.isSelected())
							extensionSpinner.setEnabled(true);
						else
							extensionSpinner.setEnabled(false);
					}
				}

			});

			GroupLayout groupLayout2 = new GroupLayout(fillPanel);
			fillPanel.setLayout(groupLayout2);
			groupLayout2.setAutocreateGaps(true);
			groupLayout2.setAutocreateContainerGaps(true);

			JLabel jLabelLabel = new JLabel("Label");

			JLabel jLabelExt = new JLabel("Ext");

			JLabel jLabelOr = new JLabel("Or");

			extensionSpinner.setValue(1);
			// The value field and the Or/Blank row share the first column, the spinner sits under
			// Ext, and auto increment takes a third column.
			groupLayout2.setHorizontalGroup(groupLayout2.createSequentialGroup().add(groupLayout2.createParallelGroup(GroupLayout.LEADING).add(jLabelLabel).add(valueTextfield).add(
				groupLayout2.createSequentialGroup().add(jLabelOr).add(blankCheckBox))).add(groupLayout2.createParallelGroup(GroupLayout.LEADING).add(jLabelExt).add(extensionSpinner)).add(groupLayout2.createParallelGroup(GroupLayout.LEADING).add(autoIncrementCheckBox)));
			groupLayout2.setVerticalGroup(groupLayout2.createSequentialGroup().add(groupLayout2.createParallelGroup(GroupLayout.LEADING).add(jLabelLabel).add(jLabelExt)).add(groupLayout2.createParallelGroup(GroupLayout.LEADING).add(valueTextfield).add(extensionSpinner).add(autoIncrementCheckBox)).add(groupLayout2.createParallelGroup(GroupLayout.BASELINE).add(jLabelOr).add(blankCheckBox)));
			fillPanel.setBorder(BorderFactory.createTitledBorder("Fill with"));

			((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
			JButton copy = new JButton("Copy");
			paste = new JButton("Paste");
			// Paste is usable at creation only if some earlier dialog already copied into the
			// panel's buffer; Copier also enables it after a copy.
			if(buffer != null)
				paste.setEnabled(true);
			else
				paste.setEnabled(false);
			JButton fill = new JButton("Fill");
			JButton cancel = new JButton("Cancel");

			// Each action hides the dialog first, which ends the modal wait in the constructor,
			// then queues its work and disposes the dialog. The queued runnable reads the dialog's
			// fields afterwards, which works because dispose leaves the components' values in
			// place.
			copy.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					doCopy(e);
					dispose();
				}
			});
         paste.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
               doPaste(e);
					dispose();
				}
			});
			fill.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
               doFill(e);
					dispose();
				}
			});
			// Cancel only hides and disposes the dialog; the buffer and tables are untouched.
			cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
					dispose();
				}
			});

			buttonPanel.add(copy);
			buttonPanel.add(paste);
			buttonPanel.add(fill);
			buttonPanel.add(cancel);

			getContentPane().add(tablePanel);
			getContentPane().add(rangePanel);
			getContentPane().add(fillPanel);
			getContentPane().add(buttonPanel);

			// Sizing and centring must happen before setVisible(true), which blocks here until a
			// button hides the dialog.
			pack();
			setLocationRelativeTo(LabelEditorPanel.this.getTopLevelAncestor());
			// Asks that Fill hold focus once the dialog is shown.
			fill.requestFocusInWindow();
			setVisible(true);
		}
	}

	void doCopy(ActionEvent e)
	{
		// The dialog is found as the button's top-level ancestor, and the copy is queued to run
		// later on the event dispatch thread.
		dialog=(EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
		SwingUtilities.invokeLater(new Copier(dialog));
	}
	void doPaste(ActionEvent e)
	{
		dialog=(EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
		SwingUtilities.invokeLater(new Paster(dialog));
	}
	void doFill(ActionEvent e)
	{
		dialog=(EditDialog)((JButton)e.getSource()).getTopLevelAncestor();
		SwingUtilities.invokeLater(new Filler(dialog));
	}

	/**
	 * Holds copied cell values in a numLabels × numCols array filled column by column. addNext and
	 * getNext share one cursor that walks down the labels and wraps to the next column. Copier
	 * feeds values row by row, label then description, so with 3 rows and both columns the order
	 * L0, D0, L1, D1, L2, D2 lands in [0][0], [1][0], [2][0], [0][1], [1][1], [2][1]. Array
	 * positions are not source coordinates, but getNext returns values in the order they were
	 * added.
	 */
	class CopyBuffer
	{
		public String[][] buffer;
		private int label;
		private int col;

		/**
		 * numLabels must be at least 1, since getnumCols reads buffer[0]; Copier always passes 1
		 * or more.
		 */
		CopyBuffer(int numLabels, int numCols)
		{
			buffer=new String[numLabels][numCols];
			reset();
		}
		/**
		 * Rewinds the cursor; Paster calls this first so each paste reads from the first stored
		 * value.
		 */
		void reset()
		{
			label=0;
			col=0;
		}
		int getnumLabels()
		{
			return buffer.length;
		}
		int getnumCols()
		{
			return buffer[0].length;
		}
		/**
		 * After numLabels × numCols calls the cursor's column equals numCols, so one more call to
		 * either method throws ArrayIndexOutOfBoundsException.
		 */
		void addNext(String val)
		{
			buffer[label][col]=val;
			if(label==buffer.length-1)
			{
				label=0;
				col++;
			}
			else
				label++;
		}
		String getNext()
		{
			String val=buffer[label][col];
			if(label==buffer.length-1)
			{
				label=0;
				col++;
			}
			else
				label++;
			return val;
		}

	}
	/**
	 * Reads the dialog's range and converts it to 0-based model rows. It copies the checked
	 * columns of each row from the chosen model into a new buffer that replaces the old one.
	 */
	class Copier implements Runnable
	{
		EditDialog dialog;

		Copier(EditDialog dialog)
		{
			this.dialog=dialog;
		}

		public void run()
		{
			int start;
			int end;
			try
			{
				// Text that is not an integer prints a stack trace and copies nothing, leaving the
				// old buffer in place.
				start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
				end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
			}

			catch(Exception ex)
			{
				ex.printStackTrace();
				return;
			}
			int numCols=0;

			if(dialog.labelCheckBox.isSelected())
				numCols++;
			if(dialog.descCheckBox.isSelected())
				numCols++;

         // The row count is end − start + 1, or 1 when the range is reversed. Start 5, End 7 gives
         // rows 4 to 6 and 3 rows; Start 7, End 5 gives max(4, 6) − 6 + 1 = 1.
         buffer=new CopyBuffer(Math.max(end, start)-start+1, numCols);
			LabelEditorTableModel model;
			if (dialog.destRadioButton.isSelected())
			{
				model = destTableModel;
			}
			else
			{
				model = sourceTableModel;
			}

			// The do-while runs once before testing, so a reversed range still copies the start
			// row, matching the one-row buffer. Each row adds its label before its description,
			// the order Paster reads back.
			do
			{
				if(dialog.labelCheckBox.isSelected())
					buffer.addNext(model.getValueAt(start, 1).toString());
				if(dialog.descCheckBox.isSelected())
					buffer.addNext(model.getValueAt(start, 2).toString());
			}while(++start<=end);
			if(buffer!=null)
				dialog.paste.setEnabled(true);
			return;
		}
	}
	/**
	 * Writes the buffer back into the chosen model from Start onward, reading values in the order
	 * they were stored.
	 */
	class Paster implements Runnable
	{
		EditDialog dialog;

		Paster(EditDialog dialog)
		{
			this.dialog=dialog;
		}

		public void run()
		{
			int start;
			int end;
			try
			{
				start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
				end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
			}

			catch(Exception ex)
			{
				ex.printStackTrace();
				return;
			}

			// The Paste button starts disabled while buffer is null and Copier enables it, so
			// buffer is set when this runs.
			buffer.reset();
			int numLabels=buffer.getnumLabels();
			int numCols=buffer.getnumCols();

			// never paste more rows than the buffer holds
			if(end>start + numLabels - 1)
				end=start+numLabels-1;

			LabelEditorTableModel model=null;
			if (dialog.destRadioButton.isSelected())
			{
				model = destTableModel;
			}
			else
			{
				model = sourceTableModel;
			}

			// After the buffer cap, a 3-row buffer at Start 10, End 20 covers 0-based rows 9 to
			// 11. End is then also held to the last model row, and a start past the table writes
			// nothing.
			if(end >= LabelEditorTableModel.NUMSTRINGS)
				end = LabelEditorTableModel.NUMSTRINGS - 1;
			if(start >= LabelEditorTableModel.NUMSTRINGS)
				return;
			// A buffer copied with no column checked has zero columns, so nothing is pasted.
			if(numLabels==0 || numCols==0)
				return;

			// Each row takes the label before the description, the same order Copier stored them.
			// Pasting with the boxes ticked as at copy time returns each value to its own column.
			// The sequence is read without regard to column, so different boxes place values in
			// other columns.
			for(; start<=end; start++)
			{
				if(dialog.labelCheckBox.isSelected())
				{
					String val=buffer.getNext();
					model.setValueAt(val, start, 1);
				}
				if(dialog.descCheckBox.isSelected())
				{
					String val=buffer.getNext();
					model.setValueAt(val, start, 2);
				}
			}
			return;
		}
	}

	/**
	 * Writes one computed string into the checked columns of every row in the range, optionally
	 * numbered.
	 */
	class Filler implements Runnable
	{
		EditDialog dialog;

		Filler(EditDialog dialog)
		{
			this.dialog = dialog;
		}

		public void run()
		{
			int start;
			int end;
			int ext;
			try
			{
				// The spinner value is parsed from its text form; a bad Start, End or spinner
				// value prints a stack trace and fills nothing.
				start = Integer.parseInt(dialog.rangeStartTextfield.getText()) - 1;
				end = Integer.parseInt(dialog.rangeEndTextfield.getText()) - 1;
				ext = Integer.parseInt(dialog.extensionSpinner.getValue().toString());
			}

			catch(Exception ex)
			{
				ex.printStackTrace();
				return;
			}

			// A reversed range collapses to the start row.
			if(start > end)
				end = start;
			LabelEditorTableModel model=null;
			if (dialog.destRadioButton.isSelected())
			{
				model = destTableModel;
			}
			else
			{
				model = sourceTableModel;
			}

			// Both ends are capped at the last model row, so a Start past the table still fills
			// that last row once.
			if(start >= LabelEditorTableModel.NUMSTRINGS)
				start = LabelEditorTableModel.NUMSTRINGS - 1;
			if(end >= LabelEditorTableModel.NUMSTRINGS)
				end = LabelEditorTableModel.NUMSTRINGS - 1;
			String label;
			// The counter starts at the spinner value.
			int inc = ext;

			for(; start <= end; start++)
			{
				// With Blank the cells are cleared. With auto increment the counter is appended,
				// so value "CAM", Ext 1, Start 1 and End 3 give "CAM1", "CAM2" and "CAM3".
				// Otherwise every row gets the same text, and both checked columns receive the
				// same string.
				if(dialog.blankCheckBox.isSelected())
					label = "";
				else if(dialog.autoIncrementCheckBox.isSelected())
					label = dialog.valueTextfield.getText() + String.valueOf(inc);
				else
					label = dialog.valueTextfield.getText();

				if(dialog.labelCheckBox.isSelected())
					model.setValueAt(label, start, 1);
				if(dialog.descCheckBox.isSelected())
					model.setValueAt(label, start, 2);

				// The counter advances only when a number was appended, so it stays one ahead of
				// the last number written.
				if(!dialog.blankCheckBox.isSelected())
					if(dialog.autoIncrementCheckBox.isSelected())
						inc++;
			}

			return;
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jPanelFind = new javax.swing.JPanel();
		jXFindBar1 = new org.jdesktop.swingx.JXFindBar();
		jButtonEdit = new javax.swing.JButton();
		jLabelFindTarget = new javax.swing.JLabel();
		jPanelPreview = new javax.swing.JPanel();
		jLabelNKM = new javax.swing.JLabel();
		jLabelNKQ = new javax.swing.JLabel();
		jScrollPaneNKM = new javax.swing.JScrollPane();
		jTextAreaNKMSource = new javax.swing.JTextArea();
		jScrollPaneNKM1 = new javax.swing.JScrollPane();
		jTextAreaNKMDest = new javax.swing.JTextArea();
		jScrollPaneNKQ = new javax.swing.JScrollPane();
		jTextAreaNKQ = new javax.swing.JTextArea();
		jPanelTables = new javax.swing.JPanel();
		jPanelDests = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jScrollPaneDests = new javax.swing.JScrollPane();
		jXTableDests = new org.jdesktop.swingx.JXTable();
		jPanelSources = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jScrollPaneSources = new javax.swing.JScrollPane();
		jXTableSources = new org.jdesktop.swingx.JXTable();

		// Starts the find bar on the destination table, matching the "Destinations" label and
		// selectedTable's initial 0.
		jXFindBar1.setSearchable(jXTableDests.getSearchable());

		jButtonEdit.setText("Edit...");
		jButtonEdit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButtonEditActionPerformed(evt);
			}
		});

		jLabelFindTarget.setText("Destinations");

		GroupLayout jPanelFindLayout = new GroupLayout(jPanelFind);
		jPanelFind.setLayout(jPanelFindLayout);
		jPanelFindLayout.setHorizontalGroup(jPanelFindLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelFindLayout.createSequentialGroup().addContainerGap().add(jPanelFindLayout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelFindLayout.createSequentialGroup().add(jXFindBar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 534, Short.MAX_VALUE).add(jButtonEdit)).add(jLabelFindTarget)).addContainerGap()));
		jPanelFindLayout.setVerticalGroup(jPanelFindLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelFindLayout.createSequentialGroup().add(jLabelFindTarget).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanelFindLayout.createParallelGroup(GroupLayout.LEADING).add(jButtonEdit).add(jXFindBar1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)).addContainerGap()));

		jPanelPreview.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Preview"));
		jLabelNKM.setText("NK-M");

		jLabelNKQ.setText("NK-Q");

		jScrollPaneNKM.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneNKM.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jTextAreaNKMSource.setBackground(new java.awt.Color(204, 255, 51));
		jTextAreaNKMSource.setColumns(20);
		jTextAreaNKMSource.setEditable(false);
		jTextAreaNKMSource.setRows(1);
		// "SRC:" is the four-character prefix that setPreviewText keeps at the front of this area.
		jTextAreaNKMSource.setText("SRC:");
		jTextAreaNKMSource.setFocusable(false);
		jScrollPaneNKM.setViewportView(jTextAreaNKMSource);

		jScrollPaneNKM1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneNKM1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jTextAreaNKMDest.setBackground(new java.awt.Color(204, 255, 51));
		jTextAreaNKMDest.setColumns(20);
		jTextAreaNKMDest.setEditable(false);
		jTextAreaNKMDest.setRows(1);
		// Same four-character prefix rule as the source area, here with "DST:".
		jTextAreaNKMDest.setText("DST:");
		jTextAreaNKMDest.setFocusable(false);
		jScrollPaneNKM1.setViewportView(jTextAreaNKMDest);

		jScrollPaneNKQ.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneNKQ.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// setPreviewText recolours this area red or green-yellow depending on which table supplied
		// the text.
		jTextAreaNKQ.setBackground(new java.awt.Color(204, 251, 58));
		jTextAreaNKQ.setColumns(20);
		jTextAreaNKQ.setEditable(false);
		jTextAreaNKQ.setRows(2);
		jTextAreaNKQ.setFocusable(false);
		jScrollPaneNKQ.setViewportView(jTextAreaNKQ);

		GroupLayout jPanelPreviewLayout = new GroupLayout(jPanelPreview);
		jPanelPreview.setLayout(jPanelPreviewLayout);
		jPanelPreviewLayout.setHorizontalGroup(jPanelPreviewLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelPreviewLayout.createSequentialGroup().add(jPanelPreviewLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelPreviewLayout.createSequentialGroup().add(jPanelPreviewLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPaneNKQ, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabelNKQ)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelPreviewLayout.createSequentialGroup().add(jLabelNKM).add(43, 43, 43))).addContainerGap(20, Short.MAX_VALUE)).add(jScrollPaneNKM, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE).add(jScrollPaneNKM1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE));
		jPanelPreviewLayout.setVerticalGroup(jPanelPreviewLayout.createParallelGroup(GroupLayout.LEADING).add(jPanelPreviewLayout.createSequentialGroup().addContainerGap().add(jLabelNKM).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPaneNKM, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPaneNKM1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(71, 71, 71).add(jLabelNKQ).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPaneNKQ, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(286, Short.MAX_VALUE)));
		// The handler for this panel's resizes is empty.
		jPanelTables.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				jPanelTablesComponentResized(evt);
			}
		});

		jLabel1.setFont(new java.awt.Font("Tahoma", 1, 11));
		jLabel1.setText("Destination Labels");

		// Uses the model created in the constructor before initComponents was called.
		jXTableDests.setModel(destTableModel);
		jXTableDests.setCellSelectionEnabled(true);
		jXTableDests.setColumnControlVisible(true);
		jXTableDests.setShowGrid(true);
		jXTableDests.setTableHeader(jXTableDests.getTableHeader());
		// Each resize of the table resets its column widths through jXTableComponentResized.
		jXTableDests.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				jXTableComponentResized(evt);
			}
		});
		// This generated handler sets selectedTable; the find bar and highlight colours are
		// handled by TableFocusListener, added in the constructor.
		jXTableDests.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusGained(java.awt.event.FocusEvent evt)
			{
				jXTableDestsFocusGained(evt);
			}
		});

		jScrollPaneDests.setViewportView(jXTableDests);

		GroupLayout jPanelDestsLayout = new GroupLayout(jPanelDests);
		jPanelDests.setLayout(jPanelDestsLayout);
		jPanelDestsLayout.setHorizontalGroup(jPanelDestsLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(jScrollPaneDests, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
		jPanelDestsLayout.setVerticalGroup(jPanelDestsLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelDestsLayout.createSequentialGroup().addContainerGap().add(jScrollPaneDests, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)));

		jLabel2.setFont(new java.awt.Font("Tahoma", 1, 11));
		jLabel2.setText("Source Labels");

		jXTableSources.setModel(sourceTableModel);
		jXTableSources.setCellSelectionEnabled(true);
		jXTableSources.setColumnControlVisible(true);
		jXTableSources.setShowGrid(true);
		jXTableSources.setTableHeader(jXTableSources.getTableHeader());
		jXTableSources.addComponentListener(new java.awt.event.ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				jXTableComponentResized(evt);
			}
		});
		jXTableSources.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusGained(java.awt.event.FocusEvent evt)
			{
				jXTableSourcesFocusGained(evt);
			}
		});

		jScrollPaneSources.setViewportView(jXTableSources);

		GroupLayout jPanelSourcesLayout = new GroupLayout(jPanelSources);
		jPanelSources.setLayout(jPanelSourcesLayout);
		jPanelSourcesLayout.setHorizontalGroup(jPanelSourcesLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(jScrollPaneSources, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
		jPanelSourcesLayout.setVerticalGroup(jPanelSourcesLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelSourcesLayout.createSequentialGroup().addContainerGap().add(jScrollPaneSources, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE)));

		GroupLayout jPanelTablesLayout = new GroupLayout(jPanelTables);
		jPanelTables.setLayout(jPanelTablesLayout);
		jPanelTablesLayout.setHorizontalGroup(jPanelTablesLayout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelTablesLayout.createSequentialGroup().addContainerGap().add(jPanelDests, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(63, 63, 63).add(jPanelSources, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		jPanelTablesLayout.setVerticalGroup(jPanelTablesLayout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelTablesLayout.createSequentialGroup().add(11, 11, 11).add(jPanelTablesLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jPanelDests, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanelSources, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(jPanelFind, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(jPanelTables, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanelPreview, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(jPanelTables, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanelPreview, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(12, 12, 12).add(jPanelFind, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
	}//GEN-END:initComponents

	/**
	 * Value 1 selects the "Source Labels" radio button, which is component 1 in the Edit dialog.
	 */
	private void jXTableSourcesFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jXTableSourcesFocusGained
	{//GEN-HEADEREND:event_jXTableSourcesFocusGained
		selectedTable=1;

	}//GEN-LAST:event_jXTableSourcesFocusGained

	private void jXTableDestsFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_jXTableDestsFocusGained
	{//GEN-HEADEREND:event_jXTableDestsFocusGained
		selectedTable=0;
	}//GEN-LAST:event_jXTableDestsFocusGained
	private void jButtonEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonEditActionPerformed
	{//GEN-HEADEREND:event_jButtonEditActionPerformed
		// The dialog is modal and shows itself in its constructor, so this assignment happens only
		// after it has closed.
		dialog=new EditDialog();

	}//GEN-LAST:event_jButtonEditActionPerformed
	private void jPanelTablesComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_jPanelTablesComponentResized
	{//GEN-HEADEREND:event_jPanelTablesComponentResized
	}//GEN-LAST:event_jPanelTablesComponentResized
	/**
	 * Column 0 gets 50 pixels, column 1 gets 150, and column 2 gets the rest of the parent
	 * viewport's width, so a 600-pixel viewport gives column 2 a preferred 400. These are view
	 * indices, which the disabled reordering keeps equal to model columns.
	 */
	private void jXTableComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_jXTableComponentResized
	{//GEN-HEADEREND:event_jXTableComponentResized
		JXTable source = (JXTable) evt.getComponent();
		source.getColumnModel().getColumn(0).setPreferredWidth(50);
		source.getColumnModel().getColumn(1).setPreferredWidth(150);
		source.getColumnModel().getColumn(2).setPreferredWidth(source.getParent().getWidth() -
						50 - 150);
	}//GEN-LAST:event_jXTableComponentResized

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonEdit;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabelFindTarget;
	private javax.swing.JLabel jLabelNKM;
	private javax.swing.JLabel jLabelNKQ;
	private javax.swing.JPanel jPanelDests;
	private javax.swing.JPanel jPanelFind;
	private javax.swing.JPanel jPanelPreview;
	private javax.swing.JPanel jPanelSources;
	private javax.swing.JPanel jPanelTables;
	private javax.swing.JScrollPane jScrollPaneDests;
	private javax.swing.JScrollPane jScrollPaneNKM;
	private javax.swing.JScrollPane jScrollPaneNKM1;
	private javax.swing.JScrollPane jScrollPaneNKQ;
	private javax.swing.JScrollPane jScrollPaneSources;
	private javax.swing.JTextArea jTextAreaNKMDest;
	private javax.swing.JTextArea jTextAreaNKMSource;
	/**
	 * Shared by both tables; its background colour, not its position, tells which table it
	 * previews.
	 */
	private javax.swing.JTextArea jTextAreaNKQ;
	private org.jdesktop.swingx.JXFindBar jXFindBar1;
	private org.jdesktop.swingx.JXTable jXTableDests;
	private org.jdesktop.swingx.JXTable jXTableSources;
	// End of variables declaration//GEN-END:variables

}
