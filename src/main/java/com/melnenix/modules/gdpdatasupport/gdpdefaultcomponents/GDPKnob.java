/*
 * Shows an integer data element as a rotary knob and lets the user change it. The knob works on a
 * fraction from 0 to 1: getValue maps the element's integer into that fraction, and setValue
 * clamps a fraction, turns it back into an integer, writes it to the element, repaints and
 * notifies ChangeListeners. SIMPLE-mode vertical drags and the left and right arrow keys feed
 * setValue. init takes the integer range from the element and registers the knob as its observer,
 * so changes made elsewhere trigger a repaint. paint draws a cached body image, rebuilt by
 * createImages when the preferred size changes, then adds the value arc and needle from getValue.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRUInt;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Observable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.nodes.Node;

public class GDPKnob extends GDPDefaultComponent {

    private static final float START = 225.0f;
    private static final float LENGTH = 270.0f;
    private static final float PI = 3.1415f;
    private static final float START_ANG = 3.926875f;
    private static final float LENGTH_ANG = 4.7122498f;
    private static final float DRAG_RES = .01f;
    private static final float MULTIP = 57.29747f;
    /**
     * Translucent white (alpha 80 of 255) laid over the whole control while it has focus.
     */
    private static final Color DEFAULT_FOCUS_COLOR = new Color(255, 255, 255, 80);
    /**
     * When true, fractions map to max raised to the fraction and rounded by roundExpValues,
     * instead of linearly between min and max.
     */
    private boolean exponential = false;
    private float DRAG_SPEED = .01f; //the 'resolution' when dragging (the amount of px to 'get' to .01%
    private float CLICK_SPEED = .01f; //the step applied per arrow key press
    /**
     * Side in pixels of the square knob body; setPreferredSize recomputes it, and every drawing
     * measure derives from it.
     */
    private int size = 50;
    private int middle;
    public static final int SIMPLE = 1, ROUND = 2;
    private int dragType = SIMPLE;
    private static final Dimension MIN_SIZE = new Dimension(40,40);
    private static final Dimension PREF_SIZE = new Dimension(80, 80);
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    /**
     * Created on the first notification that has a listener, then reused for all later ones.
     */
    private ChangeEvent changeEvent = null;
    private EventListenerList listenerList = new EventListenerList();
    private Arc2D hitArc = new Arc2D.Float(Arc2D.PIE);
    private float startVal;
    private double lastAng;
    private int dragX;
    private int dragY = -1;
    /**
     * Running fraction for a SIMPLE drag, seeded from getValue on press; only the copy passed to
     * setValue is clamped.
     */
    private float dragStartValue;
    /**
     * True from the first drag event until release, so the custom cursor is built once per drag.
     */
    private boolean cursorBlanked = false;
    private int max;
    private int min;
    private float oldValue;
    /**
     * Optional caption under the knob; when non-null it raises the height ratio and the body image
     * height.
     */
    private String text;

    /**
     * Converts the press point to screen coordinates and moves the system pointer there with a
     * Robot, after each SIMPLE drag step. If the Robot can't be created, the AWTException message
     * is logged and the pointer stays put.
     */
    public void resetMousePos() {
        
           int xval = this.getLocationOnScreen().x + this.dragX;
           int yval = this.getLocationOnScreen().y + this.dragY;
        
        try {

            Robot robot = new Robot();

            robot.mouseMove(xval, yval);

        } catch (AWTException ex) {
            DebugLog.addMessage(ex.getMessage());
        }
    }

    public GDPKnob(GDPDataElement data, GDPDataEditor topComp) {
        super(data, topComp);
        init();
    }

    /**
     * text is assigned before init because init calls setPreferredSize, which draws the caption
     * and counts it in the size ratio.
     */
    public GDPKnob(GDPDataElement data, GDPDataEditor topComp, String text) {
        super(data, topComp);
        this.text = text;
        init();
    }

    public GDPKnob(GDPDataElement data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        init();
    }

    /**
     * With no data element, init skips the range setup and getValue reports 0.
     */
    public GDPKnob() {
        this(null, null);
    }

    public void init() {
        addFocusListener(new KnobFocusListener(this));

        if (data instanceof GDPUnsignedInt) {
            GDPUnsignedInt gdpint = (GDPUnsignedInt) data;
            // For a 4-byte element the shift gives 4294967295, which is capped to
            // Integer.MAX_VALUE so it fits an int.
            min = 0;
            // The range follows the byte width: 1 byte gives 255, 2 bytes give 65535.
            max = (int) Math.min((1L << (gdpint.getNumBytes() * 8)) - 1, Integer.MAX_VALUE);
            
            
            repaint();
            fireChangeEvent();
            gdpint.addObserver(this);
        } else if (data instanceof GDPRUInt) {
            GDPRUInt gdpruint = (GDPRUInt) data;
            // GDPRUInt carries its own bounds, so the range is taken from them instead of from a
            // byte width.
            min = gdpruint.getMin();
            max = gdpruint.getMax();
            repaint();
            fireChangeEvent();
            gdpruint.addObserver(this);
        }

        // Goes through the overridden setPreferredSize, which also sets size and builds the body
        // image before the first paint.
        setPreferredSize(PREF_SIZE);

        //Event code
        hitArc.setAngleStart(235); //also note that start is at 225


        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                // Records the anchor point and start fraction for SIMPLE drags and the pointer
                // angle for ROUND drags; requestFocus lets the arrow keys and the focus fill apply
                // to this knob.
                dragY = me.getY();
                dragX = me.getX();
                dragStartValue = getValue();

                int xpos = middle - me.getX();
                int ypos = middle - me.getY();
                lastAng = Math.atan2(xpos, ypos);
                requestFocus();
            }

            public void mouseClicked(MouseEvent me) {
            }

            public void mouseReleased(MouseEvent e) {
                    // Restores the normal cursor; clearing the flag makes the next drag install
                    // the custom one again.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    cursorBlanked = false;
            }
        });

        //drag code
        addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent me) {
                if (!cursorBlanked) {
                    Image cursorImage = Toolkit.getDefaultToolkit().getImage("xparent.gif");
                    Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0), "");
                    setCursor(blankCursor);
                    cursorBlanked = true;
                }

                if (dragType == SIMPLE) {
                    // Moving up lowers getY and raises the value: with DRAG_SPEED 0.01, 5 pixels
                    // up adds 0.05. resetMousePos then returns the pointer to dragY, so each event
                    // measures movement since the previous event.
                    dragStartValue += (DRAG_SPEED * (dragY - me.getY()));
                    setValue(dragStartValue);
                    resetMousePos();
                } else if (dragType == ROUND) {
                    int xpos = middle - me.getX();
                    int ypos = middle - me.getY();
                    double ang = Math.atan2(xpos, ypos);
                    double diff = lastAng - ang;
                    lastAng = ang;
                }

            }

            public void mouseMoved(MouseEvent me) {
            }
        });

        addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            // Right arrow steps up and left arrow steps down by CLICK_SPEED; other keys are
            // ignored.
            public void keyPressed(KeyEvent e) {
                int k = e.getKeyCode();
                if (k == KeyEvent.VK_RIGHT) {
                    incValue();
                } else if (k == KeyEvent.VK_LEFT) {
                    decValue();
                }
            }
        });

        addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                repaint();
            }

            public void focusLost(FocusEvent e) {
                repaint();
            }
        });
    }

    public void setDragType(int type) {
        this.dragType = type;
    }

    public int getDragType() {
        return this.dragType;
    }

    /**
     * In exponential mode a plain step can round back to the same integer, so the fraction keeps
     * rising until the rounded result passes the current one or the fraction reaches 1. With max
     * 1000 and stored 30 (about 0.492), 0.502 gives 32 and 0.512 gives 34, both rounding to 30;
     * 0.522 gives 36, which rounds to 35, and the loop stops.
     */
    private void incValue() {
        float val = getValue() + CLICK_SPEED;
        if (isExponential()) {
            int current = roundExpValues((Integer) ((GDPDataElement) data).getValue());
            while (val < 1 && roundExpValues((int) Math.pow(max, val)) <= current) {
                val += CLICK_SPEED;
            }
        }
        setValue(val);
    }

    private void decValue() {
        setValue(getValue() - CLICK_SPEED);
    }

    /**
     * Rereads the element on each call. Linear: 127 in 0..255 gives about 0.498. Exponential: log
     * of the rounded value over log of max, so 30 with max 1000 gives about 0.492.
     */
    public float getValue() {
        if (data == null) {
            return 0f;
        }
        int dataValue = ((Integer) ((GDPDataElement) data).getValue());

        float newVal;

        if (isExponential()) {
            int value = roundExpValues(dataValue);
            newVal = (float) (Math.log(value) / Math.log(max));
        } else {
            newVal = (float) (dataValue - min) / (max - min);
            if(newVal < oldValue) {
            }
            oldValue = newVal;
        }



        System.out.println("GDPKnob getValue: "+newVal);
        return newVal;
    }

    /**
     * Snaps down to a step that grows with the value: exact below 20, then multiples of 5, 10, 20,
     * 50, 100, 200, 500 and 1000. For example, 137 becomes 130 and 4321 becomes 4200.
     */
    private static int roundExpValues(int value) {
        if (value < 20) {
            return value;
        } else if (value < 100) {
            return ((value / 5) * 5);
        } else if (value < 200) {
            return ((value / 10) * 10);
        } else if (value < 500) {
            return ((value / 20) * 20);
        } else if (value < 1000) {
            return ((value / 50) * 50);
        } else if (value < 2000) {
            return ((value / 100) * 100);
        } else if (value < 5000) {
            return ((value / 200) * 200);
        } else if (value < 10000) {
            return ((value / 500) * 500);
        } else {
            return ((value / 1000) * 1000);
        }
    }

    /**
     * Clamping first lets drags and key steps overshoot 0 or 1 without harm.
     */
    public void setValue(float val) {

        if (val < 0) {
            val = 0;
        }
        if (val > 1) {
            val = 1;
        }

        if (isExponential()) {
            // Max 1000 and 0.5 give 31.6, which is truncated to 31 and rounded to 30.
            int expVal = (int) Math.pow(max, val);
            ((GDPDataElement) data).setValue(new Integer(roundExpValues(expVal)), true);
        } else {
            // unit is the fraction one integer step covers. For 0..255 it is about 0.0039: 0.5
            // gives 127.5, truncated to 127, while 0.999 lies within the last unit and gives 255
            // instead of truncating to 254.
            float unit = 1f / (max - min);
            Integer value;
            if (val < unit) {
                value = new Integer(min);
            } else if (val > (1 - (unit))) {
                value = new Integer(max);
            } else {
                float result = val * (max - min);
                System.out.println("GDPKnob setValue val:"+val+", result:"+result);
                
                value = new Integer(((int) result) + min);
            }
            ((GDPDataElement) data).setValue(value, true);
        }



        // Runs after the write, so the repaint and the listeners see the new element value through
        // getValue.
        repaint();
        fireChangeEvent();
    }

    public void addChangeListener(ChangeListener cl) {
        listenerList.add(ChangeListener.class, cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        listenerList.remove(ChangeListener.class, cl);
    }

    @Override
    public Dimension getMinimumSize() {
        return MIN_SIZE;
    }

    /**
     * EventListenerList stores class and listener pairs, so the loop steps by two from the end,
     * calling listeners in reverse order of registration.
     */
    protected void fireChangeEvent() {
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
    /**
     * Cached body image (track, disks, outline, caption) drawn by createImages; big is its
     * graphics context.
     */
    BufferedImage bi;
    Graphics2D big;
    /**
     * Insets as fractions of size, shared by createImages and paint; for size 80, d, d2, d4, in,
     * in2 and in3 are 5, 10, 20, 17, 35 and 26.
     */
    int d;
    int d2;
    int d4;
    int in;
    int in2;
    int in3;

    /**
     * Draws only what depends on size and caption, so paint adds just the value arc and needle.
     */
    private void createImages() {
        int width = getWidth();
        int height = getHeight();
        middle = 10 + size / 2;
        d = size / 16;
        d2 = (int) (size / 8.0f);
        d4 = (int) (size / 4.0f);
        in = (int) (size / 4.5f);
        in2 = (int) (size / 2.25f);
        in3 = (in + in2) / 2;
        Stroke thickStroke = new BasicStroke(size / 16f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        bi = new BufferedImage(size, getImageHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        big = bi.createGraphics();
        big.addRenderingHints(AALIAS);
        hitArc.setFrame(4, 4, size - 4, size - 4);

        big.setColor(Color.DARK_GRAY);
        big.setStroke(thickStroke);
        // Java arcs run counter-clockwise from three o'clock, so starting at 315 and spanning 270
        // leaves the bottom quarter open.
        big.drawArc(d, d, size - d2, size - d2, 315, 270);

        //thumb color
        big.setPaint(new GradientPaint(d2, size - d4, Color.BLACK, size - d4, d2, Color.LIGHT_GRAY, false));

        big.fillOval(d2, d2, size - d4, size - d4);



        big.setPaint(new GradientPaint(d2, size - d4, Color.LIGHT_GRAY, size - d4, d2, Color.DARK_GRAY, false));

        // The radius of this inner disk, (size - in2) / 2, is also the needle length in paint.
        big.fillOval(in, in, size - in2, size - in2);
        //normal outline
        Stroke thinStroke = new BasicStroke(((float) size) / 50f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        big.setColor(Color.BLACK);
        big.setStroke(thinStroke);
        big.drawOval(in, in, size - in2, size - in2);

        // The caption is centred by subtracting its bounds' centre from half the size, in the
        // extra height getImageHeight adds.
        if (text != null) {
            big.setColor(Color.BLACK);
            Font font = new Font("Arial", Font.PLAIN, (int) (size / 5.5));
            DebugLog.addMessage("drawing text, size:" + size);
            big.setFont(font);
            FontRenderContext frc = big.getFontRenderContext();

            Rectangle2D r = font.getStringBounds(text, frc);
            float textPos = (((float) size) / 2f) - ((float) r.getCenterX());

            big.drawString(text, textPos, (int) (size - r.getCenterY()));


        }
    }

    public void paint(Graphics gr) {
        int width = getWidth();
        int height = getHeight();

        // Centres the body vertically; height 100 and size 64 give 18, and the arc and needle use
        // the same offset.
        int knobImageTop = (int) ((((float) height) / 2f) - (((float) size) / 2));

        if (bi == null) {
            createImages();

        }
        //Draw the knob
        Graphics2D g2 = (Graphics2D) gr;
        g2.addRenderingHints(AALIAS);
        if (hasFocus()) {
            g2.setColor(DEFAULT_FOCUS_COLOR);
            g2.fillRoundRect(0, 0, width, height, size / 3, size / 3);
        }

        Stroke thickStroke = new BasicStroke(size / 15f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2.drawImage(bi, 0, knobImageTop, this);

        //arc outline
        g2.setStroke(thickStroke);
        g2.setColor(new Color(57, 128, 244));

        // Start -135 equals 225, the track's left end; a negative extent runs clockwise, so 0.5
        // sweeps 135 degrees and ends at the top.
        g2.drawArc(d, d + knobImageTop, size - d2, size - d2, -135, (int) (getValue() * -LENGTH));

        Stroke needleStroke = new BasicStroke(d, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        g2.setStroke(needleStroke);
        g2.setColor(Color.WHITE);

        // needle end point on the inner circle
        float ang = 2 * PI * ((getValue() * -.75f) - .375f);
        // The fraction 0 gives -0.75π (lower left) and 1 gives -2.25π, the same direction as -45
        // degrees (lower right); y is subtracted because screen y grows downward.
        int x = (size / 2) + (int) ((size - in2) / 2 * Math.cos(ang));
        int y = (size / 2) - (int) ((size - in2) / 2 * Math.sin(ang));
        g2.drawLine(size / 2, size / 2 + knobImageTop, x, y + knobImageTop);
    }

    /**
     * Height-to-width ratio of the control: 1.24 with a caption, 1 without.
     */
    private double getRatio() {
        double retVal = 1d;
        if (text != null) {
            retVal += 0.24;
        }
        return retVal;
    }

    private int getImageHeight() {
        int retVal = size;
        if (text != null) {
            retVal = (int) ((double) retVal * 1.12);
        }
        return retVal;
    }

    /**
     * Set the width of the control. This will automatically
     * set the height.
     * @param width
     */
    public void setWidth(int width) {
        // With a caption, width 80 gives height 99.
        setPreferredSize(new Dimension(width, (int) (width * getRatio())));
    }

    /**
     * Also derives the knob size from the preferred size and redraws the knob image.
     * @param preferredSize - the preferred size of the control
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        // size becomes the largest body that fits: for 80x80 with a caption, 80 × 1.24 exceeds 80,
        // so size is 80 / 1.24, which truncates to 64.
        super.setPreferredSize(preferredSize);
        int w = getPreferredSize().width;
        int h = getPreferredSize().height;
        double ratio = getRatio();
        if (w * ratio <= h) {
            this.size = w;
        } else {
            this.size = (int) ((double) h / ratio);
        }
        createImages();
    }

    /**
     * A repaint is enough because paint rereads the element through getValue.
     */
    public void update(Observable o, Object arg) {
        repaint();
    }

    private class KnobFocusListener extends FocusAdapter {

        GDPKnob knob;

        public KnobFocusListener(GDPKnob knob) {
            this.knob = knob;
        }

        public void focusGained(FocusEvent e) {
            DebugLog.addMessage("GDPKnob focusGained");
            // Makes this component's node the active one; losing focus is only logged.
            setAsActiveNode();
        }

        public void focusLost(FocusEvent e) {
            DebugLog.addMessage("GDPKnob focusLost called");
        }
    }

    /**
     * paint leaves most of its bounds unfilled, so Swing must paint whatever lies behind first.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    public boolean isExponential() {
        return exponential;
    }

    public void setExponential(boolean exponential) {
        this.exponential = exponential;
    }
    
}
