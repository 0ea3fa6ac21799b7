/*
 * A panel whose background is a tiled metal texture overlaid at 60% opacity with a horizontal
 * light-to-darker gray gradient. The background is rendered once into a per-instance image and
 * rebuilt whenever the panel's size differs from the size it was made for. The texture and its
 * `TexturePaint` are static, loaded on first use and shared by all instances. A double
 * rounded-rectangle border is added unless the constructor is told not to.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class MetalPanel2 extends JPanel{

    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                                   RenderingHints.VALUE_ANTIALIAS_ON);
    /**
     * Cached background and the width and height it was built at.
     */
    private BufferedImage img;
    private int w,h;
    private static BufferedImage texture;
    private static TexturePaint texPaint;
    private boolean hasBorder = true;

    public MetalPanel2(){
        setBorder(new MetalPanelBorder());
    }

    public MetalPanel2(boolean hasBorder){
        this.hasBorder = hasBorder;
        if( hasBorder ) {
            setBorder(new MetalPanelBorder());
        }
    }

    /**
     * Copies the resource into an ARGB image so it can back a `TexturePaint`.
     */
    private BufferedImage createBufferedImage(String iconPath)
    {
        ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));
        BufferedImage retVal = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = retVal.createGraphics();
        g.addRenderingHints(AALIAS);
        g.drawImage(icon.getImage(), 0, 0, null);
        return retVal;
    }

    /**
     * Records the current size, fills it with the texture, then paints the gradient with SRC_OVER
     * at alpha 0.6 so the texture shows through. `new BufferedImage` throws
     * `IllegalArgumentException` for a zero width or height.
     */
    private void createImages(){
        w = getSize().width;
        h = getSize().height;
        if( texture == null ) {
            texture = createBufferedImage("/com/melnenix/modules/gdpdatasupport/images/metalTexture.jpg");
            texPaint = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
        }
        img = new BufferedImage(w,h, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.setPaint(texPaint);
        g2.fillRect(0, 0, w, h);
        g2.setComposite(makeComposite(0.6f));
        int arcR = Math.min(w,h)/10;
        GradientPaint shade = new GradientPaint(0,0,Color.LIGHT_GRAY, w,0, Color.GRAY);
        g2.setPaint(shade);
        g2.fillRect(0, 0, w, h);
    }

    private AlphaComposite makeComposite(float alpha) {
        int type = AlphaComposite.SRC_OVER;
        return(AlphaComposite.getInstance(type, alpha));
    }

    protected void paintComponent(Graphics g)
    {
        // Rebuilds when the size no longer matches the cached image; otherwise the cached pixels
        // are reused.
        if( img == null || h != getSize().height || w != getSize().width ){
            createImages();
        }
        Rectangle bounds = g.getClipBounds();
        int x1 = (int)bounds.getMinX();
        int x2 = (int)bounds.getMaxX();
        int y1 = (int)bounds.getMinY();
        int y2 = (int)bounds.getMaxY();
		g.drawImage(img,x1,y1,x2,y2,x1,y1,x2,y2,this);
		
		g.drawImage(img,0,0,this);
    }

    /**
     * Reports opaque so Swing does not paint what lies behind the panel.
     */
    public boolean isOpaque(){
        return true;
	}

	public boolean isDoubleBuffered() {
		return true;
	}

	/**
	 * Draws a gray rounded rectangle one pixel right of and below a white one, giving a raised
	 * edge with corner arcs of 10. Its insets keep content 10 pixels inside on every side.
	 */
	private class MetalPanelBorder implements Border{
        public MetalPanelBorder(){}

        public void paintBorder(Component c,Graphics g,int x,int y,int width,int height){
            Graphics2D g2 = (Graphics2D) g;
            g2.addRenderingHints(AALIAS);
            g2.setColor(Color.GRAY);
            g2.drawRoundRect(x + 6, y + 6, width - 11, height - 11, 10, 10);
            g2.setColor(Color.WHITE);
            g2.drawRoundRect(x + 5, y + 5, width - 11, height - 11, 10, 10);
        }

        public Insets getBorderInsets(Component c){
            return new Insets(10,10,10,10);
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }
}
