/*
 * Draws a round rocker switch bound to a GDPBoolean and flips that boolean when the circle is
 * clicked. createImages prebuilds an off image and an on image at the current diameter.
 * recreateImage then puts the focus highlight, the labels and the image for the current state into
 * a buffer the size of the component, and paintComponent copies that buffer clip by clip. Clicks,
 * focus changes and observer notifications all go through recreateImage, so the picture follows
 * the data value. setWidth and setPreferredSize work out the diameter from the preferred size and
 * rebuild both state images.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Observable;

import org.openide.nodes.Node;

public class GDPSwitch extends GDPDefaultComponent {

    private BufferedImage onImage;
    private BufferedImage offImage;
    private int size = 40;//Diameter of switch.
    private String offText;
    private String onText;
    private BufferedImage img;
    private GDPBoolean gdpbool;
    private boolean showFocusCorners = true;
    /**
     * Translucent white that fills the whole component behind the switch while it has focus.
     */
    private static final Color DEFAULT_FOCUS_COLOR = new Color(255, 255, 255, 80);
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    public GDPSwitch(GDPDataElement data, GDPDataEditor topComp) {
        super(data, topComp);
        // The single-label constructors draw the element name above the switch and leave offText
        // null, so nothing is drawn below it.
        onText = data.getName();
        init();
    }

    public GDPSwitch(GDPDataElement data, GDPDataEditor topComp, String onText, String offText) {
        super(data, topComp);
        this.onText = onText;
        this.offText = offText;
        init();
    }

    public GDPSwitch(GDPDataElement data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        onText = data.getName();
        init();
    }

    /**
     * Height for width w is w plus 20% of w for each label present; for example, w 40 with only
     * onText gives 48.
     */
    private int calcHeight(int w) {
        int h = w;
        if (onText != null) {
            h += (int) (w * 0.2);
        }
        if (offText != null) {
            h += (int) (w * 0.2);
        }
        return h;
    }

    private boolean isOn() {
        // The data value must be a Boolean, or this cast throws.
        return ((Boolean) gdpbool.getValue()).booleanValue();
    }

    private void setOn(boolean on) {
        gdpbool.setValue(new Boolean(on), true);
    }

    private void init() {

        // The cast throws ClassCastException unless the element is a GDPBoolean; registering as
        // observer makes update redraw when the value changes elsewhere.
        gdpbool = (GDPBoolean) data;
        gdpbool.addObserver(this);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                // A press anywhere takes focus, and the focus listener then redraws with the
                // highlight and marks the node active.
                requestFocus();
            }

            @Override
            public void mouseClicked(MouseEvent me) {
                if (isInside(me.getPoint())) {
                    // Only clicks inside the circle flip the value; clicks on the labels do
                    // nothing.
                    setOn(!isOn());
                    // Redraws at once so the new state shows without waiting for a notification.
                    recreateImage();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });

        addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                recreateImage();
                setAsActiveNode();
            }

            public void focusLost(FocusEvent e) {
                recreateImage();
            }
        });

        // Builds both state images at the default diameter of 40 so that the first paint has them.
        createImages();
    }

    private boolean isInside(Point pt) {
        Dimension d = getSize();
        // A hit counts only inside a circle of diameter size around the centre of the switch image,
        // which is drawn at x 0. Clicks on the label area do not toggle the switch.
        return pt.distance(new Point(size / 2, d.height / 2)) <= size / 2;
    }

    private void createImages() {

        // Every measure is a fraction of the diameter; at 40 they are d 3, d2 4, d4 8, in 5, in2
        // 11, in3 8, fx 6, flat 14, flat2 25, dotX 5 and dotX2 2.
        int d = (int) (size / 12F);
        int d2 = (int) (size / 10F);
        int d4 = (int) (size / 5F);
        int in = (int) (size / 7F);
        int in2 = (int) (size / 3.5F);
        int in3 = (in + in2) / 2;
        int fx = (int) (size / 6F);


        int flat = (int) (size / 2.8F);

        int flat2 = (int) (size / 1.6F);
        int dotX = (int) (size / 8F);
        int dotX2 = (int) (size / 16F);


        //create the off image
        offImage = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D big = offImage.createGraphics();
        big.addRenderingHints(AALIAS);

        //draw a simple shadow
        big.setPaint(new GradientPaint(d2, size - d4, Color.BLACK, size - d4, d2, Color.LIGHT_GRAY, false));
        big.fillOval(0, 0, size, size);

        Stroke thinStroke = new BasicStroke((float) (size / 50F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        big.setStroke(thinStroke);
        big.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 0, size, Color.DARK_GRAY, false));
        // The face is inset by d2 on each side, so its diameter is size minus d4, which is 32 at
        // size 40.
        big.fillOval(d2, d2, size - d4, size - d4);

        //draw the rocker
        big.setPaint(new GradientPaint(0, 0, Color.BLACK, 0, size, Color.LIGHT_GRAY, false));
        // The off rocker sits low, with its top at flat (14) and height size - flat - in (21), so
        // it spans 14 to 35.
        big.fillOval(fx, flat, size - fx * 2, size - flat - in);
        big.setColor(Color.GRAY);
        big.drawOval(fx, flat, size - fx * 2, size - flat - in);

        //draw the outline of the face
        big.setColor(Color.DARK_GRAY);
        big.drawOval(d2, d2, size - d4, size - d4);

        //draw the rocker dot decoration
        big.setColor(Color.DARK_GRAY);
        // The dot is centred across the switch at x = size/2 - dotX2, which is 18 at size 40.
        big.fillOval(size / 2 - dotX2, flat + dotX2, dotX, dotX);
        big.dispose();
        //create the on image
        onImage = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
        big = onImage.createGraphics();
        big.addRenderingHints(AALIAS);

        //draw a simple shadow
        big.setPaint(new GradientPaint(d2, size - d4, Color.BLACK, size - d4, d2, Color.LIGHT_GRAY, false));
        big.fillOval(0, 0, size, size);

        thinStroke = new BasicStroke((float) (size / 50F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        big.setStroke(thinStroke);
        big.setPaint(new GradientPaint(0, 0, Color.LIGHT_GRAY, 0, size, Color.DARK_GRAY, false));
        big.fillOval(d2, d2, size - d4, size - d4);

        //draw the rocker
        int yoff = (int) (size / 20F);
        big.setPaint(new GradientPaint(0, 0, Color.DARK_GRAY, 0, flat + d4, new Color(220, 240, 255), false));
        // The on rocker sits high, with its top at d2 + yoff (4 + 2 = 6) and the same height of
        // 21, so it spans 6 to 27.
        big.fillOval(fx, d2 + yoff, size - fx * 2, size - flat - in);
        big.setColor(Color.LIGHT_GRAY);
        big.drawOval(fx, d2 + yoff, size - fx * 2, size - flat - in);

        //draw the outline of the face
        big.setColor(Color.DARK_GRAY);
        big.drawOval(d2, d2, size - d4, size - d4);

        //draw the rocker dot decoration
        big.setColor(new Color(0x00A8FF));
        // The blue dot moves up with the rocker to y = d2 + dotX, which is 9 at size 40.
        big.fillOval(size / 2 - dotX2, d2 + dotX, dotX, dotX);
        big.dispose();

    }

    /*
     * This message is called to recreate the image.<br>
     * It creates a BufferedImage that has exactly the same size as this component.
     * This image is then drawn in paintComponent() in screen coordinates.
     */
    private synchronized void recreateImage() {

        int width = getWidth();
        int height = getHeight();
        // Centres the switch image vertically; with height 64 and size 40 it spans 12 to 52.
        int imageTop = (height - size) / 2;
        int imageBot = imageTop + size;

        if (onImage == null) {
            createImages();
        }

        // Before layout the size can be zero, and a zero-sized BufferedImage cannot be made, so
        // the old buffer is kept.
        if (width <= 0 || height <= 0) {
            return;
        }
        img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.addRenderingHints(AALIAS);

        DebugLog.addMessage("drawing switch, state:" + isOn() + ", focus:" + hasFocus());

        if (hasFocus()) {
            g2.setColor(DEFAULT_FOCUS_COLOR);
            // The highlight covers the whole component, with corner arcs of size/3.
            g2.fillRoundRect(0, 0, width, height, size / 3, size / 3);
        }
        if (onText != null) {
            g2.setColor(Color.BLACK);
            Font font = new Font("Arial", Font.BOLD, (int) (size / 4.4));
            g2.setFont(font);
            FontRenderContext frc = g2.getFontRenderContext();
            Rectangle2D r = font.getStringBounds(onText, frc);

            // Centres the label on x = size/2, the centre of the switch rather than of the
            // component; for a bound height of 12 and top of -9, centerY is -3, so textY is 7.5
            // and the baseline falls at 8.
            float textPos = size / 2F - (float) r.getCenterX();
            double textY = (r.getHeight() - r.getCenterY()) / 2;
            g2.drawString(onText, textPos, (int) textY + 1);
        }

        // Also draws the state image straight onto the screen so the switch changes before repaint
        // runs; getGraphics gives null while the component is not displayable.
        Graphics2D scr = (Graphics2D) this.getGraphics();
        if (scr != null) {
            scr.addRenderingHints(AALIAS);
        }

        BufferedImage switchImage;
        if (isOn()) {
            switchImage = onImage;
        } else {
            switchImage = offImage;
        }

        // The labels share the buffer with the image, so the onText drawn earlier is overlaid
        // wherever the two meet.
        g2.drawImage(switchImage, 0, imageTop, this);
        if (scr != null) {
            scr.drawImage(switchImage, 0, imageTop, this);
            scr.dispose();
        }

        if (offText != null) {
            g2.setColor(Color.BLACK);
            Font font = new Font("Arial", Font.BOLD, (int) (size / 4.4));
            g2.setFont(font);
            FontRenderContext frc = g2.getFontRenderContext();
            Rectangle2D r = font.getStringBounds(offText, frc);
            float textPos = size / 2F - (float) r.getCenterX();
            // The off label's baseline is one text height below the bottom of the switch image.
            g2.drawString(offText, textPos, imageBot + (int) r.getHeight());
        }

        g2.dispose();
        // Schedules paintComponent to copy the new buffer to the screen.
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {

        // Builds the buffer on the first paint.
        if (img == null) {
            recreateImage();
        }

        Rectangle bounds = g.getClipBounds();
        int x1 = (int) bounds.getMinX();
        int x2 = (int) bounds.getMaxX();
        int y1 = (int) bounds.getMinY();
        int y2 = (int) bounds.getMaxY();

        DebugLog.addMessage(data.getName()+" paintComponent, x1:"+x1+", x2:"+x2+", y1:"+y1+", y2:"+ y2);

        // Copies only the clip rectangle, at the same coordinates and scale 1:1.
        g.drawImage(img, x1, y1, x2, y2, x1, y1, x2, y2, this);
    }

    /**
     * Height-to-width ratio: 1.6 when any label is set, otherwise 1.
     */
    private double getRatio() {
        double retVal = 1D;
        if ((onText != null) || (offText != null)) {
            retVal += 0.6;
        }
        return retVal;
    }

    public void setWidth(int width) {
        // For example, width 50 with a label gives height 80.
        setPreferredSize(new Dimension(width, (int) (width * getRatio())));
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        int w = getPreferredSize().width;
        int h = getPreferredSize().height;
        double ratio = getRatio();
        // The diameter is the width if the height allows width times ratio, otherwise height
        // divided by ratio; 50x80 at 1.6 gives 50, and 60x80 gives 96 > 80, so 80 / 1.6 = 50.
        if ((double) w * ratio <= h) {
            size = w;
        } else {
            size = (int) ((double) h / ratio);
        }
        // Rebuilds the state images at the new diameter.
        createImages();
    }

    @Override
    public boolean isOpaque() {
        // Not opaque, so the parent paints behind the transparent corners of the circle.
        return false;
    }

    public boolean isShowFocusCorners() {
        return showFocusCorners;
    }

    public void setShowFocusCorners(boolean showFocusCorners) {
        this.showFocusCorners = showFocusCorners;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification from the observed boolean redraws the switch.
        recreateImage();
    }
}
