package com.melnenix.modules.nk3grouter.mask;

import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.RoundLight;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A component that presents a status mask in a compact view
 */
public class StatusMask extends JComponent {

    private int size;
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    private int numBits = 32;
    /**
     * Indicates that the number fo bits can only be 8, 16 or 32 bits, not
     * abitrary.
     */
    private boolean intData = false;
    /**
     * The image equivalent to this component that is updated when ever this
     * component is modified in any way. If this variable is null then the
     * component needs to be remade. See the recreateImage method
     */
    private BufferedImage img;
    /**
     * A state that is used to controll how the bits and there previous states
     * are diplayed.
     */
    private int selection = 0;
    /**
     * The actual value of the status mask.
     */
    private int value = 0;
    /**
     * Source of the 13x13 square images drawn for each bit.
     */
    private RoundLight rl = RoundLight.getInstance();
    /**
     * Top-left offset of bit 0's square within img, also used to place the number labels.
     */
    int startX = 3;
    int startY = 3;
    BufferedImage bi;
    Graphics2D big;

    /**
     * Creates a status mask of 8 bits with every second bit selected.
     */
    public StatusMask() {
        // 0xAA is binary 10101010, selecting bits 1, 3, 5 and 7, which are labelled 2, 4, 6 and 8.
        this(8, true);
        setSelection(0xAA);
    }

    /**
     * Above 16 bits the squares wrap onto a second row. Only indices 0 to 31 give distinct bits,
     * because Java takes an int shift count modulo 32.
     */
    public StatusMask(int numBits, boolean multi) {
        this.numBits = numBits;
        this.intData = false;
        Dimension dim = getDimension(numBits);
        setPreferredSize(dim);
        init();
    }

    /**
     * Calculates the dimension for the tester component for the given number of
     * bits.
     *
     * @param numBits
     * @return
     */
    private static Dimension getDimension(int numBits) {
        int w, h;

        if (numBits <= 8) {
            w = numBits * (13 + 1) + 3;
            h = 13 + 4;
        } else if (numBits <= 16) {
            w = numBits * (13 + 1) + 4 + 5;
            h = 13 + 4;
        } else {
            // The width stays at sixteen columns because bits 16 and up go on the second row.
            w = 16 * (13 + 1) + 4 + 5;
            h = (13 + 4) + (13 + 3);
        }
        return new Dimension(w + 3, h + 3);
    }

    /**
     * Creates the component GUI
     */
    public void init() {
        Dimension dim = getDimension(numBits);
        setPreferredSize(dim);
        addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

    }

    /**
     * Returning the preferred size keeps layouts from shrinking the component below the fixed-size
     * image it paints.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Draws the number of a single bit onto the image at the location for its
     * index
     *
     * @param big
     */
    private void drawSingleNumber(Graphics2D big, int i) {
        big.setFont(new Font("Arial", Font.PLAIN, 8));

        if (isEnabled()) {
            // Selected bits are labelled dark grey, unselected bits black.
            if ((selection & (1 << i)) == 0) {
                big.setColor(Color.BLACK);
            } else {
                big.setColor(Color.DARK_GRAY);
            }
        } else {
            big.setFont(new Font("Arial", Font.PLAIN, 8));
            big.setColor(Color.GRAY);
        }

        if (i < 8) {
            big.drawString(Integer.toString(i + 1), startX + (i) * (13 + 1) + 4.2f, startY + 9.2f);
        } else if (i == 8) {
            big.drawString(Integer.toString(i + 1), startX + (i) * (13 + 1) + 10.7f, startY + 10);
        } else if (i < 16) {
            big.drawString(Integer.toString(i + 1), startX + (i) * (13 + 1) + 8.0f,
                    startY + 7 + 3);
        } else if (i < 24) {
            big.drawString(Integer.toString(i + 1), startX + (i - 16) * (13 + 1) + 2.0f, startY
                    + 10 + 6 + 10);
        } else {
            big.drawString(Integer.toString(i + 1), startX + (i - 16) * (13 + 1) + 8.0f, startY
                    + 10 + 6 + 10);
        }

    }

