/*
 * Builds a two-part Swing panel that views and edits the menus held in an NKPanelData. The top
 * strip has a spinner and an Update button that set how many menus exist. Below it is a bordered
 * table whose concrete type and columns a subclass supplies through createCustomTable and
 * setupColumns. Spinner, button and table-selection listeners push changes into the shared data
 * object. The panel also observes that object: it refreshes the table on a menu-selected or null
 * notification and clears its row selection on the first other notification; destroy detaches the
 * observer and these listeners.
 */
package com.melnenix.modules.nkcommon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Base class for menu details panel for NK classes.
 * 
 */
public abstract class NKMenuDetailsPanel extends JPanel implements Observer
{
    // Swing objects
    private JScrollPane scrollPane;
    private JPanel updatePane;
    private JButton updateButton;
    private ListSelectionModel rowSM;
    private SpinnerModel spinnerModel;
    private JSpinner spinner;
    private JSpinner.NumberEditor ne;
    protected JTable table;
    protected JPanel tablePane;
    /**
     * Stays null until a subclass calls setupFallbackModeColumn.
     */
    protected JComboBox fallbackModeComboBox = null;
    protected JComboBox fallbackMenuComboBox = null;

    protected String[] menuNames;
    /**
     * Holds the row last reported by the table's selection model; mouse presses and observer
     * notifications do not change it.
     */
    protected int currentMenu;
    protected NKPanelData data;

    public NKMenuDetailsPanel(NKPanelData data)
    {
        this.data = data;
        
        // init calls the overridable createCustomTable and setupColumns, so a subclass override
        // runs while this base constructor is still executing, before the subclass's own field
        // initialisers have run.
        init();
    }

    /**
     * Performs initialisation for this class
     */    
    private void init()
    {
        // The panel stays registered with data, and keeps receiving update calls, until destroy is
        // called.
        data.addObserver(this);

        setLayout(new BorderLayout());
        
        createUpdatePane();
        createTablePane();

        add(updatePane, BorderLayout.NORTH);
        add(tablePane, BorderLayout.CENTER);
        setBackground(Color.WHITE);
        // set colour of child components to be white
        for(int i=0; i<getComponentCount(); i++)
        {
            // Only the direct children, the update strip and the table pane, are recoloured;
            // components nested inside them keep their own backgrounds.
            getComponent(i).setBackground(Color.WHITE);
        }
    }
    
    /**
     * Performs correct destruction of components
     */
    public void destroy()
    {
        // The listeners and the observer link are detached, but the child components stay in the
        // panel.
        data.deleteObserver(this);
        
        removeUpdatePane();
        removeTablePane();
    }
    
    /*
     * Section of code for upper part of panel, relating to number
     * of menus selection.
     */
    
    /**
     * Creates panel with number of menus selection
     */
    private void createUpdatePane()
    {
        updatePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        String numMenusString = new String("Number of menus:");
        updatePane.add(new JLabel(numMenusString));
        
        // SpinnerNumberModel throws IllegalArgumentException when the start value lies outside its
        // bounds, so data.getNumMenus() must already be between 1 and 250 when the panel is built.
        spinnerModel = new SpinnerNumberModel(data.getNumMenus(), 1, 250, 1);
        spinner = new JSpinner(spinnerModel);
        ne = (JSpinner.NumberEditor) spinner.getEditor();
        // Listening on the editor's text field catches Enter typed into the spinner, so a new
        // count takes effect without pressing Update; removeUpdatePane detaches it through the
        // same ne reference.
        ne.getTextField().addActionListener(spinnerActionListener);
        updatePane.add(spinner);
        
        updateButton = new JButton("Update");
        updateButton.setOpaque(false);
        updateButton.setFont(new Font("Tahoma", Font.PLAIN, 9));
        updateButton.addActionListener(updateActionListener);
        updatePane.add(updateButton);
    }
    
