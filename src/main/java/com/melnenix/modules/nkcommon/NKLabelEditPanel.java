/*
 * Shows an observable panel-data object's output or input labels as five side-by-side two-column
 * tables of 24 rows each, paged 120 values at a time, and lets the user edit labels, change the
 * count, copy labels between sides or import global labels. Each LabelTableModel reads and writes
 * labels straight through the data object, using the shared page field and its own table index to
 * find the absolute value index. Row selections go back to the data object, and update() reacts to
 * the data object's notifications by clearing, repainting or rebuilding the range combo. The
 * constructor registers the panel as an observer, so destroy() must be called to unregister it.
 */
package com.melnenix.modules.nkcommon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Panel containing the label tables for input labels, output labels, level
 * names etc...
 */
public abstract class NKLabelEditPanel
        extends javax.swing.JPanel
        implements Observer {

    /**
     * One button per page, up to columnSize (24) pages. The array is null for TYPE_LEVEL panels
     * because createToggleButtons is skipped for them.
     */
    private NumToggleButton[] toggleButtons;
    /**
     * Always five tables, each showing one column of up to columnSize consecutive values on the
     * current page.
     */
    private JTable[] tables;
    private JPanel[] tablePanels;
    /**
     * Bordered wrappers around each table and its header. redoTable shows or hides these to hide
     * tables that have no values on the current page.
     */
    private JPanel[] tableInnerPanels;
    private JPanel topPanel;
    private JPanel centerPanel;
    private JPanel bottomPanel;
    private JPanel updatePanel;
    private JPanel rangePanel;
    private JSpinner spinner;
    private SpinnerModel spinnerModel;
    private JButton updateButton;
    private JButton copyTablesButton;
    private JButton loadGlobalButton;
    private JComboBox rangeCombo;
    /**
     * One of TYPE_OUTPUT, TYPE_INPUT or TYPE_LEVEL. It picks which data accessors, captions and
     * copy actions are used throughout.
     */
    private int type;
    /**
     * Zero-based page index. The absolute value index of a cell is page * pageSize + columnSize *
     * tableIndex + row; for example page 1, table 2, row 3 gives 120 + 48 + 3 = 171, shown as 172.
     */
    private int page = 0;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private int columnSize = 24;
    /**
     * Equals five tables times columnSize rows, so one page exactly fills all tables.
     */
    private int pageSize = 120;
    protected int labelLength = 12;
    private static final String NUM_OUTPUTS_STRING =
            "Number of outputs (increments of 8):";
    private static final String NUM_INPUTS_STRING =
            "Number of inputs (increments of 8):";
    private static final String NUM_LEVELS_STRING = "Number of levels:";
    private static final String OUTPUT_RANGE_STRING = "Output Range:";
    private static final String INPUT_RANGE_STRING = "Input Range:";
    private static final String OUTPUT_STR = "Out";
    private static final String INPUT_STR = "In";
    private static final String OUTPUT_SHORT = "Out";
    private static final String INPUT_SHORT = "In";
    private static final String COPY_TO_INPUTS = "Copy to Input Assigns";
    private static final String COPY_TO_OUTPUTS = "Copy to Output Assigns";
    public static final int TYPE_OUTPUT = 0;
    public static final int TYPE_INPUT = 1;
    public static final int TYPE_LEVEL = 2;
    private boolean autoSelectionFlag = false;
    private boolean noChangeFlag = false;
    private NKPanelData data;

    /**
     * Fields are assigned before init() because init reads both type and data.
     */
    public NKLabelEditPanel(final int type, final NKPanelData data)
    {
        this.type = type;
        this.data = data;
        init();
    }

    private void init()
    {
        // Registered first, so the data object holds a reference to this panel until destroy() is
        // called.
        data.addObserver(this);
        tables = new JTable[5];
        tablePanels = new JPanel[5];
        tableInnerPanels = new JPanel[5];
        setLayout(new BorderLayout(0, 0));
        setBackground(Color.WHITE);
        // Level panels get no page buttons, so later code guards every toggleButtons access with a
        // type check.
        if (type != TYPE_LEVEL)
            createToggleButtons();

        centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 3));
        centerPanel.setBackground(Color.WHITE);

        // find the number of tables required
        // each table holds one column of elements
        int numTablesEnabled;
        // Tables shown on the first page, rounded up to whole columns: 130 values gives 5, 48
        // gives 48/24 = 2, 50 gives 2 + 1 = 3, and 0 gives 0.
        if (numValues() > pageSize)
            // more than one page
            numTablesEnabled = 5;
        else if (numValues() % columnSize == 0)
            // one full page
            numTablesEnabled = (numValues() / columnSize);
        else
            // less than one page
            numTablesEnabled = (numValues() / columnSize) + 1;

        int rowHeight = 0; // height of a row in a table
        int tableHeight = 0; // height of one table
        // All five tables are built whatever the count, so paging and count changes only need to
        // show or hide panels, never rebuild them.
        for (int i = 0; i < 5; i++) {
            // Final copy of the loop index so the anonymous listeners below know which table they
            // belong to.
            final int thisTable = i;
            JPanel tablePanel = new JPanel();
            tablePanel.setBackground(Color.WHITE);
            JPanel tableInnerPanel = new JPanel();
            tableInnerPanel.setBackground(Color.WHITE);
            // bit weird but our table is placed in a JPanel which is given
            // a Border Layout

            tablePanel.setLayout(new BorderLayout());
            tablePanel.setLayout(new BorderLayout());
            //----------------------------------------------------------------
            tables[i] = new JTable(new LabelTableModel(data, i));
            // Row height is read once from the first table. The panel height fits 24 rows plus one
            // header row plus 8 pixels of border; with a 16-pixel row that is 16*24 + 16 + 8 =
            // 408.
            if (i == 0) {
                rowHeight = tables[i].getRowHeight();
                tableHeight = rowHeight * columnSize + rowHeight + 8;
            }

            // Starts with the label column selected, matching the mouse and key handlers that
            // always select column 1.
            tables[i].setColumnSelectionInterval(1, 1);
            ListSelectionModel rowSM = tables[i].getSelectionModel();
            tables[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Converts the selected row of this table into an absolute value index and reports it
            // to the data object as the selected output or input.
            rowSM.addListSelectionListener(new ListSelectionListener()
            {

                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    // Skips intermediate events while a drag selection is still changing, so only
                    // the final row is reported.
                    if (e.getValueIsAdjusting())
                        return;
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    if (!lsm.isSelectionEmpty()) {
                        int row = lsm.getMinSelectionIndex();
                        // thisTable is the table index
                        // there are (columnSize = 24) rows in each
                        int pageOffset = page * pageSize;
                        int valueOffset = pageOffset + (columnSize * thisTable) + row;
                        switch (type) {
                            case TYPE_OUTPUT:
                                data.setSelectedOutput(valueOffset);
                                break;
                            case TYPE_INPUT:
                                data.setSelectedInput(valueOffset);
                                break;
                            // Level panels have no selection to report.
                            case TYPE_LEVEL:
                                break;

                        }
                    }

                }

            });
            tables[i].addMouseListener(new MouseListener()
            {

                @Override
                public void mouseClicked(MouseEvent e)
                {
                }

                @Override
                public void mouseEntered(MouseEvent e)
                {
                }

                @Override
                public void mouseExited(MouseEvent e)
                {
                }

                // Whatever cell was clicked, the selection is moved to the label column of the
                // selected row.
                @Override
                public void mousePressed(MouseEvent e)
                {
                    // forces mouse click to select columns not rows
                    int row = tables[thisTable].getSelectedRow();
                    int column = 1;
                    tables[thisTable].changeSelection(row, column, false, false);

                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                }
            });
            tables[i].addFocusListener(new FocusListener()
            {

                // Runs on every table gaining focus and clears the selections of the other visible
                // tables on the page. Hidden tables beyond getNumTablesOnThisPage() are left
                // untouched.
                @Override
                public void focusGained(FocusEvent e)
                {
                    // this is necessary so we only ever have one table
                    // cell selected at a time (the mouse/enter/tab could
                    // take us from one table to another and we'd end up
                    // with extra selections)
                    for (int j = 0; j < getNumTablesOnThisPage(); j++)
                        if (j != thisTable) {
                            tables[j].removeColumnSelectionInterval(
                                    0, tables[j].getColumnCount() - 1);
                            tables[j].removeRowSelectionInterval(
                                    0, tables[j].getRowCount() - 1);
                        }

                }

                @Override
                public void focusLost(FocusEvent e)
                {
                }
            });

            // HOOK INTO ENTER/TAB/UP/DOWN KEYS

            InputMap im = tables[i].getInputMap(
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            // Left arrow is disabled so the user cannot move off the label column onto the number
            // column.
            KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
            im.put(left, "none");
            final KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
            final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            final KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
            // Enter and down arrow are bound to the same action key as Tab, so the replacement
            // tabAction below handles all three.
            im.put(enter, im.get(tab));
            im.put(down, im.get(tab));
            // The stock Tab action is saved before it is replaced so the new action can call it
            // first.
            final Action oldTabAction = tables[i].getActionMap().get(im.get(tab));
            Action tabAction = new AbstractAction()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Row and column are read before the stock action moves the selection. The
                    // selection it leaves is then overwritten by changeSelection below.
                    int row = tables[thisTable].getSelectedRow();
                    int column = tables[thisTable].getSelectedColumn();
                    oldTabAction.actionPerformed(e);
                    column = 1;
                    row++;
                    // Moving down from the last row of this table leaves the table, so the next
                    // position depends on whether the table is full and which table it is.
                    if (row == tables[thisTable].getRowCount()) {
                        // if we are at the bottom of a full table
                        // then jump to the top of the next table
                        // if we are on a partially full table
                        // then go nowhere
                        // if we are on the bottom right-hand table
                        // then jump to the next page
                        // there could be an empty page
                        int nextTable; // which table we want to be in
                        // From the last row of the fifth table, the panel moves to the next page
                        // only if this table is full and another page exists. Setting the combo
                        // index fires its item listener, which calls changeRange and redraws the
                        // tables for the new page. For example, with 130 values, page 0, table 4,
                        // row 23 becomes row 24 == 24, and 0 + 1 < 2, so the focus lands on page
                        // 1, table 0, row 0.
                        if (thisTable == 4) {
                            // bottom table
                            if (tables[thisTable].getRowCount() == columnSize && page + 1 < numPages()) {
                                // full so jump to next page
                                rangeCombo.setSelectedIndex(page + 1);
                                // we shall get focus when redrawn
                                nextTable = 0;
                                row = 0;
                            }
                            else {
                                // stay put
                                nextTable = thisTable;
                                // Undoes the increment so the selection stays on the last row.
                                row--;
                            }

                        }
                        else {
                            // thisTable < 4, not the bottom table
                            if (tables[thisTable].getRowCount() == columnSize
                                    && thisTable + 1 < getNumTablesOnThisPage()) {
                                // full, so move down
                                nextTable = thisTable + 1;
                                row = 0;
                            }
                            else {
                                // stay put
                                nextTable = thisTable;
                                row--;
                            }
                        }
                        // Focus is requested before the selection is set so the focusGained
                        // handler clears the other tables first.
                        tables[nextTable].requestFocusInWindow();
                        tables[nextTable].changeSelection(row, column, false, false);
                    }
                    else
                        // just go down one
                        tables[thisTable].changeSelection(row, column, false, false);
                }

            };
            // The replacement is stored under Tab's action key, which Enter and down arrow now
            // share.
            tables[i].getActionMap().put(im.get(tab), tabAction);

            final KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
            final KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK);
            final KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
            // Up arrow and Shift+Enter are bound to the Shift+Tab action key so the shiftTabAction
            // below handles all three.
            im.put(up, im.get(shiftTab));
            im.put(shiftEnter, im.get(shiftTab));
            final Action oldShiftTabAction =
                    tables[i].getActionMap().get(im.get(shiftTab));
            Action shiftTabAction = new AbstractAction()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    int row = tables[thisTable].getSelectedRow();
                    int column = tables[thisTable].getSelectedColumn();
                    oldShiftTabAction.actionPerformed(e);
                    column = 1;
                    row--;
                    // Moving up from the first row leaves the table.
                    if (row < 0) {
                        // at top of table, so move up to the previous table
                        // special case we might be at top of top table
                        int nextTable;
                        if (thisTable == 0) {
                            // On the first table of the first page there is nowhere to go, so row
                            // 0 stays selected.
                            if (page == 0) {
                                // do nothing
                                nextTable = thisTable;
                                row =  0;
                            }
                            else {
                                // go up the previous page
                                rangeCombo.setSelectedIndex(page - 1);
                                nextTable = 4;
                                row = columnSize - 1;
                            }
                        }
                        else {
                            // still somewhere to go up to
                            nextTable = thisTable - 1;
                            // Every table before the last visible one on a page is full, so the
                            // previous table's last row is columnSize - 1.
                            row = columnSize - 1;
                        }
                        tables[nextTable].requestFocusInWindow();
                        tables[nextTable].changeSelection(row, column, false, false);
                    }
                    else
                        tables[thisTable].changeSelection(row, column, false, false);
                }
            };
            tables[i].getActionMap().put(im.get(shiftTab), shiftTabAction);

            // The outer panel keeps a fixed width of 140 and the computed height even when its
            // inner panel is hidden, so the layout does not shift when tables appear or disappear.
            tablePanel.setPreferredSize(new Dimension(140, tableHeight));

            setTableDisplay(i);

            Border dualBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            tableInnerPanel.setLayout(new BorderLayout());
            tableInnerPanel.setBorder(dualBorder);
            tableInnerPanel.add(tables[i].getTableHeader(), BorderLayout.NORTH);
            tableInnerPanel.add(tables[i], BorderLayout.CENTER);

            tableInnerPanels[i] = tableInnerPanel;
            // if there aren't enough tables to fill the page
            // hide the remaining panels
            if (i < numTablesEnabled)
                tableInnerPanel.setVisible(true);
            else
                tableInnerPanel.setVisible(false);

            // North placement keeps a short table at the top of its fixed-height panel.
            tablePanel.add(tableInnerPanel, BorderLayout.NORTH);

            tablePanels[i] = tablePanel;                               // one for each column
            centerPanel.add(tablePanel);

        }
        add(centerPanel, BorderLayout.CENTER);

        //----- BOTTOM PANEL-----------------------------------------------
        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBackground(Color.WHITE);
        updatePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        updatePanel.setBackground(Color.WHITE);

        // Caption chosen by type.
        String numInputString = "";
        switch (type) {
            case TYPE_OUTPUT:
                numInputString = NUM_OUTPUTS_STRING;
                break;
            case TYPE_INPUT:
                numInputString = NUM_INPUTS_STRING;
                break;
            case TYPE_LEVEL:
                numInputString = NUM_LEVELS_STRING;
                break;
        }
        updatePanel.add(new JLabel(numInputString));

        // spinner changes total number of input/output values
        spinnerModel = new SpinnerNumberModel(numValues(), 0, 2000, 8);
        spinner = new JSpinner(spinnerModel);
        JSpinner.NumberEditor ne = (JSpinner.NumberEditor) spinner.getEditor();
        // Pressing Enter in the spinner's text field applies the value at once, without the Update
        // button.
        ne.getTextField().addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("enter pressed on spinner");
                int newValue = (Integer) spinner.getValue();
                updateNumValues(newValue);
            }
        });
        updatePanel.add(spinner);

        // Update applies the spinner model's current value through updateNumValues.
        updateButton = new JButton("Update");
        updateButton.setOpaque(false);
        updateButton.setFont(new Font("Tahoma", Font.PLAIN, 9));
        updateButton.addActionListener(new UpdateButtonActionListener());
        updatePanel.add(updateButton);

        // Level panels get a button with an empty caption.
        String copyString = "";
        switch (type) {
            case TYPE_OUTPUT:
                copyString = COPY_TO_INPUTS;
                break;
            case TYPE_INPUT:
                copyString = COPY_TO_OUTPUTS;
                break;
            case TYPE_LEVEL:
                break;
        }
        copyTablesButton = new JButton(copyString);
        copyTablesButton.setOpaque(false);
        copyTablesButton.setFont(new Font("Tahoma", Font.PLAIN, 9));
        copyTablesButton.addActionListener(new CopyTablesButtonActionListener());
        updatePanel.add(copyTablesButton);

        loadGlobalButton = new JButton("Import Global Labels");
        loadGlobalButton.setOpaque(false);
        loadGlobalButton.setFont(new Font("Tahoma", Font.PLAIN, 9));
        loadGlobalButton.addActionListener(new LoadGlobalLabelsActionListener());
        updatePanel.add(loadGlobalButton);

        rangePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        rangePanel.setBackground(Color.WHITE);

        String rangeString = "";
        switch (type) {
            case TYPE_OUTPUT:
                rangeString = OUTPUT_RANGE_STRING;
                break;
            case TYPE_INPUT:
                rangeString = INPUT_RANGE_STRING;
                break;
            case TYPE_LEVEL:
                // nothing here
                break;
        }

        rangePanel.add(new JLabel(rangeString));
        rangeCombo = new JComboBox();
        rangeCombo.setBackground(Color.WHITE);
        rangeCombo.setPreferredSize(new Dimension(80, 19));
        // Every item change, including those fired while updateRangeCombo removes and re-adds
        // items, is routed to changeRange.
        rangeCombo.addItemListener(new ItemListener()
        {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
                changeRange();
            }
        });
        // Fills the combo with one range per page for the initial count.
        updateRangeCombo();

        rangePanel.add(rangeCombo);

        bottomPanel.add(updatePanel, BorderLayout.WEST);
        bottomPanel.add(rangePanel, BorderLayout.EAST);

        // The controls sit above the tables.
        add(bottomPanel, BorderLayout.NORTH);
        validate();
        //----------------------------------------------------------------
    }

    /**
     * Detaches this panel from the data object's observers. It must be called when the panel is
     * discarded, or the data object keeps notifying it.
     */
    public void destroy()
    {
        data.deleteObserver(this);
    }

    /**
     * Rebuilds the combo so it has one entry per page. Full pages get min-max ranges in the loop
     * and the last page is sized to the values it actually holds. With 130 values there are 2
     * pages: "1-120", then min 121 and 130 % 120 = 10 give "121-130". With 240 values the last
     * entry is "121-240". With 0 values the combo stays empty.
     */
    private void updateRangeCombo()
    {
        // range combo should always agree with number of pages

        rangeCombo.removeAllItems();
        for (int i = 0; i < numPages() - 1; i++) {
            int min = i * pageSize + 1;
            int max = (i + 1) * pageSize;
            String rangeString = new String("" + min + "-" + max);
            rangeCombo.addItem(rangeString);
        }
        if (numPages() == 0)
            return;
        // manually set the last one
        int min = (numPages() - 1) * pageSize + 1;
        int max;
        // we must check to see if the last one is full
        if (numValues() % pageSize == 0) {
            max = (numPages() - 1) * pageSize + pageSize;
        }
        else {
            max = (numPages() - 1) * pageSize + numValues() % pageSize;
        }
        String rangeString = new String("" + min + "-" + max);
        rangeCombo.addItem(rangeString);
    }

    /**
     * Sets the shared page and redraws all five tables, whose models read page on every call.
     */
    private void changePage(int page)
    {
        this.page = page;
        // redraw all the tables
        for (int i = 0; i < 5; i++)
            redoTable(i);
    }

    /**
     * An index of -1, which occurs while the combo is empty, resets to page 0. An index past the
     * last page puts the combo back on the current page.
     */
    private void changeRange()
    {
        int select = rangeCombo.getSelectedIndex();
        if (select < 0)
            changePage(0);
        else if (select < numPages()) {
            System.out.println("Range selected, num: " + select);
            changePage(select);
        }
        else
            rangeCombo.setSelectedIndex(page);
    }

    private void createToggleButtons()
    {
        // one toggle button per page, labelled with the first value on
        // that page; buttons beyond the pages in use are disabled

        toggleButtons = new NumToggleButton[columnSize];
        //----- FILL ALL THE TOGGLE BUTTONS --------------------------
        int numButtonsEnabled = numPages();
        ToggleButtonListener toggleListener = new ToggleButtonListener();
        for (int i = 0; i < columnSize; i++) {
            toggleButtons[i] = new NumToggleButton(i);
            toggleButtons[i].setOpaque(false);
            toggleButtons[i].setFont(new Font("Tahoma", Font.PLAIN, 9));
            buttonGroup.add(toggleButtons[i]);
            if (i >= numButtonsEnabled)
                toggleButtons[i].setEnabled(false);
            toggleButtons[i].addActionListener(toggleListener);
        }
        // Page 0 starts selected, matching the initial page field.
        toggleButtons[0].setSelected(true);
        topPanel = new JPanel();
        topPanel.setBackground(Color.WHITE);
        GridLayout topLayout = new GridLayout();
        topLayout.setHgap(0);
        topLayout.setColumns(columnSize);
        topLayout.setRows(1);
        topPanel.setLayout(topLayout);
        for (int i = 0; i < toggleButtons.length; i++)
            topPanel.add(toggleButtons[i]);
        //----------------------------------------------------------------
    }

    /**
     * Turning auto-resize off keeps the 30-pixel number column and 80-pixel label column at fixed
     * widths inside the 140-pixel panel.
     */
    private void setTableDisplay(int tableNum)
    {
        JTable table = tables[tableNum];
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(80); // labelLength

        //80 wide, allows 12 characters of text
        table.getColumnModel().getColumn(0).setCellRenderer(new CustomTableCellRenderer());

    }

    /**
     * Jumps straight to the page of the pressed button by setting page and redrawing every table;
     * the range combo is not changed here.
     */
    private class ToggleButtonListener
            implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            NumToggleButton numButton = (NumToggleButton) e.getSource();
            int value = numButton.getNum();
            System.out.println("Toggle Button pressed, num: " + value);
            // redraw all the tables
            page = value;
            for (int i = 0; i < 5; i++)
                redoTable(i);
        }
    }

    // number of values handled by this panel's type
    private int numValues()
    {
        switch (type) {
            case TYPE_OUTPUT:
                return data.getNumOutputs();
            case TYPE_INPUT:
                return data.getNumInputs();
            case TYPE_LEVEL:
                return 0;
        }
        return 0;
    }

    /**
     * Rounds up to whole pages: 121 values gives 1 + 1 = 2 pages, 120 gives 1, and 0 gives 0.
     */
    private int numPages()
    {
        if (numValues() % pageSize == 0)
            return numValues() / pageSize;
        else
            return (numValues() / pageSize) + 1;

    }

    /**
     * Copies every label of this panel's type into a new array. For level panels the array is
     * empty because numValues() is 0.
     */
    private String[] values()
    {
        String[] values = new String[numValues()];
        for (int i = 0; i < numValues(); i++) {
            switch (type) {
                case TYPE_OUTPUT:
                    values[i] = data.getOutputLabel(i);
                    break;
                case TYPE_INPUT:
                    values[i] = data.getInputLabel(i);
                    break;
                case TYPE_LEVEL:
                    break;
            }
        }
        return values;

    }

    /**
     * Writes a changed count to the data object, then refreshes tables, page buttons and the range
     * combo. An unchanged count skips all of that and only revalidates and repaints.
     */
    private void updateNumValues(int newValue)
    {
        if (newValue != numValues()) {
            // only update if its genuinely a different value
            switch (type) {
                case TYPE_OUTPUT:
                    data.setNumOutputs(newValue);
                    break;
                case TYPE_INPUT:
                    data.setNumInputs(newValue);
                    break;
                case TYPE_LEVEL:
                    break;
            }

            // The loop bound is taken after the count change, so it covers the tables visible on
            // the current page under the new count.
            for (int i = 0; i < getNumTablesOnThisPage(); i++)
                redoTable(i);
            if (type != TYPE_LEVEL) {
                // enable one toggle button per page in use
                for (int i = 0; i < columnSize; i++) {
                    if (i < numPages())
                        toggleButtons[i].setEnabled(true);
                    else
                        toggleButtons[i].setEnabled(false);
                }
                // Rebuilding the combo fires its item listener, which can move the page through
                // changeRange.
                updateRangeCombo();
            }
        }
        revalidate();
        repaint();
    }

    private class UpdateButtonActionListener
            implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            int newValue = (Integer) spinnerModel.getValue();
            System.out.println("Update Pressed, value: " + newValue);
            updateNumValues(newValue);
        }
    }

    /**
     * Counts the tables needed on the current page from the values left from its start. With 130
     * values on page 1 there are 10 values left, so 10/24 = 0 + 1 = 1 table; a page with 120 or
     * more values left needs 5.
     */
    private int getNumTablesOnThisPage()
    {
        int valuesOnThisPage = numValues() - (page * pageSize);
        int numTablesEnabled;
        if (valuesOnThisPage > pageSize)
            numTablesEnabled = 5;
        else if (valuesOnThisPage % columnSize == 0)
            numTablesEnabled = (valuesOnThisPage / columnSize);
        else
            numTablesEnabled = (valuesOnThisPage / columnSize) + 1;
        return numTablesEnabled;
    }

    /**
     * Shows or hides one table for the current page and refreshes its data.
     */
    private void redoTable(int tableNum)
    {
        // find out how many tables should be displayed on this page
        int numTablesEnabled = getNumTablesOnThisPage();
        if (tableNum < numTablesEnabled)
            tableInnerPanels[tableNum].setVisible(true);
        else {
            tableInnerPanels[tableNum].setVisible(false);
        }

        // A null event makes JTable treat the change as a full structure change and rebuild its
        // columns, which is why setTableDisplay reapplies widths and the renderer afterwards.
        tables[tableNum].tableChanged(null);
        setTableDisplay(tableNum);
        tableInnerPanels[tableNum].revalidate();
    }

    // clear selection from any table on this page
    private void clearSelections()
    {
        for (int i = 0; i < getNumTablesOnThisPage(); i++)
            tables[i].removeRowSelectionInterval(0, tables[i].getRowCount() - 1);
    }

    /**
     * Asks for confirmation, then loads global labels into this panel's outputs or inputs. Any
     * other dialog result does nothing.
     */
    private class LoadGlobalLabelsActionListener
            implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // first, prompt with an "are you sure" dialog
            NotifyDescriptor.Confirmation msg =
                    new NotifyDescriptor.Confirmation(
                    "Loading global labels will overwrite current label data.\nAre you sure?",
                    NotifyDescriptor.OK_CANCEL_OPTION,
                    NotifyDescriptor.QUESTION_MESSAGE);
            Object result = DialogDisplayer.getDefault().notify(msg);
            // Labels are loaded only when the dialog result equals YES_OPTION.
            if (NotifyDescriptor.YES_OPTION.equals(result)) {
                switch (type) {
                    case TYPE_OUTPUT:
                        System.out.println("Copy Globals to Output Labels");
                        data.loadGlobalsToOutputs();
                        break;
                    case TYPE_INPUT:
                        System.out.println("Copy Globals to Input Labels");
                        data.loadGlobalsToInputs();
                        break;
                    case TYPE_LEVEL:
                        break;
                }
            }
            else
                return;
        }

    }

    /**
     * Copies every label of this panel's side to the other side through the data object. Level
     * panels do nothing.
     */
    private class CopyTablesButtonActionListener
            implements ActionListener
    {

        @Override
        public void actionPerformed(ActionEvent e)
        {
            switch (type) {
                case TYPE_OUTPUT:
                    System.out.println("Copy Outputs to Inputs Pressed");
                    data.copyOutputsToInputs();
                    break;
                case TYPE_INPUT:
                    System.out.println("Copy Inputs to Outputs Pressed");
                    data.copyInputsToOutputs();
                    break;
                case TYPE_LEVEL:
                    break;
            }
        }
    }

    /**
     * One model per table. It holds no label data: every call computes the absolute index from the
     * shared page field and its own position, so the same model serves every page.
     */
    private class LabelTableModel
            extends AbstractTableModel
    {

        private int pos;
        private NKPanelData data;

        public LabelTableModel(NKPanelData data, int pos)
        {
            // pos is the number of the table, from 0 to 4
            this.pos = pos;
            this.data = data;
        }

        /**
         * With 50 values on page 0, table 0 and table 1 each have 24 or more values left and get
         * 24 rows, and table 2 gets 50 - 48 = 2 rows.
         */
        @Override
        public int getRowCount()
        {
            // there are numValues() - (page * pageSize) values on the current
            // page
            // since there are 5 tables, each handling 24 values then the
            // offset for this table becomes (page * pageSize) + (24 * pos)
            int pageOffset = page * pageSize;
            int numInThisPage = numValues() - pageOffset;
            int setOffset = pos * columnSize;
            if (numInThisPage - setOffset >= columnSize)
                return columnSize;
            else
                // fewer than columnSize values left for this table
                return numInThisPage - setOffset;
        }

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // need to map these indexes onto a single index
            int pageOffset = page * pageSize;
            // Example: page 0, table 1, row 5 maps to value 29, displayed as 30.
            int valueOffset = pageOffset + (columnSize * pos) + rowIndex;

            switch (columnIndex) {
                case 0: // out number, 1-based
                    // Column 0 shows the 1-based number of the value.
                    return new Integer(valueOffset + 1);
                case 1: // label
                    switch (type) {
                        case TYPE_OUTPUT:
                            return data.getOutputLabel(valueOffset);
                        case TYPE_INPUT:
                            return data.getInputLabel(valueOffset);
                        case TYPE_LEVEL:
                            return null;
                        default:
                            return null;
                    }

            }
            return null;
        }

        /**
         * Only the label column is written back, and the new value is cast to String before it is
         * stored in the data object.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {

            int pageOffset = page * pageSize;
            int valueOffset = pageOffset + (columnSize * pos) + rowIndex;

            System.out.println("setValueAt " + valueOffset + " to " + (String) aValue);
            switch (columnIndex) {
                case 1:
                    switch (type) {
                        case TYPE_OUTPUT:
                            data.setOutputLabel(valueOffset, (String) aValue);
                            break;
                        case TYPE_INPUT:
                            data.setInputLabel(valueOffset, (String) aValue);
                            break;
                        case TYPE_LEVEL:
                            break;
                        default:
                            break;
                    }
            }

        }

        @Override
        public String getColumnName(int column)
        {

            switch (column) {
                case 0:
                    // Output panels show "Out" in the number column header; every other type shows
                    // "In".
                    return type == TYPE_OUTPUT ? OUTPUT_SHORT : INPUT_SHORT;
                case 1:
                    return "Label";
                default:
                    return null;
            }
        }

        /**
         * Only the label column is editable; the number column is read-only.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // out number is not editable
            return columnIndex != 0;
        }

        /**
         * Declaring Integer for column 0 lets JTable pick its number renderer for that column when
         * no custom one is set.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex) {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                default:
                    return Object.class;
            }

        }
    }

    /**
     * Renders cells with the button background colour and black text, even when they are selected.
     */
    private class CustomTableCellRenderer
            extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component cell = super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            cell.setBackground(UIManager.getColor("Button.background"));
            cell.setForeground(Color.BLACK);

            return cell;
        }
    }

    /**
     * Toggle button that remembers the zero-based page it selects. Its caption is fixed when it is
     * built from that page's first value.
     */
    private class NumToggleButton
            extends JToggleButton
    {

        private int num;

        public NumToggleButton(int num)
        {
            super(Integer.toString(num * pageSize + 1));
            this.num = num;
        }

        public int getNum()
        {
            return num;
        }

        public void setNum(int num)
        {
            this.num = num;
        }
    }
    /**
     * True after this panel gets a repaint-type notification. It makes the next foreign-selection
     * notification clear this panel's selections once.
     */
    boolean panelInFocus = false;

    /**
     * Handles three kinds of notification. ASSIGN_COPY rebuilds the range combo. A non-null
     * argument other than this panel's own selection constant, on an output or input panel, clears
     * this panel's selections if it was marked in focus. Any other argument, including null and
     * this panel's own selection constant, as well as every non-copy notification to a level
     * panel, repaints all tables and the spinner and marks the panel in focus.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if (arg == NKPanelData.ASSIGN_COPY) {
            System.out.println("Assign Copy");
            updateRangeCombo();
        }
        else if (type == TYPE_OUTPUT && arg != NKPanelData.OUTPUT_SELECTED
                && arg != null
                || type == TYPE_INPUT && arg != NKPanelData.INPUT_SELECTED 
                                      && arg != null)
           {
                // another item was selected, so clear our selection
                if (panelInFocus) {
                    clearSelections();
                    panelInFocus = false;
                }

        }
        else {
            // repaint all tables
            for (int i = 0; i < 5; i++) {
                tables[i].revalidate();
                tables[i].repaint();
            }

            spinner.revalidate();
            spinner.repaint();
            panelInFocus = true;
        }
    }

    /**
     * Only logs which panel type is being finalized after the superclass runs; no resources are
     * released here.
     */
    @Override
    protected void finalize()
            throws Throwable
    {
        super.finalize();
        switch (type) {
            case TYPE_OUTPUT:
                System.out.println("NKLabelEdit(output).finalize called.");
                break;
            case TYPE_INPUT:
                System.out.println("NKLabelEdit(input).finalize called.");
                break;
            case TYPE_LEVEL:
                break;
        }
    }
}