    private void drawNumbers(Graphics2D big) {
        big.setColor(Color.DARK_GRAY);
        for (int i = 0; i < numBits; i++) {
            drawSingleNumber(big, i);
        }
    }

    /**
     * Redraws one bit in place on the existing image. It does nothing before the first render.
     */
    private void updateSingleSquare(int i) {
        if (img != null) {
            Graphics2D imgG = (Graphics2D) img.getGraphics();
            imgG.addRenderingHints(AALIAS);
            drawSingleSquare(imgG, i);
            drawSingleNumber(imgG, i);
        }
    }

    /**
     * Draws a single square in the image at the position correct for its ID.
     *
     * @param big
     * @param i
     */
    private void drawSingleSquare(Graphics2D big, int i) {

        BufferedImage sqimg;
        if (isEnabled()) {
            if ((selection & (1 << i)) == 0) {
                sqimg = rl.square;
            } else {
                if ((value & (1 << i)) == 0) {
                    sqimg = rl.lit;
                } else {
                    sqimg = rl.litBlue;
                }
            }

        } else {
            sqimg = rl.disabledSqaure;
        }
        // calculate the correct start coords of the square
        int x, y;
        if (i < 8) {
            x = startX + (i) * (13 + 1);
            y = startY;
        } else if (i < 16) {
            x = startX + (i) * (13 + 1) + (6);
            y = startY;
        } else if (i < 24) {
            x = startX + (i - 16) * (13 + 1);
            y = startY + (13 + 3);
        } else {
            x = startX + (i - 16) * (13 + 1) + (6);
            y = startY + (13 + 3);
        }

        big.drawImage(sqimg, x, y, x + 13, y + 13, 0, 0, 13, 13, this);
    }

    private void drawSquares(Graphics2D big, int numBits) {
        for (int i = 0; i < numBits; i++) {
            drawSingleSquare(big, i);
        }
    }

    /**
     * Executes the render of the image for the main display
     */
    private void recreateImage() {
        Dimension compDim = getDimension(numBits);
        img = new BufferedImage(compDim.width, compDim.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        // set the rendering values
        g2.addRenderingHints(AALIAS);
        if (hasFocus()) {
        }
        // draw the status area
        drawSquares(g2, numBits);
        drawNumbers(g2);
    }

    /**
     * Sets the start values for the paint methods to center the square on the
     * component
     *
     * @param w
     * @param h
     */
    private void setCenterValues(int w, int h) {
        // compw is the drawn width; eight bits span 8*14-1 = 111 px. Example: w = 118 gives startX
        // = (int)(59 - 55.5) - 1 = 2.
        boolean print = (startX == -1);
        int compw;
        final int comph;
        if (numBits <= 8) {
            comph = 13;
            compw = (13 + 1) * numBits - 1;
        } else if (numBits <= 16) {
            comph = 13;
            compw = 8 * (13 + 1) + (5);
            compw = compw + (numBits - 8) * (13 + 1) - 1;
        } else {
            comph = 13 + 4 + 13;
            compw = 16 * (13 + 1) + 5;
        }
        startX = (int) (w / 2.0f - compw / 2.0f) - 1;
        startY = (int) (h / 2.0f - comph / 2.0f) - 1;
    }

    /**
     * Manauly sets the selction of the status mask
     *
     * @param selection
     */
    public void setSelection(int selection) {
        this.selection = selection;
        recreateImage();
        repaint();
    }

    /**
     * Gets the selection value as a bit mask of int values.
     *
     * @return
     */
    public int getSelection() {
        return selection;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The image is built on first paint, then reused until a setter rebuilds it.
        if (img == null) {
            recreateImage();
        }
        g.drawImage(img, 0, 0, this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Before the first paint there is no image, and paintComponent will build it with the new
        // enabled state.
        if (img != null) {
            recreateImage();
            repaint();
        }
    }

    /**
     * Gets the data value of the mask.
     *
     * @return
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the data value of the mask.
     *
     * @param value
     */
    public void setValue(int value) {
        this.value = value;
        recreateImage();
        repaint();
    }
}
