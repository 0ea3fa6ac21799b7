/*
 * Shows an OutputCardDataRateModel as a plain JTable. Column 0 is widened for its row names, and
 * columns cannot be dragged into a new order. Columns 1 to 8 each get a combo box editor offering
 * Auto, SD, HD and 3G, and all of them share one renderer. Edits go through the model's
 * setValueAt, which sets that column's auto bit for "Auto" and clears it for any other choice. The
 * model allows edits only in row 0.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.VerticalLayout;
import com.melnenix.modules.nk3grouter.OutputCardDetails;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class DataRateTable2 extends JTable {

    private TableCellEditor editor;
    private DataRateRenderer renderer;

    public DataRateTable2() {
        super(new OutputCardDataRateModel(new OutputCardDetails()));
        init();
    }

    public DataRateTable2(OutputCardDetails details) {
        super(new OutputCardDataRateModel(details));
        init();
    }

    private void init() {
        getColumnModel().getColumn(0).setPreferredWidth(100);
        getTableHeader().setReorderingAllowed(false);
        // One renderer serves all eight columns. This works because each call sets the font,
        // colour and text again.
        DataRateRenderer renderer = new DataRateRenderer();
        // Columns 1 to 8 match the nine columns of the model. Each column gets its own combo box,
        // so each editor keeps its own state.
        for (int i = 1; i < 9; i++) {
            JComboBox comboBox = new JComboBox();
            comboBox.addItem("Auto");
            comboBox.addItem("SD");
            comboBox.addItem("HD");
            comboBox.addItem("3G");
            // get the column
            TableColumn col = this.getColumnModel().getColumn(i);
            // create the editor and set it
            col.setCellEditor(new DefaultCellEditor(comboBox));
            // asign the custom renderer to the column
            col.setCellRenderer(renderer);
        }
    }

    private class DataRateRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The model always declares String and returns strings, so the cast holds for these
            // columns.
            String val = (String) value;
            if (table.isEnabled()) {
                // "Man" is what the model shows in row 1 when that column's auto bit is clear. It
                // is drawn small, italic and grey.
                if (val.equals("Man")) {
                    setFont(new Font("SansSerif", Font.ITALIC, 10));
                    setForeground(Color.GRAY);
                } else {
                    // The font and colour are reset here because the renderer component is reused
                    // from cell to cell. Otherwise the italic grey style from an earlier "Man"
                    // cell would carry over.
                    setFont(table.getFont());
                    setForeground(table.getForeground());
                }
                setValue(val);
            } else {
                // In a disabled table, every data cell is drawn blank.
                setValue("");
            }
            return this;
        }
    }

    private class CustomTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JPanel cell = new JPanel(new VerticalLayout(0, 0, 0));
            cell.setBackground(getBackground());

            String val = (String) value;
            JLabel label;
            if (val.equals("Man")) {
                // Here "Man" is drawn in italic through HTML on a new label, built on each call.
                label = new JLabel("<html><i>Man");
                label.setFont(new Font("SansSerif", Font.ITALIC, 10));
                label.setForeground(Color.GRAY);
            } else {
                label = new JLabel(value.toString());
            }
            cell.add(label);

            return cell;
        }
    }

}
