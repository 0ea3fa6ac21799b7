/*
 * Draws a set of 13 by 13 square button images once, when getInstance is first called, and exposes
 * them as public fields: square, dark, lit, litDarkImage, disabledSqaure and disabledLit. Because
 * the constructor is private, getInstance is the only way to get the object, and it creates it
 * lazily on the first call. litLight and litDark are read only while the lit images are drawn, so
 * later changes to them redraw nothing.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class SquareButton {

    public BufferedImage square;
    public BufferedImage dark;
    public BufferedImage lit;
    public BufferedImage litDarkImage;
    public BufferedImage disabledSqaure;
    public BufferedImage disabledLit;
    public Color litLight = new Color(204, 255, 255);
    public Color litDark = new Color(0, 102, 255);
    public Color highlightDark = new Color(248, 180, 51);
    public Color highlightLight = new Color(255, 240, 207);
    public Color selDark = new Color(33, 161, 33);
    public Color selLight = new Color(118, 196, 118);
    public Color paleBlue = new Color(200, 214, 251);

    private static SquareButton instance;

    /**
     * Private, so every caller shares the instance returned by getInstance.
     */
    private SquareButton() {
        createBufferedImages();
    }

    public static SquareButton getInstance() {
        if (instance == null) {
            instance = new SquareButton();
        }
        return instance;
    }

    private void createBufferedImages() {
        // Ensures the images are drawn only once on an instance.
        if (square == null) {
            square = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D) square.getGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
            // fillRect(0, 0, 12, 12) covers pixels 0 to 11, while drawRect(0, 0, 12, 12) outlines
            // pixels 0 to 12, so the image needs 13 pixels.
            g.fillRect(0, 0, 12, 12);
            // The normal, dark and lit squares share this blue border; the disabled squares use
            // gray instead.
            g.setColor(new Color(57, 128, 244));
            g.setStroke(new BasicStroke(1f));
            g.drawRect(0, 0, 12, 12);

            dark = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) dark.getGraphics();
            // Differs from square only in that its gradient starts at gray instead of light gray.
            g.setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.WHITE));
            g.fillRect(0, 0, 12, 12);
            g.setColor(new Color(57, 128, 244));
            g.setStroke(new BasicStroke(1f));
            g.drawRect(0, 0, 12, 12);

            disabledSqaure = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) disabledSqaure.getGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
            g.fillRect(0, 0, 12, 12);
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1f));
            g.drawRect(0, 0, 12, 12);

            // Disabled lit: a gray-to-light-gray face with a gray border.
            disabledLit = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) disabledLit.getGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.LIGHT_GRAY));
            g.fillRect(0, 0, 12, 12);
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1f));
            g.drawRect(0, 0, 12, 12);

            setLitImage();
        }
    }

    private void setLitImage() {
        lit = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = (Graphics2D) lit.getGraphics();
        g.setPaint(new GradientPaint(0, 0, litLight, 12, 12, litDark));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        g.setStroke(new BasicStroke(1f));
        g.drawRect(0, 0, 12, 12);

        litDarkImage = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
        g = (Graphics2D) litDarkImage.getGraphics();
        // Same as lit, except the gradient ends on litDark darkened once with Color.darker.
        g.setPaint(new GradientPaint(0, 0, litLight, 12, 12, litDark.darker()));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        g.setStroke(new BasicStroke(1f));
        g.drawRect(0, 0, 12, 12);
    }
}
