/*
 * Paints a Swing border from five image pieces (three corners, the top edge and the left edge),
 * then fills everything outside a rounded inner rectangle with a solid colour or a vertical
 * gradient. The images live in static fields shared by all instances and are loaded when the first
 * instance is constructed; later instances reuse them. The insets leave room for the drawn frame,
 * and the top inset grows with topSize.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.border.Border;

/**
 * This class makes window borders
 * 
 */
public class ShadowBorder implements Border
{
	private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	private static final RenderingHints AALIAS_OFF = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	/**
	 * Loaded lazily by createImages and shared by every instance; the constructor checks only
	 * topLeft to decide whether loading is needed.
	 */
	private static BufferedImage topLeft, top, topRight, bottomLeft, left;
	private Color topColor = null, bottomColor = null;
	/**
	 * Vertical offset where the top row of images and the inner rounded rectangle start; also
	 * added to the top inset.
	 */
	private int topSize = 8;
	private static final String IMAGES_BASE = "/com/melnenix/modules/gdpdatasupport/images/";

	private void createImages()
	{
		if (topLeft == null)
			topLeft = createBufferedImage(IMAGES_BASE + "clear_top_left.png");
		if (top == null)
			top = createBufferedImage(IMAGES_BASE + "clear_top.png");
		if (topRight == null)
			topRight = createBufferedImage(IMAGES_BASE + "clear_top_right.png");
		if (bottomLeft == null)
			bottomLeft = createBufferedImage(IMAGES_BASE + "clear_bottom_left.png");
		if (left == null)
			left = createBufferedImage(IMAGES_BASE + "clear_left.png");
	}

	/**
	 * Copies a classpath image into a TYPE_4BYTE_ABGR buffer so its alpha channel is kept; the
	 * size comes from the ImageIcon, which loads the image before returning.
	 */
	private BufferedImage createBufferedImage(String iconPath)
	{
		ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));
		BufferedImage retVal = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = retVal.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		return retVal;
	}

	/** Creates a new instance of ShadowBorder */
	public ShadowBorder(int topSize)
	{
		if (topLeft == null)
			createImages();
		this.topSize = topSize;
	}

	public ShadowBorder(Color color, int topSize)
	{
		this(topSize);
		topColor = color;
	}

	public ShadowBorder(Color topColor, Color bottomColor, int topSize)
	{
		this(topSize);
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.addRenderingHints(AALIAS);

		g2.drawImage(topLeft, 8, topSize, null);
		// Corners are placed as 32-pixel pieces with an 8-pixel margin: for width 400 the
		// top-right piece starts at x = 400 - 32 - 8 = 360.
		g2.drawImage(topRight, width - 32 - 8, topSize, null);
		g2.drawImage(bottomLeft, 8, height - 32 - 8, null);
		// The top edge is stretched between the corners to width - 80 pixels, 8 high; the left
		// edge below is stretched over the height between the top-left and bottom-left corners.
		g2.drawImage(top, 32 + 8, topSize, width - 64 - 16, 8, null);
		g2.drawImage(left, 8, 32 + topSize, 7, height - (32 + 32 + 8 + topSize), null);

		Area borderArea = new Area(new Rectangle(0, 0, width, height));
		int size = 8;
		int radius = 20;
		// With width 400, height 300 and topSize 8, the inner shape spans x 8 to 392 and y 8 to
		// 292 with 20-pixel arcs; subtracting it leaves the outer frame to fill.
		Area innerRectangle = new Area(new RoundRectangle2D.Double(size, topSize, width - (size * 2), height - (size + topSize), radius, radius));
		borderArea.subtract(innerRectangle);
		// A null top colour is replaced by black on the instance itself, so later paints also use
		// black.
		if (topColor == null)
			topColor = Color.BLACK;
		// With no bottom colour the frame is solid; otherwise a gradient runs from topColor at y 0
		// to bottomColor at the full height.
		if (bottomColor == null)
			g2.setPaint(topColor);
		else
			g2.setPaint(new GradientPaint(0, 0, topColor, 0, height, bottomColor));
		g2.fill(borderArea);
		// Switches antialiasing back off on the caller's Graphics, which the hint at the start of
		// this method had turned on.
		g2.addRenderingHints(AALIAS_OFF);
	}

	public Insets getBorderInsets(Component c)
	{
		// For topSize 8 the insets are 16 top, 16 left, 12 bottom and 12 right.
		return new Insets(topSize + 8, 16, 12, 12);
	}

	public boolean isBorderOpaque()
	{
		// Reporting the border as not opaque tells Swing to paint what lies behind it first.
		return (false);
	}
}
