/*
 * Measures every child's preferred size to find each column's width and each row's height, then
 * places the children in row-major order at those sizes. Preferred and minimum size are the same
 * sum, so cells are never shrunk below their preferred size.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid, filled row by row like GridLayout (with 0 rows, as many rows as the columns need), whose
 * columns each take the width of their widest cell and rows the height of their tallest.
 */
public class ResizableGridLayout extends GridLayout {

    public ResizableGridLayout(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }

    /**
     * Returns {column widths, row heights}; child i goes to column i % cols and row i / cols.
     */
    private int[][] sizes(Container parent) {
        int n = parent.getComponentCount();
        int cols = getColumns();
        int rows = getRows();
        // As in GridLayout, a positive row count wins and the columns are derived. For example, 7
        // children with 3 rows give (7+2)/3 = 3 columns, and 7 children with 0 rows and 2 columns
        // give 4 rows.
        if (rows > 0) {
            cols = (n + rows - 1) / rows;
        } else {
            rows = (n + cols - 1) / cols;
        }
        int[] widths = new int[Math.max(cols, 0)];
        int[] heights = new int[Math.max(rows, 0)];
        for (int i = 0; i < n; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            widths[i % cols] = Math.max(widths[i % cols], d.width);
            heights[i / cols] = Math.max(heights[i / cols], d.height);
        }
        return new int[][] {widths, heights};
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[][] s = sizes(parent);
            Insets in = parent.getInsets();
            // Gaps fall only between columns (and rows), hence count - 1; Math.max keeps an empty
            // grid from going negative.
            int w = in.left + in.right + Math.max(0, s[0].length - 1) * getHgap();
            int h = in.top + in.bottom + Math.max(0, s[1].length - 1) * getVgap();
            for (int x : s[0]) {
                w += x;
            }
            for (int y : s[1]) {
                h += y;
            }
            return new Dimension(w, h);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The grid cannot shrink below the preferred size: the minimum is the full preferred size.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() == 0) {
                return;
            }
            int[][] s = sizes(parent);
            int cols = s[0].length;
            Insets in = parent.getInsets();
            int y = in.top;
            for (int r = 0; r < s[1].length; r++) {
                int x = in.left;
                // The index check stops at the last, possibly partial, row. With 7 children in 3
                // columns, the third row holds only child 6.
                for (int c = 0; c < cols && r * cols + c < parent.getComponentCount(); c++) {
                    parent.getComponent(r * cols + c).setBounds(x, y, s[0][c], s[1][r]);
                    x += s[0][c] + getHgap();
                }
                y += s[1][r] + getVgap();
            }
        }
    }
}
