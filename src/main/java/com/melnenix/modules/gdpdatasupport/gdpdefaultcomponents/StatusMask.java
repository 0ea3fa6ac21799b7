/*
 * Paints a bit mask as a row, or two rows, of 13-pixel square lights with 1-based numbers, one per
 * bit up to numBits, into a cached image that paintComponent copies to the screen. The inherited
 * selection mask decides which squares are active, and the value field decides which of two lit
 * images an active square shows. A disabled component uses the disabled square image and grey
 * numbers. The image is built lazily on first paint and is rebuilt whole by setValue and, once it
 * exists, by setEnabled, so a change to value shows only through one of those calls.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

public class StatusMask extends AbstractMaskVisualComponent
{
    private int size;
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    private int numBits = 32;

    private boolean intData = false;
    private BufferedImage img;
    private int value = 0;
    private RoundLight rl = RoundLight.getInstance();

    /**
     * Top-left offset of the first square; every square and number position is computed from these
     * two values.
     */
    int startX = 3; int startY = 3;    
    BufferedImage bi;
    Graphics2D big;

    public StatusMask()
    {
        this(8,true);
        // 170 is binary 10101010; read as a selection mask by the bit tests below, it marks bits
        // 1, 3, 5 and 7 as active.
        setSelection(170);
    }
    public StatusMask(int numBits, boolean multi)
    {
        this.numBits = numBits;
        intData = false;
        
        Dimension dim = getDimension(numBits);
        
        setPreferredSize(dim);             
        init();                       
    }
        
    /**
     * Size needed for numBits squares at a 14-pixel pitch plus margins: 8 bits give 8*14+3 = 115,
     * so 118 by 20 after the extra 3; 16 bits give 16*14+9 = 233, so 236 by 20; anything above 16
     * is fixed at 236 by 36 for two rows.
     */
    private static Dimension getDimension(int numBits)
    {
        int w,h;  
        if(numBits <=8) {w = numBits * 14 + 3; h = 17;}
        else if(numBits <= 16){ w = numBits*14 + 4 + 5; h = 17;}
        else {w = 233; h = 33;}

        return new Dimension(w+3, h+3);
    }
    
    public void init()
    {
        Dimension dim = getDimension(numBits);
        setPreferredSize(dim);
        
        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) 
            {                
            }

            @Override
            public void keyReleased(KeyEvent e) 
            {
                
            }

            @Override
            public void keyPressed(KeyEvent e) 
            {   
            }
        });        
    }
    
    public Dimension getMinimumSize() 
    {        
        return getPreferredSize();
    }
    
    private void drawSingleNumber(Graphics2D big, int i) 
    {            
        big.setFont(new Font("Arial", Font.PLAIN, 8));
        if(isEnabled())
        {
            // Shift binds tighter than &, so this tests bit i of selection alone.
            if((selection & 1 << i) == 0)                
                big.setColor(Color.BLACK);
            else 
                big.setColor(Color.DARK_GRAY);
        }
        else 
        {
            big.setFont(new Font("Arial", Font.PLAIN, 8));
            big.setColor(Color.GRAY);
        }  
        
        // Labels are 1-based and nudged per range so one- and two-digit numbers sit inside their
        // square; bit 0 puts "1" at x = 3 + 0 + 4.2 = 7.2, y = 12.2, and bits from 16 reuse the
        // first-row x pitch on the lower row.
        if(i < 8) big.drawString(Integer.toString(i+1),startX + (i*14) + 4.2F, startY + 9.2F);            
        else if(i == 8) big.drawString(Integer.toString(i+1), startX +(i*14) + 10.7F, startY + 10);
        else if(i < 16) big.drawString(Integer.toString(i+1), startX + (i*14) + 8.0F, startY + 10);        
        else if(i < 24) big.drawString(Integer.toString(i+1),startX + (((i-16)*14)) + 2.0F, startY + 26); 
        else big.drawString(Integer.toString(i+1),startX + (((i-16)*14)) + 8.0F, startY + 26);        
    }
    
    private void drawNumbers(Graphics2D big)
    {
        big.setColor(Color.DARK_GRAY);
        
        for(int i =0;i<numBits;i++)
        {                       
            drawSingleNumber(big, i);            
        }
    }

    
    /**
     * Redraws one square and its number over the existing cached image without rebuilding or
     * repainting, so the change appears on the next paint; before the first image exists it does
     * nothing.
     */
    private void updateSingleSquare(int i)
    {
        if(img != null)
        {
            Graphics2D imgG = (Graphics2D)img.getGraphics();
            imgG.addRenderingHints(AALIAS);
            drawSingleSquare(imgG, i);
            drawSingleNumber(imgG, i);
        }        
    }
    
    private void drawSingleSquare(Graphics2D big, int i)
    {
        BufferedImage sqimg;
        
        // Unselected bits show the plain square; selected bits show the lit image when their value
        // bit is 0 and the blue image when it is 1.
        if(isEnabled())
        {      
            if((selection & 1 << i) == 0)
                sqimg = rl.square;
            else
            {
                if((value & 1 << i) == 0)
                    sqimg = rl.lit;
                else
                    sqimg = rl.litBlue;
            }
        }
        else sqimg = rl.disabledSqaure;

        int x;
        int y;
        
        // Each row holds 16 bits: bits 0 to 7 and 8 to 15 share the top row with a 6-pixel gap
        // between the bytes, and 16 to 31 repeat that pattern 16 pixels lower; bit 9 lands at x =
        // 3 + 126 + 6 = 135.
        if(i < 8)
        {
            x = startX + (i*14);
            y = startY;
        }
        else if(i < 16)
        {
            x = startX + (i*14) + 6;
            y = startY;
        }
        else if(i < 24)
        {
            x = startX + (((i-16)*14));
            y = startY + 16;
        }
        else
        {
            x = startX + (((i-16)*14)) + 6;
            y = startY + 16;
        }
        
       big.drawImage(sqimg, x,y, x + 13, y + 13,0,0,13, 13, this);
    }
    
    private void drawSquares(Graphics2D big, int numBits)
    {        
        for(int i=0;i<numBits;i++)
        {            
            drawSingleSquare(big, i);
        }
    }

    @Override
    protected void recreateImage()
    {     
        // A new ARGB image is made on every call, so anything drawn earlier through
        // updateSingleSquare is replaced by a full redraw of squares and numbers.
        Dimension compDim = getDimension(numBits);
        img = new BufferedImage(compDim.width,compDim.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.addRenderingHints(AALIAS);
 
        if(hasFocus())
        {
        }
        
        drawSquares(g2, numBits);
        drawNumbers(g2);
    }

    /**
     * Centres the block in a w by h area: for 8 bits in 118 by 20 the block is 111 by 13, giving
     * startX = (int)(59 - 55.5) - 1 = 2 and startY = (int)(10 - 6.5) - 1 = 2.
     */
    private void setCenterValues(int w, int h)
    {   
        boolean print = false;
        if(startX == -1) print = true;
        int comph;
        int compw; 
        if(numBits <=8) 
        {
            comph = 13;
            compw = numBits*14 - 1;
        }
        else if(numBits <= 16)
        {
            comph = 13;
            compw = 8*14 + 5 + (numBits-8)*14 -1 ;
        }
        else 
        {
            comph = 13+17;
            compw = 13+216;
        }        
        startX = (int)(w/2.0f  - (compw)/2.0f) - 1;
        startY = (int) (h/2.0f - (comph)/2.0f) - 1;
    }
    
    @Override
    protected void paintComponent(Graphics g) 
    {
        super.paintComponent(g);
        
        if(img == null) recreateImage();

        // Re draw just the multi bit mask
        g.drawImage(img,0,0, this);        
    }

    @Override
    public void setEnabled(boolean enabled) 
    {
        super.setEnabled(enabled);
        if(img != null)
        {
            recreateImage();
            repaint();
        }
    }

  
    public int getValue()
    {
        return value;
    }
    
    public void setValue(int value)
    {
        this.value = value;
        recreateImage();
        repaint();        
    }
}
