package com.melnenix.modules.nkcommon;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * One key of a panel's face. Subclasses load their images (and set the button size) in
 * createImages, which the constructor calls, and draw the key's text.
 */
public abstract class NKButton extends JComponent {

	protected static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
	protected static final RenderingHints AALIAS_OFF = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF);

	protected NKPanelData data;
	protected boolean selected;
	private int mode;
	private int buttonWidth;
	private int buttonHeight;

	public NKButton(NKPanelData data) {
		this.data = data;
		createImages();
	}

	protected abstract void createImages();

	public abstract void setDisplayText(String text);

	/** An image of the module's resources, copied so that it can be drawn on. */
	protected BufferedImage createBufferedImage(String resPath) {
		ImageIcon icon = new ImageIcon(NKButton.class.getResource(resPath));
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	/** The key's mode, one of the panel's mode numbers. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}
}
