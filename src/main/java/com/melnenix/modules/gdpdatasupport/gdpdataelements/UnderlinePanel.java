package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A component that draws an underline under it in draw border,
 * so that groups of elements can be delimited visually.
 */
public class UnderlinePanel extends JPanel{
    
    /**
     * Creates a new instance of UnderlinePanel
     */
    public UnderlinePanel() {
        super();
        // no gaps
        setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        // Not opaque, so the parent's background shows through.
        setOpaque(false);
    }

    protected  void paintBorder (Graphics g){
        
        // draw two lines, a dark one and a white one below.

        g.setColor(Color.WHITE);
        // A white line on the bottom pixel row with a gray line just above it, both starting at x
        // = 1.
        g.drawLine(1,getSize().height-1,getSize().width-1,getSize().height-1);
        g.setColor(Color.GRAY);
        g.drawLine(1,getSize().height-2,getSize().width-1,getSize().height-2);
        
    }
}
