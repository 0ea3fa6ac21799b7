/*
 * Paints a thermometer: a coloured bulb and bar sized from the temperature, a PNG overlay on top,
 * then the reading in °C. The constructor loads the overlay, sizes the panel to it and sets a
 * random starting temperature; setTemp stores a value and repaints.
 */
package com.melnenix.modules.nk3grouter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ThermometerPanel extends JPanel {
	private BufferedImage bgImage ;
	private String imagePath = new String("/com/melnenix/modules/nk3grouter/images/therm_overlay.png");
	private int temp;
	static final int MAX = 5;
	/**
	 * MIN is the y pixel the bar height is measured from, and THICK is the bar width in pixels.
	 */
	static final int MIN = 64;
	static final int THICK = 20;
	
	public ThermometerPanel() {
		createImage() ;
		// The cast truncates, so the start value is an integer from 0 to 79.
		setTemp ( (int)(Math.random() * 80.0) );
	}
	
	private void createImage() {
		if (bgImage == null) {
			bgImage = createBufferedImage(imagePath);
			setPreferredSize(new Dimension(bgImage.getWidth(),bgImage.getHeight()) );
		}
	}
	
	/**
	 * Loads the image from the classpath and draws it into an ARGB buffer so its transparency is
	 * kept when painted over the fills.
	 */
	private BufferedImage createBufferedImage (String iconPath) {
		URL url = getClass().getResource (iconPath);
		ImageIcon icon = new ImageIcon (url);
		BufferedImage retVal =
			new BufferedImage (icon.getIconWidth(),
					icon.getIconHeight(),
					BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = retVal.createGraphics();
			g.drawImage(icon.getImage(),0,0,null);

			return retVal;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(Color.WHITE);
		
		
			
			// At zero or below, nothing is drawn beyond the cleared background.
			if (temp > 0 ) {
				// Bands: under 45 green, 45 to 59 yellow, 60 to 69 orange, 70 and up red.
				if (getTemp() < 45) {
					g2.setColor(Color.GREEN);
				} else if (getTemp() < 60) {
					g2.setColor(Color.YELLOW);
				} else if (getTemp() < 70) {
					g2.setColor(Color.ORANGE);
				} else g2.setColor(Color.RED);
				
				//Bulb 
				
				g2.fillOval(1,(getHeight() - getWidth()+1),getWidth() -1,getWidth() -1);
				// For 60 degrees, 0.7375 * 40 = 29.5 truncates to 29, so barH = 35 and the bar
				// runs from y 35 with height 64 - 35 + 5 = 34. At 13 or lower the height is zero
				// or negative, so no bar is drawn.
				int barH = MIN - (int) (0.7375F * (getTemp() - 20));
				
				System.out.println ("temp=" + getTemp() + ", barH=" + barH );
				g2.fillRect(10,barH,
				THICK,
				MIN - barH + 5);
				
				// The overlay is drawn after the fills so its outline sits on top of the colour.
				g2.drawImage(bgImage,0,0,this);
				g2.setColor(Color.BLACK);
				
				// The label reads like "60°C", placed a quarter of the width in and a third of the
				// width above the bottom edge.
				g2.drawString ("" + getTemp() + "" + '\u00b0' + "" + 'C', getWidth()/4f, getHeight() - getWidth()/3f);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.out.println("NKBackground.finalize called." + Integer.toHexString(this.hashCode()));
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
		repaint();
	}
}
