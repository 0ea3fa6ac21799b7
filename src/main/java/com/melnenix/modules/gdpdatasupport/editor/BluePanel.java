package com.melnenix.modules.gdpdatasupport.editor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class BluePanel extends JPanel {

    public static final Color MELNENIX_BLUE_1 = new Color(0x3b, 0x6b, 0xad);
    public static final Color MELNENIX_BLUE_2 = new Color(0x1e, 0x3e, 0x6f);

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Vertical gradient from MELNENIX_BLUE_1 at the top to MELNENIX_BLUE_2 at the bottom; both x
        // values are 0, so each row is one colour.
        g2.setPaint(new GradientPaint(0.0f, 0.0f, MELNENIX_BLUE_1, 0.0f, this.getHeight(), MELNENIX_BLUE_2));
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
}
