/*
 * Shows a device's "Actual Labels" table as a grid on one page of the legacy editor. createPanel
 * looks the table up by name and wraps it in an inner table model. The model presents it as 255
 * socket rows and 17 columns: a socket number, then eight label/extension pairs. The model only
 * reads, because AbstractTableModel leaves every cell non-editable. init lays out only a
 * placeholder label with a border and a white background.
 */
package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.editor.AbstractGDPDataPanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MetalBorder;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Special Data Panel for displaying the Actual Labels table
 */
public class ActualLabelsPanel extends AbstractGDPDataPanel
    {
    /**
     * createPanel returns this scroll pane as the page's content, so the grid scrolls inside the
     * page.
     */
    private JScrollPane scrollPane;
    private JTable table;

    public ActualLabelsPanel(GDPCookie cookie, int pageNum, GDPDataEditor topComp)
        {
        super(cookie, pageNum, topComp);
        }

    protected JComponent createPanel()
        {
        // A null result from the lookup is passed on unchanged; the model then logs it and leaves
        // every data cell empty.
        GDPTable gdpTable = (GDPTable)getData().getByName("Actual Labels");  // try to find the Actual Labels table
        ActualLabelsTableModel model = new ActualLabelsTableModel(gdpTable);
        scrollPane = new JScrollPane();
        table = new JTable(model);
        scrollPane.setViewportView(table);
        return scrollPane;
        }

    protected void init()
        {
        // BorderLayout is needed here because the placeholder label is added with the NORTH
        // constraint.
        setBorder(new MetalBorder());
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        add(new JLabel("Loading device data, please wait..."), BorderLayout.NORTH);
        revalidate();
        }

    /**
     * Maps grid cells to the GDPTable: grid row r shows socket r+1 and reads element row r, and
     * grid column c (for c of 1 or more) reads element column c-1.
     */
    private class ActualLabelsTableModel extends AbstractTableModel
        {
        /**
         * Stays null when the lookup failed; getValueAt checks it before touching any element.
         */
        GDPTable tableData;
        
        public ActualLabelsTableModel(GDPTable tableData)
            {
            this.tableData = tableData;
            if (this.tableData == null)
                {
                DebugLog.addMessage("ActualLabelsTableModel: tableData == null");
                }
            }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
            {
            // The count is fixed and does not depend on the table's size, so getValueAt asks the
            // table for rows 0 to 254.
            return 255;     // 0 - FE
            }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
            {
            // Column 0 is computed, so columns 1 to 16 read element columns 0 to 15.
            return 17;      // 0 (socket) + 16 label/extension columns
            }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex)
            {
            // column 0 is the socket
            if (columnIndex == 0)
                {
                // For example, row 0 shows socket 1, and the last row, 254, shows socket 255,
                // while its data still comes from element row 254.
                return new Integer(rowIndex + 1);   // we skip over socket 0
                }
            else
                {
                if (tableData == null)
                    {
                    return null;
                    }
                // The shift by one is needed because column 0 has no backing element.
                return tableData.getElement(rowIndex, columnIndex - 1).getValue();
                }
            }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int column)
            {
            // column 0 is the socket
            if (column == 0)
                {
                // The HTML break splits the header over two lines to match the two-line headers of
                // the other columns.
                return "<html>Socket<br>(In)</html>";
                }
            else
                {
                // top of the actual labels should look like this...
                /*
                 *       Actual Labels
                 *  -----------------------
                 *  Socket |  L1  |  L2 ...
                 *         | L1x  | L2x ...
                 * 
                 *      x = label or ext
                 */
                int level = ((column + 1) / 2);
                
                String label;
                // With integer division in level = (column + 1) / 2, column 1 gives L1 Label,
                // column 2 gives L1 Exten, column 3 gives L2 Label, and so on up to column 16,
                // which gives L8 Exten.
                if (column % 2 == 0)    // even columns hold the extension
                    {
                    label = "Exten";
                    }
                else                    // odd columns hold the label, before its extension
                    {
                    label = "Label";
                    }
                return "<html>L" + level + "<br>" + label;
                }
            }
        }

    }
