/*
 * Lays out only visible children. Their preferred heights plus vgaps give the preferred size and
 * their minimum sizes give the minimum size; layout always uses preferred heights and spreads any
 * spare height by the anchor.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the children top to bottom at their preferred heights, vgap apart. Alignment places each
 * child across the width (CENTER, LEFT, RIGHT, or BOTH to stretch it); the anchor places the
 * stack in the height (CENTER, TOP, BOTTOM).
 */
public class VerticalLayout implements LayoutManager {

    /**
     * Alignment and anchor are read as separate values, so LEFT shares 1 with TOP and RIGHT shares
     * 2 with BOTTOM.
     */
    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTH = 3;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private final int vgap;
    private final int alignment;
    private final int anchor;

    /**
     * By default each child is stretched to the full inner width and the stack starts at the top.
     */
    public VerticalLayout(int vgap) {
        this(vgap, BOTH, TOP);
    }

    public VerticalLayout(int vgap, int alignment, int anchor) {
        this.vgap = vgap;
        this.alignment = alignment;
        this.anchor = anchor;
    }

    private Dimension size(Container parent, boolean preferred) {
        Dimension d = new Dimension();
        int n = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
                d.width = Math.max(d.width, cd.width);
                // The gap is added before every visible child except the first, so three children
                // of height 20 with vgap 5 give 70.
                d.height += cd.height + (n++ > 0 ? vgap : 0);
            }
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        // Free space is measured against the preferred height. It is negative when the parent is
        // shorter, and then CENTER and BOTTOM push the stack above the top inset.
        int free = parent.getHeight() - size(parent, true).height;
        // For example, a parent height of 200 with a preferred height of 120 leaves 80, so CENTER
        // starts 40 below the top inset and BOTTOM starts 80 below it.
        int y = in.top + (anchor == CENTER ? free / 2 : anchor == BOTTOM ? free : 0);
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                // Apart from BOTH, a child keeps its preferred width but is capped at the inner
                // width.
                int w = alignment == BOTH ? width : Math.min(d.width, width);
                int x = in.left + (alignment == CENTER ? (width - w) / 2 : alignment == RIGHT ? width - w : 0);
                c.setBounds(x, y, w, d.height);
                y += d.height + vgap;
            }
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    /**
     * Children are read from the parent at each layout, so nothing is kept per component.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }
}
