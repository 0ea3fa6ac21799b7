package com.melnenix.modules.nkcommon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The picture of a panel's face, sized to the image, that the key buttons are laid out on.
 */
public class NKBackground extends JPanel {

	private final Image image;

	public NKBackground(String resPath) {
		ImageIcon icon = new ImageIcon(NKBackground.class.getResource(resPath));
		image = icon.getImage();
		Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		setPreferredSize(size);
		setMinimumSize(size);
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
