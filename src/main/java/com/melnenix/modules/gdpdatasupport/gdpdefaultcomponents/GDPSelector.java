/*
 * Draws a vertical list of options, each a 13-pixel box beside its label on a 15-pixel row, and
 * lets the mouse select them by clicking or by dragging across rows. Options come from a
 * GDPRadioGroup or GDPStringList element; in single-select mode the selection is the element's
 * integer value, otherwise it is the bit mask in selected. recreateImage lays out the rows once
 * and paints the whole component into img, and drawSquares rebuilds just the box column from the
 * current selection, press and hover state, copying it into img and onto the screen. paint copies
 * the clipped area of img, and the mouse handlers and the observer callback update the state and
 * then call drawSquares.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAbstractDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRadioGroup;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPStringList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.Observable;

import org.openide.nodes.Node;

public class GDPSelector extends GDPDefaultComponent {

    private int size;
    private BufferedImage img;
    /**
     * Antialiasing hint applied to each Graphics2D that draws into img.
     */
    private final static RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    private int dragX, dragY = -1;
    /**
     * -1 in hoverNum or mouseDownNum means no item; in selected, bit i stands for item i, so a
     * mask of 0b101 marks items 0 and 2.
     */
    private int hoverNum = -1,  //number that mouse is currently on
            selected = 0xf0f0aaaa,  //bit mask of selected items when in multi-select mode
            mouseDownNum = -1;      //the number one that mouse first clicked on during a drag
    /**
     * State a drag writes into each row it enters: the opposite of the state of the row first
     * pressed, so dragging from an unselected row selects and from a selected row deselects.
     */
    private boolean dragTurningOn = false;
    /**
     * Static, so all instances share these box images; each construction redraws them through
     * createBufferedImages.
     */
    private static BufferedImage square, hover, dark, darkHover, lit, selHover, litDarkImage;
    private static Color highlightDark = new Color(248, 180, 51),
            highlightLight = new Color(255, 240, 207),
            selDark = new Color(33, 161, 33),
            selLight = new Color(118, 196, 118),
            paleBlue = new Color(200, 214, 251),
            litLight = new Color(204, 255, 255),  //light and dark versions of blue gradient used for selected items
            litDark = new Color(0, 102, 255);
    private static final Color DEFAULT_FOCUS_COLOR = new Color(255, 255, 255, 80);  //translucent white; used for the background when focused
    /**
     * textImage holds the labels drawn once, emptySquares the column of plain boxes, and squares
     * that column with per-item state drawn over it, rebuilt on each drawSquares.
     */
    private BufferedImage textImage,
            emptySquares,
            squares;


    /**
     * init runs after super so that data is already set when options are read.
     */
    public GDPSelector(GDPDataElement data, GDPDataEditor topComp) {
        super(data, topComp);
        init();
    }

    public GDPSelector(GDPDataElement data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        init();
    }
    /**
     * Left as one empty option when the element is neither a radio group nor a string list.
     */
    private String[] options = {""};
    /**
     * Top-left of the box column inside the component; -1 until recreateImage first measures the
     * labels, which is also what limits the layout step to a single run.
     */
    private int startX = -1, startY = -1;
    /**
     * Set once a drag has touched any row so the click that ends it does not flip that row back.
     */
    private boolean changedByDrag = false;
    /**
     * Per-row clickable width in pixels: label width plus 15 for the box and gap, measured in
     * recreateImage.
     */
    private int[] itemWidths;
    private boolean multiSelector = false;

    /**
     * Leaves options unchanged for any other element type.
     */
    private void extractOptions() {
        if (data instanceof GDPRadioGroup) {
            GDPRadioGroup radiogroup = (GDPRadioGroup) data;
            options = radiogroup.getOptions();
        } else if (data instanceof GDPStringList) {
            GDPStringList stringlist = (GDPStringList) data;
            options = stringlist.getOptions();
        }
    }

    /**
     * Preferred size is a rough estimate at 8 pixels per character of the longest option plus 15
     * for the box, and 15 per row plus 10; for options "Low" and "Medium" that gives 6*8+15 = 63
     * by 2*15+10 = 40. Real pixel widths are measured later in recreateImage.
     */
    public void init() {
        extractOptions();

        itemWidths = new int[options.length];
        setOpaque(false);
        int compH = 15 * options.length;
        int compW = 0;
        int strL;
        for (int i = 0; i < options.length; i++) {
            strL = options[i].length();
            if (strL > compW) {
                compW = strL;
            }
        }
        compW *= 8;
        int w = compW + 15, h = compH + 10;
        float d = Math.min(w, h) / 3.0F;

        setPreferredSize(new Dimension(w, h));
        // Must come before any drawSquares call, because drawEmptySquares copies the static square
        // image.
        createBufferedImages();

        ((GDPAbstractDataElement) data).addObserver(this);

        addMouseListener(new MouseAdapter() {

            // Remembers where the press landed, darkens that box, picks the drag direction and
            // takes focus, which triggers the focus-gained rebuild.
            public void mousePressed(MouseEvent me) {
                dragY = me.getY();  //variables to hold current x & y under a dragged mouse
                dragX = me.getX();
                int val = getNumFromPos(me.getX(), me.getY());
                if (mouseDownNum != val) {
                    mouseDownNum = val;
                    drawSquares();
                }
                // Example: pressing on row 2 while it is selected gives dragTurningOn false, so
                // rows dragged over afterwards are deselected in multi-select mode.
                dragTurningOn = !isSel(val);
                changedByDrag = false;
                requestFocus();
            }

            // Runs after release; in single-select mode setSel ignores its flag and makes the
            // clicked row the value, so clicking the current row leaves it selected.
            public void mouseClicked(MouseEvent me) {
                //set the value based on which number was clicked on
                int val = getNumFromPos(me.getX(), me.getY());
                if (val >= 0 && !changedByDrag) {
                    setSel(val, !isSel(val));  //flip the selected-ness of clicked-on square
                }
                drawSquares();
            }

            public void mouseReleased(MouseEvent e) {
                // Clearing the pressed row returns its box from the darkened image to its normal
                // look.
                mouseDownNum = -1;
                drawSquares();
            }

            public void mouseExited(MouseEvent e) {
                // Without this the orange hover outline would stay on the last row after the
                // pointer leaves.
                hoverNum = -1;
                drawSquares();
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {

            // Keeps the hover outline following the pointer and applies dragTurningOn to each row
            // entered; rows already in that state are not rewritten or redrawn.
            public void mouseDragged(MouseEvent me) {
                int val = getNumFromPos(me.getX(), me.getY());
                if (hoverNum != val) {  //if was previously hovering over another number
                    hoverNum = val;
                    drawSquares();
                }
                if (val >= 0) {
                    changedByDrag = true;
                    if (isSel(val) != dragTurningOn) {  //need invert the selected-ness
                        setSel(val, dragTurningOn);
                        drawSquares();
                    }
                }
            }

            public void mouseMoved(MouseEvent me) {
                int val = getNumFromPos(me.getX(), me.getY());
                if (hoverNum != val) {  //if was previously hovering over another number
                    hoverNum = val;
                    drawSquares();
                }
            }
        });

        addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }
        });


        // The focus background is baked into img, so img is rebuilt whenever focus changes.
        addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                recreateImage();
                repaint();
                setAsActiveNode();
            }

            public void focusLost(FocusEvent e) {
                recreateImage();
                repaint();
            }
        });
    }

    /**
     * Single-select mode reads the element's value, which must be an Integer, and compares it with
     * i.
     */
    public boolean isSel(int i) {  //returns whether the i'th item is selected or not
        if (multiSelector) {
            return (selected & (1 << i)) != 0;
        } else {
            int val = ((Integer) ((GDPAbstractDataElement) data).getValue()).intValue();
            return i == val;
        }
    }

    /**
     * Multi-select mode sets or clears bit val of the mask; single-select mode ignores sel and
     * writes val as the element's value.
     */
    public void setSel(int val, boolean sel) {  //sets the  i'th item to be selected or not according to boolean
        if (multiSelector) {
            if (sel) {
                selected |= (1 << val);
            } else {
                selected &= ~(1 << val);
            }
        } else {
            ((GDPAbstractDataElement) data).setValue(new Integer(val), true);
        }
    }

    /**
     * Rows are 15 pixels apart from startY, so the row is (y - startY) / 15; with startY 5 and y
     * 37 that is 32 / 15 = 2, and x must then fall within itemWidths[2] of startX. Returns -1
     * above the first row, past the last row or right of a row's label; the 2-pixel gap under each
     * box counts as part of its row.
     */
    private int getNumFromPos(int x, int y) {
        if (y > startY) {
            int val = (y - startY) / 15;
            if (val >= options.length) {
                return -1;
            }
            if (x > startX && (x - startX) < itemWidths[val]) {
                return val;
            }
        }
        return -1;
    }

    private void createBufferedImages() {
        //creates the necessary buffered images used in the component, storing them as static vars so that they can all share them
        Graphics g;
        // Each box is 13x13 ARGB: a 12x12 gradient fill plus a one-pixel border at 0..12 that
        // covers the full 13 pixels.
        square = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
        g = square.getGraphics();
        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);

        hover = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
        g = hover.getGraphics();

        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 12, 12, Color.WHITE));
        g.fillRect(0, 0, 12, 12);
        g.setColor(Color.ORANGE);
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);

        dark = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
        g = dark.getGraphics();
        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.WHITE));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);

        // Highlight gradient with a small grey square inset at 3,3.
        darkHover = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
        g = darkHover.getGraphics();

        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, highlightLight, 12, 12, highlightDark));
        g.fillRect(0, 0, 12, 12);
        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, Color.GRAY, 12, 12, Color.WHITE));
        g.fillRect(3, 3, 6, 6);
        g.setColor(new Color(57, 128, 244));
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);

        setLitImage();
    }

    /**
     * lit and litDarkImage share the blue gradient; litDarkImage ends on a darker blue and marks a
     * selected row that is being pressed.
     */
    private void setLitImage() {
        //lit is the colorful box that is used for a selected item
        lit = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
        Graphics g = lit.getGraphics();
        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, litLight, 12, 12, litDark));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);

        litDarkImage = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB); //same, but darkened if currently pressed on
        g = litDarkImage.getGraphics();
        ((Graphics2D) g).setPaint(new GradientPaint(0, 0, litLight, 12, 12, litDark.darker()));
        g.fillRect(0, 0, 12, 12);
        g.setColor(new Color(57, 128, 244));
        ((Graphics2D) g).setStroke(new BasicStroke((float) 1));
        g.drawRect(0, 0, 12, 12);
    }

    /**
     * Each row starts as the empty box; a pressed row gets litDarkImage or dark depending on
     * selection, an unpressed selected row gets lit, and the hovered row gets an orange outline on
     * top of whichever image it shows.
     */
    private void drawSquares() {
        BufferedImage sqimg = null;
        boolean darkened = true;
        // Built once, from the option count at first use.
        if (emptySquares == null) {
            drawEmptySquares();
        }
        //create the squares image
        squares = new BufferedImage(emptySquares.getWidth(), emptySquares.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D big = (Graphics2D) squares.getGraphics();

        big.drawImage(emptySquares, 0, 0, this);

        for (int i = 0; i < options.length; i++) {  //for each item which can be the 'selected' one
            darkened = true;
            if (i == mouseDownNum) {  //if mouse is being held down on this one
                if (isSel(i)) {
                    sqimg = litDarkImage;
                } else {
                    sqimg = dark;
                }
            } else if (isSel(i)) {
                sqimg = lit;
            } else {
                darkened = false;
            }
            if (darkened) {
                // Row i occupies y from i*15 to i*15+13, leaving a 2-pixel gap before the next
                // row.
                big.drawImage(sqimg, 0, i * 15, 13, i * 15 + 13, 0, 0, 13, 13, this);
            }
            if (i == hoverNum) {
                big.setColor(Color.ORANGE);

                ((Graphics2D) big).setStroke(new BasicStroke((float) 1));
                big.drawRect(0, i * 15, 12, 12);
            }
        }
        // Writing into img keeps the next paint consistent; img is null until the first paint or
        // focus change builds it.
        if (img != null) {
            Graphics2D g2 = (Graphics2D) img.getGraphics();
            g2.addRenderingHints(AALIAS);
            g2.drawImage(squares, startX, startY, this);
        }
        // Direct drawing gives immediate feedback without waiting for a repaint; getGraphics
        // returns null while the component is not displayable, and then only img is updated.
        Graphics gr = getGraphics();
        if (gr != null) {
            gr.drawImage(squares, startX, startY, this);
            gr.dispose();
        }
    }

    private void drawEmptySquares() {
        // Math.max keeps the height positive, as BufferedImage rejects a zero size when there are
        // no options.
        emptySquares = new BufferedImage(13, Math.max(1, 15 * options.length), BufferedImage.TYPE_INT_ARGB);
        Graphics2D big = (Graphics2D) emptySquares.getGraphics();
        for (int i = 0; i < options.length; i++) {  //draw all the squares
            big.drawImage(square, 0, i * 15, 13, i * 15 + 13, 0, 0, 13, 13, this);
        }
    }

    /**
     * The font must match the one measured in recreateImage, or itemWidths and the drawn labels
     * would disagree; baseline i*15+10 lines each label up with its box.
     */
    private void drawStrings(Graphics2D big) {
        big.setFont(new Font("Arial", Font.PLAIN, 10));
        big.setColor(Color.BLACK);
        for (int i = 0; i < options.length; i++) {  //draw all the strings
            big.drawString(options[i], 0, i * 15 + 10);
        }
    }

    /**
     * Rebuilds the full image at the current size; with focus it first fills a translucent rounded
     * rectangle whose corner arc is a third of the smaller side.
     */
    private void recreateImage() {
        int w = getSize().width;
        int h = getSize().height;
        img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.addRenderingHints(AALIAS);
        if (hasFocus()) {
            g2.setColor(DEFAULT_FOCUS_COLOR);
            g2.setColor(DEFAULT_FOCUS_COLOR);
            g2.fillRoundRect(0, 0, w, h, Math.min(h, w) / 3, Math.min(h, w) / 3);
        }

        FontMetrics metrics;

        // Layout is computed only while startX is still -1, so later rebuilds reuse the first
        // offsets even if the size has changed.
        if (startX < 0) {
            if (itemWidths == null) {
                itemWidths = new int[options.length];
            }
            g2.setFont(new Font("Arial", Font.PLAIN, 10));
            metrics = g2.getFontMetrics();
            int compH = 15 * options.length;
            int compW = 0;
            int strW;
            for (int i = 0; i < options.length; i++) {
                strW = metrics.stringWidth(options[i]);
                itemWidths[i] = strW;
                if (strW > compW) {
                    compW = strW;
                }
            }
            // Centres the label block plus the 15-pixel box column; width 63 with a widest label
            // of 40 pixels gives startX = (63 - 55) / 2 = 4, and height 40 with two rows gives
            // startY = (40 - 30) / 2 = 5.
            startX = (w - (compW + 15)) / 2;
            startY = (h - compH) / 2;
            textImage = new BufferedImage(Math.max(1, compW), Math.max(1, compH), BufferedImage.TYPE_INT_ARGB);
            drawStrings((Graphics2D) textImage.getGraphics());
            // Done after textImage is drawn, so the extra 15 pixels widen only the hit-testing
            // area, not the label image.
            for (int i = 0; i < options.length; i++) {  //adjust the width of selector to include boxes
                itemWidths[i] += 15;
            }
        }

        // drawSquares refreshes squares for the current state before it is composed into the new
        // img, with the labels 15 pixels right of the boxes.
        drawSquares();
        g2.drawImage(squares, startX, startY, this);
        g2.drawImage(textImage, startX + 15, startY, this);
    }

    /**
     * Value changes only affect the boxes, so only the box column is redrawn.
     */
    public void update(Observable o, Object arg) {
        drawSquares();
    }

    /**
     * img is built lazily on first paint, when the component has a real size, and only the clipped
     * rectangle is copied one to one.
     */
    public void paint(Graphics gr) {
        if ((img == null)) {
            recreateImage();
        }
        Rectangle bounds = gr.getClipBounds();
        int x1 = (int) bounds.getMinX(), x2 = (int) bounds.getMaxX(), y1 = (int) bounds.getMinY(), y2 = (int) bounds.getMaxY();
        gr.drawImage(img, x1, y1, x2, y2, x1, y1, x2, y2, this);
    }
}
