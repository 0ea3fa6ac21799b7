/*
 * Draws a set of 13 by 13 round indicator images once, at construction, and exposes them as public
 * fields: square, dark, lit, litBlue, litDarkImage, disabledSqaure and disabledLit. getInstance
 * lazily creates and returns one shared instance, while the public constructor also allows
 * separate instances. The lit and outline colour fields are read only while the images are drawn,
 * so changing them afterwards does not alter images already made.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class RoundLight {

    /**
     * Unlit light: a ring in the outline gradient around a 10 pixel light-gray-to-white face.
     */
    public BufferedImage square;
    public BufferedImage dark;
    public BufferedImage lit;
    public BufferedImage litBlue;
    public BufferedImage litDarkImage;
    public BufferedImage disabledSqaure;
    public BufferedImage disabledLit;
    /**
     * Read by setLitImage during construction; field initializers run before the constructor body,
     * so these colours are set when the images are drawn.
     */
    public Color litLight = new Color(135, 255, 119);
    public Color litDark = new Color(47, 104, 0);
    public Color blueLitLight = new Color(180, 255, 255);
    public Color blueLitDark = new Color(0, 102, 255);
    public Color highlightDark = new Color(248, 180, 51);
    public Color highlightLight = new Color(255, 240, 207);
    public Color selDark = new Color(33, 161, 33);
    public Color selLight = new Color(118, 196, 118);
    public Color paleBlue = new Color(200, 214, 251);
    /**
     * Gradient for the ring around the lit and unlit faces; outlineColor is also the stroke colour
     * of dark and litDarkImage.
     */
    private Color outlineColor = Color.LIGHT_GRAY;
    private Color outlineDark = Color.DARK_GRAY;

    private static RoundLight instance;

    public RoundLight() {
        createBufferedImages();
    }

    public static RoundLight getInstance() {
        if (instance == null) {
            instance = new RoundLight();
        }
        return instance;
    }

    private void createBufferedImages() {
        // Ensures the images are drawn only once per instance.
        if (square == null) {
            // The ovals are 12 pixels across from 0, and drawOval(0, 0, 12, 12) reaches pixel 12,
            // so a 13 pixel image keeps the outline inside.
            square = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = (Graphics2D) square.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(2f, 2f, outlineColor, 12f, 12f, outlineDark));
            // Draws in two passes: a 12 pixel oval in the outline gradient, then a 10 pixel face
            // at (1, 1), which leaves a one pixel ring.
            g.fillOval(0, 0, 12, 12);
            g.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
            g.fillOval(1, 1, 10, 10);

            // Unlike square, this face gradient starts from gray and has a 1 pixel stroke instead
            // of a ring.
            dark = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) dark.getGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.WHITE));
            g.fillOval(0, 0, 12, 12);
            g.setColor(outlineColor);
            g.setStroke(new BasicStroke(1f));
            g.drawOval(0, 0, 12, 12);

            disabledSqaure = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) disabledSqaure.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(2f, 2f, Color.LIGHT_GRAY, 12f, 12f, Color.GRAY));
            g.fillOval(0, 0, 12, 12);
            g.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
            g.fillOval(1, 1, 10, 10);

            // Disabled lit: a gray gradient face with a gray stroke in place of the green colours.
            disabledLit = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
            g = (Graphics2D) disabledLit.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.LIGHT_GRAY));
            g.fillOval(0, 0, 12, 12);
            g.setColor(Color.GRAY);
            g.setStroke(new BasicStroke(1f));
            g.drawOval(0, 0, 12, 12);

            setLitImage();
            setBlueLitImage();
        }
    }

    private void setLitImage() {
        lit = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = (Graphics2D) lit.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(2f, 2f, outlineColor, 12f, 12f, outlineDark));
        g.fillOval(0, 0, 12, 12);
        // The face gradient starts at (4, 4), so the face's top-left area stays solid litLight.
        g.setPaint(new GradientPaint(4, 4, litLight, 12, 12, litDark));
        g.fillOval(1, 1, 10, 10);

        litDarkImage = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
        g = (Graphics2D) litDarkImage.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Fills the whole oval with no ring, ends the gradient on litDark darkened once with
        // Color.darker, and then strokes an outline.
        g.setPaint(new GradientPaint(0, 0, litLight, 12, 12, litDark.darker()));
        g.fillOval(0, 0, 12, 12);
        g.setColor(outlineColor);
        g.setStroke(new BasicStroke(1f));
        g.drawOval(0, 0, 12, 12);
    }

    /**
     * Uses the same ring-and-face drawing as lit, with the blue colours.
     */
    private void setBlueLitImage() {
        litBlue = new BufferedImage(13, 13, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = (Graphics2D) litBlue.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(2f, 2f, outlineColor, 12f, 12f, outlineDark));
        g.fillOval(0, 0, 12, 12);
        g.setPaint(new GradientPaint(4, 4, blueLitLight, 12, 12, blueLitDark));
        g.fillOval(1, 1, 10, 10);
    }
}
