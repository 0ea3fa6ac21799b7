/*
 * Draws a white rounded panel with a two-tone blue outline and a blurred shadow, and reserves
 * extra insets on the right and bottom for that shadow. paintBorder renders everything into
 * borderImage once and repaints from it until the requested width or height changes. The shadow
 * comes from ShadowRenderer applied to the outline image and is drawn beneath it.
 */
package com.melnenix.modules.nk3grouter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.border.AbstractBorder;

import org.jdesktop.swingx.graphics.ShadowRenderer;

/**
 * A rounded panel outline with a drop shadow, drawn into a cached image.
 */
public class RoundShadowBorder extends AbstractBorder {
  private static final RenderingHints AALIAS =
    new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
  private static final RenderingHints AALIAS_OFF =
    new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_OFF);

  private Color topColor = null;
  private Color bottomColor = null;
  private int topSize = 8;
  /**
   * Space reserved on the right and bottom for the shadow; half of it is the size passed to
   * ShadowRenderer, so 6 gives 3.
   */
  private int shadowSize = 6;
  private BufferedImage borderImage;

  public RoundShadowBorder() {
  }


    @Override
  public void paintBorder(Component c, Graphics g,
                          int x, int y, int width, int height) {
    // Paint to an image and cache it for re-use until the size changes
    if (borderImage == null
        || borderImage.getWidth() != width || borderImage.getHeight() != height) {
      borderImage = new BufferedImage(
        width, height, BufferedImage.TYPE_4BYTE_ABGR);
      BufferedImage img = new BufferedImage(
        width, height, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D g2 = (Graphics2D)img.getGraphics();
      g2.addRenderingHints(AALIAS);
      g2.setPaint(Color.WHITE);
      // With width 200 and shadowSize 6, the box starts at x 2 and is 200 - 6 - 4 = 190 wide,
      // ending at 192 and leaving 8 pixels on the right for the shadow; the same holds vertically.
      g2.fillRoundRect(2, 2, width - shadowSize - 4, height - shadowSize - 4, 8, 8);
      g2.setPaint(NK3GRouterBackground.HIGHLIGHT_BLUE.darker());
      g2.setStroke(new BasicStroke(4.0f));
      // A 4-pixel darker stroke is drawn first, then a 2-pixel lighter stroke inset by one pixel
      // over it, which gives the two-tone edge.
      g2.drawRoundRect(2, 2, width - shadowSize - 4, height - shadowSize - 4, 12, 12);
      g2.setPaint(NK3GRouterBackground.HIGHLIGHT_BLUE );
      g2.setStroke(new BasicStroke(2.0f));
      g2.drawRoundRect(3, 3, width - shadowSize - 6, height - shadowSize - 6, 8, 8);
      g2.addRenderingHints(AALIAS_OFF);
      ShadowRenderer shadow = new ShadowRenderer();
      shadow.setSize(shadowSize/2);
      BufferedImage shadowImg = shadow.createShadow(img);
      Graphics big = borderImage.getGraphics();
      // The shadow is drawn first so the panel image covers it.
      big.drawImage(shadowImg,0,0,null);
      big.drawImage(img,0,0,null);
    }
    g.drawImage(borderImage,0,0,null);
  }

    @Override
  public Insets getBorderInsets(Component c) {
    // With shadowSize 6 this gives top 5, left 5, bottom 11, right 11: five pixels of padding all
    // round plus the shadow on the bottom and right.
    return new Insets(0+5, 0+5, shadowSize+5, shadowSize+5);
  }

    @Override
  public boolean isBorderOpaque() { return false; }
}