    /**
     * Action listener for spinner. Listens for enter key being pressed.
     */
    private ActionListener spinnerActionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            int newValue = ((Integer) spinner.getValue()).intValue();
            System.out.println("enter pressed on spinner");
            // The row count in NKMenuDetailsTableModel comes from data.getNumMenus(), so the table
            // is revalidated and repainted after the count changes to show the new number of rows.
            data.setNumMenus(newValue);
            table.revalidate();
            table.repaint();
        }
    };
    
    /**
     * Action listener for updateButton. Listens for mouse click on button.
     */
    private ActionListener updateActionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // Reads the model directly, which gives the same value as spinner.getValue() in the
            // Enter handler.
            int newValue = ((Integer) spinnerModel.getValue()).intValue();
            System.out.println("Update Pressed, value: " + newValue);
            data.setNumMenus(newValue);
            table.revalidate();
            table.repaint();
        }
    };
    
    private void removeUpdatePane()
    {
        updateButton.removeActionListener(updateActionListener);
        ne.getTextField().removeActionListener(spinnerActionListener);
    }

    /*
     * Section of code for lower part of panel, relating to main table
     * in middle of panel
     */
    
    /**
     * Creates table pane and calls to create table.
     * Table heading is separate from the table, and sets up the specs
     * for the table component..
     */
    private void createTablePane()
    {
        tablePane = new JPanel(new BorderLayout());        

        // The subclass override must assign table here, because every following step dereferences
        // it; the empty base version leaves it null.
        createCustomTable();
        
        // setup the table
        table.setRowHeight(25);
        table.addMouseListener(tableMouseListener);
        // The selection model is kept in rowSM so that removeTablePane can remove the listener
        // from this same object later.
        rowSM = table.getSelectionModel();
        // Single selection ensures that the minimum selection index read by the selection listener
        // is the one selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowSM.addListSelectionListener(tableListSelectionListener);
        
        // setup heading
        JLabel header = ((JLabel) table.getTableHeader().getDefaultRenderer());
        // The preferred height of 30 makes room for the 20-point bold heading font set on the next
        // line.
        header.setPreferredSize(new Dimension(0, 30));
        header.setFont(header.getFont().deriveFont(Font.BOLD, 20));
        header.setHorizontalAlignment(JLabel.CENTER);
        JTableHeader tableHeader = table.getTableHeader();
        
        // Add components to tablePane
        tablePane.add(tableHeader, BorderLayout.NORTH);
        // The table is placed straight into a BorderLayout rather than a scroll pane, so its
        // header appears only because it was added separately above.
        tablePane.add(table, BorderLayout.CENTER);
        tablePane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        
        setupColumns();
    }
    
    /**
     * Function that creates custom tables. This function must be overriden.
     * The overridding function must create the table of the desired type
     * and assign it to table
     */
    protected void createCustomTable()
    {
    }
    
    /**
     * Listener that passes the selected row to the data when the table
     * is pressed.
     */
    private MouseListener tableMouseListener = new MouseListener()
    {
        public void mouseClicked(MouseEvent e)
        {
        }
        
        public void mouseEntered(MouseEvent e)
        {
        }
        
        public void mouseExited(MouseEvent e)
        {
        }
        
        public void mousePressed(MouseEvent e)
        {
            // On each mouse press the table's currently selected row, -1 when nothing is selected,
            // is sent to data; the selection listener below also reports row changes.
            data.setSelectedMenu(table.getSelectedRow());
        }
        
        public void mouseReleased(MouseEvent e)
        {
        }
    };
    
    private ListSelectionListener tableListSelectionListener = new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Events fired while a selection is still changing are skipped, so data receives only
            // the settled row.
            if (e.getValueIsAdjusting())
                return;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty())
            {
                // currentMenu is set before data.setSelectedMenu is called, so any update that
                // call triggers already sees the new value.
                setCurrentMenu(lsm.getMinSelectionIndex());
                data.setSelectedMenu(currentMenu);
            }
        }
    };
    
    /**
     * Removes listeners for table.
     */
    private void removeTablePane()
    {
        table.removeMouseListener(tableMouseListener);
        rowSM.removeListSelectionListener(tableListSelectionListener);
    }
    
    /**
     * Deselects all rows of table
     */
    private void clearSelections()
    {
        // Covers row 0 through the last row, for example rows 0 to 4 when the table shows five
        // menus.
        table.removeRowSelectionInterval(0, table.getRowCount() - 1);
    }
    
    /**
     * Empty hook run at the end of createTablePane; a subclass overrides it to apply the setup
     * helpers below to its columns.
     */
    protected void setupColumns()
    {
    }
    
    protected void setupMenuNumberColumn(TableColumn col)
    {
        col.setPreferredWidth(100);
        col.setCellRenderer(menuNumberCellRenderer);
    }
    
    protected void setupMenuNameColumn(TableColumn col)
    {
        col.setPreferredWidth(100);
        col.setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column)
            {
                // A fresh label is built for each cell paint, so no state carries over between
                // cells.
                JLabel label = new JLabel();
                
                // Without opacity the background colour chosen below would not be painted.
                label.setOpaque(true);
                label.setText(value.toString());
                label.setFont(NKMenuDetailsPanel.this.getFont().deriveFont(Font.PLAIN));
                // Four pixels of left padding keep the left-aligned name off the cell's edge.
                label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
                if (isSelected)
                {
                    label.setBackground(table.getSelectionBackground());
                    label.setForeground(table.getSelectionForeground());
                }
                else
                {
                    label.setBackground(table.getBackground());
                    label.setForeground(table.getForeground());
                }
                
                return label;
            }
        });
    }
    
    protected void setupFallbackModeColumn(TableColumn col)
    {
        Integer[] modeIntArray = new Integer[4];
        
        for (int i = 0; i < 4; i++)
        {
            // The combo holds the Integer values 0 to 3, and the renderers are given the four
            // names below to display for them.
            modeIntArray[i] = new Integer(i);
        }
        
        String[] fallbackModeNames =
            {
                new String("Fallback Off"), new String("First Menu"),
                new String("Previous Menu"), new String("Specified Menu") 
            };

        fallbackModeComboBox = new JComboBox(modeIntArray);
        fallbackModeComboBox.setMaximumRowCount(4);
        fallbackModeComboBox.setRenderer(new NKCustomBoxListCellRenderer(
                fallbackModeNames, null));
        col.setPreferredWidth(120);
        // DefaultCellEditor returns the combo's selected item, an Integer, which matches the
        // Integer cast that NKMenuDetailsTableModel.setValueAt applies to column 2.
        col.setCellEditor(new DefaultCellEditor(fallbackModeComboBox));
        col.setCellRenderer(new NKCustomBoxTableCellRenderer(fallbackModeNames,
                null));
    }
    
    protected void setupFallbackMenuColumn(TableColumn col)
    {
        col.setPreferredWidth(100);
        col.setCellRenderer(menuNumberCellRenderer);
    }
    
    /**
     * A single renderer instance is shared by the menu number and fallback menu columns; it
     * follows the table's selection colours and centres the text.
     */
    protected TableCellRenderer menuNumberCellRenderer = new TableCellRenderer()
    {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            JLabel label = new JLabel();
            
            label.setOpaque(true);
            label.setText(value.toString());
            label.setFont(NKMenuDetailsPanel.this.getFont().deriveFont(Font.PLAIN));
            label.setHorizontalAlignment(JLabel.CENTER);
            if (isSelected)
            {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            }
            else
            {
                label.setBackground(table.getBackground());
                label.setForeground(table.getForeground());
            }
            
            return label;
        }
    };
    
    private void setCurrentMenu(int menu)
    {
        currentMenu = menu;        
    }
    
    /***************************************************************************
     * Observer Pattern
     **************************************************************************/

    boolean panelInFocus = false;
    
    public void update(Observable o, Object arg)
    {       
        // The comparison is by reference, so only the exact MENU_SELECTED object, or the null that
        // a plain notifyObservers() sends, counts as a menu selection.
        if ((arg == NKPanelData.MENU_SELECTED) || (arg == null))
        {
            updateMenuDetailsPanel();
            panelInFocus = true;
        }
        else             
        {
            // panelInFocus makes the clearing happen once: after a selection refresh, the first
            // other notification clears the rows, and later ones do nothing until the next
            // selection.
            if (panelInFocus)
            {
                clearSelections();
                panelInFocus = false;
            }
        }        
    }

    public void updateMenuDetailsPanel()
    {
        
        table.revalidate();
        table.repaint();
    }

}
