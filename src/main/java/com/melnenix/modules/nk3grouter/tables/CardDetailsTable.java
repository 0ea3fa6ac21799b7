/*
 * Puts a JTable for the given model inside a white panel and lays it out by hand: the header goes
 * to the top and the rows fill the centre, because the table is not inside a scroll pane. Column 0
 * takes firstColWidth and every other column takes colWidth. Auto resize is off, so those widths
 * are kept as set. A selection listener records the selected row in storedSelection. The width
 * setters store the new value and then call updateColWidth to apply it again. The nested renderers
 * draw grey row heading cells and gradient header cells.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.gdpdatasupport.editor.BluePanel;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class CardDetailsTable extends JPanel {

    private JTable table;
    private int colWidth = 40;
    private int firstColWidth = 58;
    private static final RenderingHints AALIAS = new RenderingHints(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    /**
     * Holds the index of the selected row, or -1 when no row is selected; only the selection
     * listener in init writes it.
     */
    private int storedSelection = -1;

    public CardDetailsTable(TableModel model) {
        // The model must be assigned before init runs, because init reads the column count from
        // this field.
        this.model = model;
        table = new JTable(model);
        init();
    }

    private void init() {
        setBackground(Color.WHITE);


        // The tooltip is copied once, here. A tooltip set on the panel later is not passed on to
        // the table by this line.
        table.setToolTipText(getToolTipText());

        // With auto resize off, the preferred widths set below become the real column widths
        // instead of being stretched to fill the panel.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The panel was just made white, so the table's rows get the same white background.
        table.setBackground(getBackground());

        // adjust spacers between cells
        table.setRowMargin(2);
        table.getColumnModel().setColumnMargin(2);
        // no lines or grid
        table.setShowGrid(false);

        // set the selection model to manupulate on
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    storedSelection = -1;
                } else {
                    // Under SINGLE_SELECTION the minimum index is the only selected row, so it is
                    // the row stored here.
                    int selectedRow = lsm.getMinSelectionIndex();
                    storedSelection = selectedRow;
                }
            }
        });
        // set the column widths
        table.getColumnModel().getColumn(0).setPreferredWidth(firstColWidth);
        // Column 0 was sized on the line above, so the loop starts at 1. The model needs at least
        // one column, because column 0 is fetched without a check. The JTable builds its columns
        // from the model, so this count matches the column model.
        for (int i = 1; i < model.getColumnCount(); i++) {
            TableColumn tCol = table.getColumnModel().getColumn(i);
            tCol.setPreferredWidth(colWidth);
        }


        setBackground(Color.WHITE);
        setLayout(new BorderLayout());

        // A JTable adds its own header only when it sits in a scroll pane. Here it is added
        // directly, so the header has to be placed above the rows by hand.
        add(table.getTableHeader(), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);

        table.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
    }

    /**
     * Implements the bar to put on the left side of the table
     */
    private class CustomTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A new panel and label are made on each call. The label text comes from
            // value.toString(), so a null cell value is not accepted.
            JPanel cell = new JPanel(new VerticalLayout(0, 0, 0));
            JLabel label = new JLabel(value.toString());
            cell.add(label);
            cell.setBackground(Color.GRAY);
            label.setForeground(Color.WHITE);
            label.setFont(new Font("SansSerif", Font.BOLD, 12));
            return cell;
        }
    }

    /**
     * Implements the header used at the top row of the table
     */
    private class HeaderTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JPanel cell;
            // The header cell over column 0 blends into the table background. All other columns
            // get the gradient panel.
            if (column == 0) {
                cell = new JPanel();
                cell.setBackground(table.getBackground());
            } else {
                cell = new GradientPanel();
            }
            JLabel label = new JLabel(value.toString());
            label.setForeground(Color.WHITE);
            label.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
            cell.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            cell.add(label);
            return cell;
        }
    }

    /**
     * A gradient panel used to render columns in the header.
     */
    private class GradientPanel extends JPanel {

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            Color c1 = BluePanel.MELNENIX_BLUE_1;
            Color c2 = BluePanel.MELNENIX_BLUE_2;

            // The whole cell is filled with the panel background first. The gradient is then drawn
            // one pixel in from each side, which leaves a one pixel gap of background between
            // neighbouring header cells.
            g2.setPaint(CardDetailsTable.this.getBackground());
            g2.fillRect(0, 0, getSize().width, getSize().height);
            // The gradient runs from top to bottom: the first blue at y 0 and the second blue at
            // the cell height.
            g2.setPaint(new GradientPaint(0, 0, c1, 0, getSize().height, c2));
            g2.fillRect(1, 0, getSize().width - 2, getSize().height);
            g2.setRenderingHints(AALIAS);
        }
    }
    private TableModel model;

    /**
     * Only a GDPTable cell change argument is looked at; it reads the changed row from it. Any
     * other observer argument is ignored.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof GDPTable.CellChangeArgument) {
            GDPTable.CellChangeArgument carg = (GDPTable.CellChangeArgument) arg;
            int row = carg.getRow();

        }
    }

    /**
     * Updates the display size of the column widths after some set operation.
     */
    public void updateColWidth() {
        // Applies the same rule as init: firstColWidth for column 0 and colWidth for columns 1
        // onward.
        table.getColumnModel().getColumn(0).setPreferredWidth(firstColWidth);
        for (int i = 1; i < model.getColumnCount(); i++) {
            TableColumn tCol = table.getColumnModel().getColumn(i);
            tCol.setPreferredWidth(colWidth);
        }
    }

    /**
     * Updates the preferred width of the table columns.
     *
     * @param colWidth
     */
    public void setColWidth(int colWidth) {
        // Stores the width and applies it at once to columns 1 onward; column 0 keeps
        // firstColWidth.
        this.colWidth = colWidth;
        updateColWidth();
    }

    /**
     * Sets the preferred widths of the first column (used for row heading
     * names).
     *
     * @param firstColWidth
     */
    public void setFirstColWidth(int firstColWidth) {
        this.firstColWidth = firstColWidth;
        updateColWidth();
    }
}
