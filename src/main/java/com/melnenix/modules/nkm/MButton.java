/*
 * Draws one key button of the panel editor: a dark or bright bitmap, chosen by the inherited
 * selected flag, with up to two rows of centred black label text. createImages loads the two
 * bitmaps into static fields and sizes the component from the dark one. On first paint,
 * paintComponent copies them into static off-screen images, so every button shares the same pair.
 * Text is set through setDisplayText and drawn again on each repaint.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class MButton extends NKButton {
	private static final int TEXT_LEN = 10;
	private static final int BUTTON_SIZE=33;
	/**
	 * Baseline y for the first and second text rows; drawTextToDisplay indexes this array by row,
	 * so at most two rows can be drawn.
	 */
	private static final int[] ROW_Y={16,25};

	private static BufferedImage darkImage;
	private static BufferedImage brightImage;

	/**
	 * Static, so the first button to paint fixes the size and content of these images for every
	 * later button.
	 */
	private static BufferedImage biDark;
	private static BufferedImage biBright;

	private Graphics2D bigDark;
	private Graphics2D bigBright;

	private String displayText = new String("");

	public MButton(MPanelData data) {
		super(data);
	}

	// Over-ride of abstract class method
	protected void createImages() {
		// Each call overwrites the static images, so the most recently created button decides what
		// the shared copies are built from.
		darkImage = this.createBufferedImage("/com/melnenix/modules/nkm/images/MDarkButton.PNG");
		brightImage = this.createBufferedImage("/com/melnenix/modules/nkm/images/MBrightButton.PNG");

		this.setPreferredSize(new Dimension(darkImage.getWidth(),darkImage.getHeight()));
		this.setButtonHeight(darkImage.getHeight());
		this.setButtonWidth(darkImage.getWidth());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Built only while null, using the height and width that createImages recorded from the
		// dark bitmap.
		if (biDark == null) {
			int height=getButtonHeight();
			int width=getButtonWidth();
			biDark = (BufferedImage)this.createImage(width,height);
			bigDark = biDark.createGraphics();
			bigDark.drawImage(darkImage,0,0,null);
		}
		if (biBright == null) {
			int height=getButtonHeight();
			int width=getButtonWidth();
			biBright = (BufferedImage)this.createImage(width,height);
			bigBright = biBright.createGraphics();
			bigBright.drawImage(brightImage,0,0,null);
		}
		if (selected) {
			g.drawImage(biBright,0,0,this);
		}
		else {
			g.drawImage(biDark,0,0,this);
		}
		drawTextToDisplay(g);
	}

	public void setDisplayText(String text) {
		// text must be non-null, since compareTo reads it before any assignment happens.
		if (displayText.compareTo(text) != 0) {
			displayText = text;
		}
	}

	protected void drawTextToDisplay(Graphics g) {
		if (displayText != null) {
			Graphics2D g2 = (Graphics2D)g;

			String[] rowText;
			// The search starts at index 2, so a space in the first two characters splits there at
			// the earliest and never earlier. For example, "X- PNT" splits into "X-" and "PNT",
			// and "Level  1" splits at its first space into "Level" and " 1".
			int spacePos=displayText.indexOf(' ',2);
			if (spacePos==-1) {
				rowText=new String[]{ displayText };
			}
			else {
				rowText=new String[]{ 
					displayText.substring(0,spacePos),
					displayText.substring(spacePos+1, displayText.length()) };
			}

			// Text colour = black
			g2.setColor(Color.BLACK);

			// Font = Arial Narrow, style = plain, size = 10pt
			Font font = new Font("Arial Narrow", Font.PLAIN, TEXT_LEN);
			// Retrieve the font render context
			FontRenderContext frc = g2.getFontRenderContext();
			g2.setFont(font);

			// Centre each row of text horizontally on the button
			for (int i=0; i<rowText.length; i++) {
				Rectangle2D r=font.getStringBounds(rowText[i],frc);
				// Centres on the 33-pixel button: 33 / 2 is 16 in integer arithmetic, plus 0.5
				// gives 16.5, minus the text's centre. For example, a string 20 pixels wide with
				// centre 10 starts at x 6.5.
				float textPos=((BUTTON_SIZE / 2) +0.5f)-(float)r.getCenterX();
				// Hints are switched on around each drawString and reset afterwards, so the
				// graphics context is left with AALIAS_OFF.
				g2.setRenderingHints(AALIAS);
				g2.drawString(rowText[i], textPos, ROW_Y[i]);
				g2.setRenderingHints(AALIAS_OFF);
			}
		}
	}

	/**
	 * Prints a trace with the hex hash code when the collector finalizes this button.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("MButton.finalize called."+Integer.toHexString(this.hashCode()));
	}
}
