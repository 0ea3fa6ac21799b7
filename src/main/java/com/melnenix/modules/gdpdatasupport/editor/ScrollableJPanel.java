/*
 * Panel for a JScrollPane viewport that decides per axis whether to stretch to the viewport or
 * keep its preferred size and scroll. With automatic tracking on, the default, an axis follows the
 * viewport only while the preferred size is smaller than the parent's. With it off, the fixed
 * flags given to the private constructor decide.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ScrollableJPanel extends JPanel implements Scrollable {
    /**
     * Stored and returned only; the tracking methods read the parent's live size instead.
     */
    private int parentWidth;
    private int parentHeight;
    private boolean autoHorizontalTrack = true;
    private boolean autoVerticalTrack = true;
    private boolean vTracksHeight;
    private boolean hTracksWidth;

    /**
     * Constructor with default functionality
     */
    public ScrollableJPanel() {
        super();
    }
    
    /**
     * Constructor with better granularity 
     */
    private ScrollableJPanel(boolean hTracksWidth, boolean vTracksHeight, boolean autoHorizontalTrack, boolean autoVerticalTrack) {
        super();
        this.autoHorizontalTrack = autoHorizontalTrack;
        this.autoVerticalTrack = autoVerticalTrack;
        this.hTracksWidth = hTracksWidth;
        this.vTracksHeight = vTracksHeight;
    }
    
    public static ScrollableJPanel createFixedWidth() {
        // Width tracking is off, so the content keeps its preferred width and scrolls
        // horizontally; height follows the viewport while the preferred height fits.
        return new ScrollableJPanel(false, false, false, true);
    }


    // Implementation of Scrollable interface
    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(
        Rectangle visibleRect, int orientation, int direction) {
      // Fixed 16-pixel step on both axes.
      return 16;
    }

    public int getScrollableBlockIncrement(
        Rectangle visibleRect, int orientation, int direction) {
      // A tenth of the larger preferred dimension on either axis; e.g. a 600 by 400 form moves 60
      // pixels per block step.
      return
        Math.max(getPreferredSize().height, getPreferredSize().width)/10;
    }


    /**
     * Needs a parent, so the panel must sit inside the viewport; e.g. a 300-wide form in a
     * 500-wide viewport tracks and stretches, while in a 200-wide one it scrolls.
     */
    public boolean getScrollableTracksViewportWidth() {
        if(autoHorizontalTrack) {
            getParent();
            int pWidth = getParent().getSize().width;
            return getPreferredSize().width < pWidth;
        } 
        return hTracksWidth;
    }

    public boolean getScrollableTracksViewportHeight() {
        if(autoVerticalTrack) {
            getParent();
            int pHeight = getParent().getSize().height;
            return getPreferredSize().height < pHeight;
        }
        return vTracksHeight;
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

}
