/*
 * Paints a frame from eight images held in static fields shared by all instances: four 40x40
 * corners and four edge strips. The edge strips are cropped or tiled to fill the space between the
 * corners. Crops are cached per instance and discarded whenever width or height differs from the
 * last paint, so a resize rebuilds them on the next paint.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class MetalBorder implements Border{
    /**
     * Size the cached edge crops were cut for.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;
    private BufferedImage topImg;
    private BufferedImage botImg;
    private BufferedImage leftImg;
    private BufferedImage rightImg;

    private static BufferedImage topLeft, top, topRight, right, bottomRight, bottom, bottomLeft, left;
    /**
     * Lengths of the top/bottom and left/right strip images, used as the tile length.
     */
    private static final int TOP_WIDTH = 680;
    private static final int LEFT_HEIGHT = 200;

    private static final String IMAGES_BASE = "/com/melnenix/modules/gdpdatasupport/images/";
    /**
     * Loads only the images still null; the constructor calls this while `topLeft` is unset.
     */
    private void createImages(){
        if( topLeft == null ) topLeft = createBufferedImage(IMAGES_BASE+"metal_top_left.png");
        if( top == null ) top = createBufferedImage(IMAGES_BASE+"metal_top.png");
        if( topRight == null ) topRight = createBufferedImage(IMAGES_BASE+"metal_top_right.png");
        if( right == null ) right = createBufferedImage(IMAGES_BASE+"metal_right.png");
        if( bottomRight == null ) bottomRight = createBufferedImage(IMAGES_BASE+"metal_bottom_right.png");
        if( bottom == null ) bottom = createBufferedImage(IMAGES_BASE+"metal_bottom.png");
        if( bottomLeft == null ) bottomLeft = createBufferedImage(IMAGES_BASE+"metal_bottom_left.png");
        if( left == null ) left = createBufferedImage(IMAGES_BASE+"metal_left.png");
    }

    /**
     * Copies the resource into an ARGB `BufferedImage` so `getSubimage` can crop it.
     */
    private BufferedImage createBufferedImage(String iconPath)
    {
        ImageIcon icon = new ImageIcon(getClass().getResource(iconPath));
        BufferedImage retVal = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = retVal.createGraphics();
        g.drawImage(icon.getImage(), 0, 0, null);
        return retVal;
    }

    public MetalBorder(){
        if( topLeft == null ) createImages();
    }

    /**
     * Positions come from 0,0 and width/height; corners take 40 pixels at each end and the edges
     * fill between them. With width 80 or less, no top or bottom edge is drawn.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){
        Graphics2D g2 = (Graphics2D) g;
        g2.drawImage(topLeft,0,0,null);
        g2.drawImage(topRight,width-40,0,null);
        g2.drawImage(bottomLeft, 0, height-40, null);
        g2.drawImage(bottomRight, width-40, height-40, null);
        if( width != oldWidth ){
            topImg = null;
            botImg = null;
            oldWidth = width;
        }
        if( height != oldHeight ){
            leftImg = null;
            rightImg = null;
            oldHeight = height;
        }
        // Width 200 leaves 120, so the first 120 columns of the strip are used. Width 1500 leaves
        // 1420: two full tiles at 40 and 720, then the last 60 columns of the strip at 1500-60-40
        // = 1400.
        if( width > 80 ){
            if( width-80 <= TOP_WIDTH ) {
                if( topImg == null ) topImg = top.getSubimage(0,0,width-80, 40);
                g2.drawImage(topImg, 40, 0, width-80, 40, null);
                if( botImg == null ) botImg = bottom.getSubimage(0,0,width-80, 40);
                g2.drawImage(botImg, 40, height-40, width-80, 40, null);
            } else {
                for(int i=0;i<(width-80)/TOP_WIDTH;i++){
                    g2.drawImage(top,i*TOP_WIDTH+40,0,TOP_WIDTH,40,null);
                    g2.drawImage(bottom,i*TOP_WIDTH+40,height-40,TOP_WIDTH,40,null);
                }
                int diff = (width-80)%TOP_WIDTH;
                if( diff > 0 ){
                    if( topImg == null ) topImg = top.getSubimage(TOP_WIDTH-diff,0,diff, 40);
                    g2.drawImage(topImg, width-diff-40, 0, diff, 40, null);
                    if( botImg == null ) botImg = bottom.getSubimage(TOP_WIDTH-diff,0,diff, 40);
                    g2.drawImage(botImg, width-diff-40, height-40, diff, 40, null);
                }
            }
        }
        // Height 500 leaves 420: two tiles of 200 at 40 and 240, then the bottom 20 rows of the
        // strip at 500-20-40 = 440.
        if( height > 80 ){
            if( height-80 <= LEFT_HEIGHT ) {
                if( leftImg == null ) leftImg = left.getSubimage(0,0,40, height-80);
                g2.drawImage(leftImg, 0, 40, 40, height-80, null);
                if( rightImg == null ) rightImg = right.getSubimage(0,0,40, height-80);
                g2.drawImage(rightImg, width-40, 40, 40, height-80, null);
            } else {
               for(int i=0;i<(height-80)/LEFT_HEIGHT;i++){
                   g2.drawImage(left,0,i*LEFT_HEIGHT+40,40, LEFT_HEIGHT,null);
                   g2.drawImage(right,width-40, i*LEFT_HEIGHT+40,40, LEFT_HEIGHT,null);
               }
                int diff = (height-80)%LEFT_HEIGHT;
                if( diff > 0 ){
                    if( leftImg == null ) leftImg = left.getSubimage(0,LEFT_HEIGHT-diff, 40, diff);
                    g2.drawImage(leftImg, 0, height-diff-40, 40, diff, null);
                    if( rightImg == null ) rightImg = right.getSubimage(0,LEFT_HEIGHT-diff,40, diff);
                    g2.drawImage(rightImg, width-40, height-diff-40, 40, diff, null);
                }
            }
        }
    }

    /**
     * Insets do not follow the 40-pixel image size: content starts 20 pixels in from the top and
     * left and 14 from the bottom and right.
     */
    public Insets getBorderInsets(Component c){
        return new Insets(20,20,14,14);
    }

    public boolean isBorderOpaque() {
        return true;
    }
}
