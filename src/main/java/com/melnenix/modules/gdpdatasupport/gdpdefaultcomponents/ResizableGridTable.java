/*
 * Builds an editor grid for a GDPTable. The grid has a heading row, then one row per table row: a
 * row-number cell followed by each element's default component. Resizable tables also get a
 * row-count spinner above the headings. Each constructor casts the data in init and then runs
 * myInitComponents, which runs again after every spinner change. Across rebuilds, componentArray
 * and rowNumPanels keep the cells already made, and oldNumRows and numRows decide which rows to
 * add or remove, so existing children stay where they are. With splitColumn set on a table that is
 * not resizable, the rows are laid out instead in two side-by-side halves.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.BluePanel;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;

public class ResizableGridTable  extends GDPDefaultComponent {

    private static final RenderingHints AALIAS = new RenderingHints(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);

    private Color headingBlue = new Color(51, 0, 204);

    /**
     * Chooses the two-halves layout; it is read only inside myInitComponents, so a change through
     * setSplitColumn takes effect only on the next rebuild.
     */
    private boolean splitColumn = false;

    private Color bgColor = new Color(0, 0, 0, 100);

    private Color fgColor = Color.WHITE;

    /**
     * Backs the row-count spinner; it stays null until the first build of a resizable table, and
     * that null check is what keeps the spinner from being added twice.
     */
    private SpinnerNumberModel resizeModel;

    private GDPTable table;

    /**
     * Cached element components indexed by row and data column; the array grows but never shrinks,
     * so rows cut by the spinner keep their components and reuse them if the count grows again.
     */
    private JComponent[][] componentArray;

    /**
     * Cached row-number cells, one per row, grown together with componentArray.
     */
    private JComponent[] rowNumPanels;

    /**
     * Row count before the latest rebuild; rows at or above this index are the ones the non-split
     * build still has to add.
     */
    private int oldNumRows;

    /**
     * Row count at the latest rebuild; the next rebuild compares it with the table's new count to
     * find rows to remove.
     */
    private int numRows;
    
    public ResizableGridTable(GDPTable table, GDPDataEditor topComp) {
        super(table, topComp);
        init();
        myInitComponents();
    }

    public ResizableGridTable(GDPTable table, GDPDataEditor topComp, boolean splitColumns) {
        super(table, topComp);
        // Set before the build because myInitComponents reads it to choose the layout.
        this.splitColumn = splitColumns;
        init();
        myInitComponents();
    }

    public ResizableGridTable(GDPTable table, GDPDataEditor topComp, Node node) {
        super(table, topComp, node);
        init();
        myInitComponents();
    }

    /**
     * Takes the table from the superclass's data field; it must run before myInitComponents, which
     * reads table from its first steps.
     */
    private void init() {
        DebugLog.addMessage("ResizableGrid Table created");

        this.table = (GDPTable) data;
    }

    /**
     * Pushes the spinner's new count into the data, rebuilds only what changed, then lays out
     * again; the cast holds because the listener is installed only when the table is a
     * GDPResizeableTable.
     */
    private void spinnerModelChanged(ChangeEvent evt) {
        DebugLog.addMessage("numRows changed, value = " + resizeModel.getNumber().intValue());

        ((GDPResizeableTable) data).setNumRows(resizeModel.getNumber().intValue());
        myInitComponents();
        doLayout();

        // Revalidates this grid, then walks up at most ten ancestors and revalidates the first
        // JPanel found, so the enclosing panel recomputes its size for the new row count.
        this.validate();
        Container parent = this;
        for (int i = 0; i < 10; i++) {
            parent = parent.getParent();
            if (parent instanceof JPanel) {
                ((JPanel) parent).revalidate();
                break;
            }
        }
    }

    /**
     * First grows the caches to fit the table, removes rows past the new count, then adds the
     * spinner once and the headings and new cells. For example, going from 5 rows to 3 removes
     * rows 3 and 4 and adds nothing, since rows 0 to 2 are below oldNumRows. Going back to 6 grows
     * the caches and adds rows 3 to 5, reusing the components already made for rows 3 and 4.
     */
    private void myInitComponents() {
        JComponent valuePanel;
        JPanel headingPanel;

        int startY = 0;
        Font boldItalicFont = new Font("Arial", Font.BOLD | Font.ITALIC, 12);
        Font boldFont = new Font("Arial", Font.BOLD, 12);

        int numCols = table.getNumColumns();
        // Only the first build adds headings; later builds keep the heading children already in
        // place.
        boolean firstBuild = componentArray == null;
        if (componentArray == null) {
            componentArray = new JComponent[table.getNumRows()][numCols];
            rowNumPanels = new JComponent[table.getNumRows()];
        }
        else {
            // Growing copies the old rows into a larger array; the new rows start null and are
            // created lazily further down.
            if (table.getNumRows() > componentArray.length) {
                JComponent[][] newComponents = new JComponent[table.getNumRows()][numCols];
                for (int row = 0; row < componentArray.length; row++) {
                    for (int col = 0; col < numCols; col++) {
                        newComponents[row][col] = componentArray[row][col];
                    }
                }
                componentArray = newComponents;

                JComponent[] newRowNumPanels = new JComponent[table.getNumRows()];
                System.arraycopy(rowNumPanels, 0, newRowNumPanels, 0, rowNumPanels.length);
                rowNumPanels = newRowNumPanels;
            }
            // Rows past the new count are removed from this grid only while they are still its
            // children; their components stay in the caches.
            if (table.getNumRows() < numRows) {
                for (int row = table.getNumRows(); row < numRows; row++) {
                    for (int col = 0; col < numCols; col++) {
                        if (componentArray[row][col] != null) {
                            if (componentArray[row][col].getParent() == this) {
                                this.remove(componentArray[row][col]);
                            }
                        }
                        if (rowNumPanels[row] != null) {
                            this.remove(rowNumPanels[row]);
                        }
                    }
                }
            }
        }

        oldNumRows = numRows;
        numRows = table.getNumRows();
        // From here numCols counts grid cells per row: 2 in split mode, otherwise the data columns
        // plus the row-number column, so 3 data columns give 4.
        numCols = splitColumn ? 2 : numCols + 1;

        if (table instanceof GDPResizeableTable) {
            if (resizeModel == null) {
                GDPResizeableTable resizeTable = (GDPResizeableTable) table;

                JPanel resizeDetailsPanel = new JPanel();
                resizeDetailsPanel.setOpaque(false);
                resizeDetailsPanel.add(new JLabel("Number of Rows: "));
                JSpinner resizeSpinner = new JSpinner();
                // The spinner starts at the current row count and runs from 0 to getMaxRows in
                // steps of 1.
                resizeModel = new SpinnerNumberModel(resizeTable.getNumRows(), 0,
                                                     resizeTable.getMaxRows(), 1);
                resizeSpinner.setModel(resizeModel);
                resizeModel.addChangeListener(new ChangeListener () {
                    @Override
                    public void stateChanged(ChangeEvent evt) {
                        spinnerModelChanged(evt);
                    }
                });
                resizeDetailsPanel.add(resizeSpinner);
                // The spinner takes the first grid row, startY, with blank cells after it.
                this.add(resizeDetailsPanel);
                for (int col = 1; col < numCols; col++) {
                    JPanel blank = new JPanel();
                    blank.setOpaque(false);
                    this.add(blank);
                }
            }
            // Every build of a resizable table reserves the spinner row, including rebuilds where
            // the spinner already exists.
            startY = 1;
        }
        // Applies only to tables that are not resizable, so it runs once and shows data column 0
        // only. With 7 rows, numSplitRows is 4 and the grid has 5 rows of 4 cells. The left half
        // shows rows 1 to 4 and the right half shows rows 5 to 7.
        if (splitColumn && !(table instanceof GDPResizeableTable)) {
            int middleRow = (numRows / 2);
            int numSplitRows = middleRow + (numRows % 2);
            this.setLayout(new ResizableGridLayout(numSplitRows + 1, 4, 2, 2));

            // create headings
            int splitPoint = numRows / 2;
            // Two heading sets, one over each half, each with numCols (2) cells, filling the four
            // grid columns.
            for (int i = 0; i < 2; i++) {
                for (int col = 0; col < numCols; col++) {
                    headingPanel = new GradientPanel();
                    JLabel columnLabel = new JLabel(table.getColumnDisplayName(col));
                    columnLabel.setFont(boldItalicFont);
                    columnLabel.setForeground(Color.WHITE);
                    headingPanel.add(columnLabel);
                    this.add(headingPanel);
                }
            }

            for (int row = 0; row < numSplitRows; row++) {
                for (int i = 0; i < 2; i++) {
                    // with an odd row count the second half is one row shorter
                    if (i * numSplitRows + row >= numRows) {
                        break;
                    }
                    valuePanel = new javax.swing.JPanel();
                    valuePanel.setBackground(new Color(124, 124, 118));

                    final JLabel num = new JLabel(Integer.toString(i * numSplitRows + row + 1));
                    num.setFont(boldFont);
                    num.setForeground(fgColor);
                    num.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
                    valuePanel.add(num);
                    this.add(valuePanel);

                    // The index i * numSplitRows + row maps the left half to the first
                    // numSplitRows table rows and the right half to the rest.
                    if (componentArray[i * numSplitRows + row][0] == null) {
                        componentArray[i * numSplitRows + row][0] =
                                table.getElement(i * numSplitRows + row, 0).getDefaultComponent(topComp);
                    }
                    valuePanel = componentArray[i * numSplitRows + row][0];
                    this.add(valuePanel);
                }
            }
        }
        else {
            // The row count covers the heading row, one row per table row, and the spinner row
            // when present; 4 rows of a resizable table give 6.
            this.setLayout(new ResizableGridLayout(numRows + 1 + startY, numCols + 1, 2, 2));
            
            // create headings
            for (int col = 0; firstBuild && col < numCols; col++) {
                headingPanel = new GradientPanel();
                JLabel columnLabel = new JLabel(table.getColumnDisplayName(col));
                columnLabel.setFont(boldItalicFont);
                columnLabel.setForeground(Color.WHITE);
                headingPanel.add(columnLabel);
                this.add(headingPanel);
            }

            // create values
            for (int row = 0; row < numRows; row++) {
                for (int col = 0; col < numCols; col++) {
                    valuePanel = new javax.swing.JPanel();
                    valuePanel.setBackground(new Color(124, 124, 118));

                    // Grid column 0 holds the row number; its panel is cached so a row that comes
                    // back reuses it.
                    if (col == 0) {
                        if (rowNumPanels[row] == null) {
                            final JLabel num = new JLabel(Integer.toString(row + 1));
                            num.setFont(boldFont);
                            num.setForeground(fgColor);
                            num.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
                            valuePanel.add(num);
                            rowNumPanels[row] = valuePanel;
                        } else {
                            valuePanel = rowNumPanels[row];
                        }
                        // Only rows new since the last build are added; older rows are already
                        // children of this grid.
                        if (row >= oldNumRows) {
                            this.add(valuePanel);
                        }
                    }
                    else {
                        // Grid column col shows data column col - 1; each element's default
                        // component is created once and then cached.
                        if (componentArray[row][col - 1] == null) {
                            componentArray[row][col - 1] =
                                table.getElement(row, col - 1).getDefaultComponent(topComp);
                        }
                        if (row >= oldNumRows) {
                            valuePanel = componentArray[row][col - 1];
                            this.add(valuePanel);
                        }
                    }
                }
            }
        }
    }



    /**
     * Heading background: a vertical gradient from MELNENIX_BLUE_1 at the top to MELNENIX_BLUE_2 at the
     * bottom. It fills the whole panel in place of the default painting.
     */
    private class GradientPanel extends JPanel {

        @Override
        protected void paintComponent(Graphics g) {
            final Graphics2D g2 = (Graphics2D) g;
            final Color c1 = BluePanel.MELNENIX_BLUE_1;
            final Color c2 = BluePanel.MELNENIX_BLUE_2;
            final GradientPaint gradient = new GradientPaint(0, 0, c1, 0, getSize().height, c2);
            g2.setPaint(gradient);
            g2.fillRect(0, 0, getSize().width, getSize().height);

            g2.setRenderingHints(AALIAS);
        }
    }

    public boolean isSplitColumn() {
        return splitColumn;
    }

    public void setSplitColumn(boolean splitColumn) {
        this.splitColumn = splitColumn;
    }
    
    @Override
    public void removeNotify() {
        super.removeNotify();
        System.out.println("ResizableGrid Table Remove Notify");
    }
}
