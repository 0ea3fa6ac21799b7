/*
 * Paints a shadow image, loaded from the classpath once and shared by all instances, as a texture
 * strip across the top of the panel's normal background.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MetalTopPanel extends JPanel {
    /**
     * Static, so the image and paint are loaded on the first paint of any instance and reused
     * afterwards.
     */
    private static BufferedImage img;
    private static TexturePaint paint;
    
    private void createImages() {
        if(img==null) {
            img = createBufferedImage("/com/melnenix/modules/gdpdatasupport/images/metal_bottom_shadow.png");
            paint = new TexturePaint(
                img,
                new Rectangle(0,0,
                    img.getWidth(),
                    img.getHeight()));            
        }        
    }
    
    private BufferedImage createBufferedImage(String iconPath) {
        // ImageIcon loads the image fully before returning, so its size is known; the ABGR buffer
        // keeps the image's transparency.
        ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));
        BufferedImage retVal = new BufferedImage(icon.getIconWidth(),
            icon.getIconHeight(),
            BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = retVal.createGraphics();
        g.drawImage(icon.getImage(),0,0,null);
        return retVal;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        createImages();
        Graphics2D g2 = (Graphics2D)g;
        g2.setPaint(paint);
        // Tiles the texture across the full width, but only as tall as one image.
        g2.fillRect(0,0,getWidth(),img.getHeight());
    }    
}
