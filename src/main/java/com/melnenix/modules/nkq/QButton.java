/*
 * Draws one panel button as a small two-line, ten-character display. The display's color and text
 * style depend on whether the button is selected. setDisplayText turns text into per-position
 * glyph images, taken from QPanelData, and caches them. Each paint redraws the colored display,
 * the screen, the glyphs and a glass overlay into an off-screen image kept for the whole life of
 * the button, then copies that image to the screen. Colors, invert flags and off flags are set
 * from outside, by the layout panel, before painting.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class QButton extends NKButton {
    
    /**
     * These values give the colored display rectangle inside the button image, in pixels.
     */
    private static final int DISPLAY_X = 4;
    private static final int DISPLAY_Y = 7;
    private static final int DISPLAY_W = 41;
    private static final int DISPLAY_H = 34;
    /**
     * Screen area inset from the display. With the values above it works out to x 8, y 12, width
     * 34, height 28.
     */
    private static final int SCREEN_X = DISPLAY_X + 4;
    private static final int SCREEN_Y = DISPLAY_Y + 5;
    private static final int SCREEN_W = DISPLAY_W - 7;
    private static final int SCREEN_H = DISPLAY_H - 6;
    /**
     * Each glyph cell is 5 by 12 pixels, and cells are spaced 2 pixels apart.
     */
    private static final int CHAR_W = 5;
    private static final int CHAR_H = 12;
    /**
     * The ten characters are split into two rows of five.
     */
    private static final int TEXT_LEN = 10;

    /**
     * The two images are shared by every QButton and loaded once, by the first button that calls
     * createImages.
     */
    private static BufferedImage bgImage;
    private static BufferedImage overlayImage;
    /**
     * The glyph arrays have one entry per display position, and setDisplayText fills them.
     */
    private Image textImage[] = new Image[10];
    private Image textInvertImage[] = new Image[10];
    /**
     * Off-screen buffer and its graphics context, created on the first paint and reused after
     * that. The background is drawn into it only that once.
     */
    private BufferedImage bi;
    private Graphics2D big;
    final static BasicStroke stroke = new BasicStroke(2.0f);

    /**
     * When the flag for the current state is set, the screen is blacked out and no text is drawn.
     */
    private boolean selectOff = false;
    private boolean defaultOff = false;

    private Color defaultColor;
    private Color selectColor;
    private boolean defaultInvert;
    private boolean selectInvert;
    /**
     * Starts empty, so the first setDisplayText call that passes non-empty text fills the glyph
     * arrays.
     */
    private String displayText = new String("");

    public QButton(QPanelData data) {
        super(data);
    }

    /**
     * The button's preferred size and its recorded width and height are taken from the background
     * image, and the layout panel uses the width to space buttons.
     */
    protected void createImages() {
        if (bgImage == null) {
            bgImage = createBufferedImage("/com/melnenix/modules/nkq/images/QPanelButton.PNG");
        }

        if (overlayImage == null) {
            overlayImage = createBufferedImage("/com/melnenix/modules/nkq/images/overlay.PNG");
        }

        setPreferredSize(new Dimension(bgImage.getWidth(), bgImage.getHeight()));
        setButtonHeight(bgImage.getHeight());
        setButtonWidth(bgImage.getWidth());
    }

    /**
     * Each paint draws over the cached buffer in order: fill, outline, optional black screen,
     * text, overlay. Because the background is never redrawn, every layer must cover what was
     * drawn before it.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        if (bi == null) {
            // The buffer is sized to the background image and made with the component's
            // createImage, which needs the component to be displayable. This is why it is created
            // on the first paint rather than in the constructor.
            bi = (BufferedImage) this.createImage(bgImage.getWidth(), bgImage
                    .getHeight());
            big = bi.createGraphics();
            big.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            big.drawImage(bgImage, 0, 0, null);
        }

        // The selected state uses the select color, and the default state uses the default color.
        if (isSelected()) {
            big.setColor(this.getSelectColor());
        } else {
            big.setColor(this.getDefaultColor());
        }

        big.setPaint(big.getColor());
        // The rounded rectangle is filled with the current color, then outlined in a darker shade
        // of that color.
        big.fillRoundRect(DISPLAY_X, DISPLAY_Y, DISPLAY_W, DISPLAY_H, 3, 3);
        big.setColor(big.getColor().darker());
        big.drawRoundRect(DISPLAY_X, DISPLAY_Y, DISPLAY_W, DISPLAY_H, 3, 3);
        // The screen is blacked out when the current state is inverted or off. Inverted text then
        // shows as colored glyph cells on black.
        if (((isSelected()) && ((isSelectInvert()) || (isSelectOff())))
                || (!(isSelected()) && ((isDefaultInvert()) || (isDefaultOff())))) {
            big.setColor(Color.BLACK);
            big.fillRect(SCREEN_X, SCREEN_Y - 1, SCREEN_W + 1, SCREEN_H);
        } else {
            big.setColor(big.getColor().darker());
        }

        // The text must be drawn before the overlay so that the overlay sits on top of the glyphs.
        drawTextToDisplay();
        // Overlay image
        Color ctop = new Color(0x03);
        Color cbot = new Color(0x03);
        Point pt = new Point(20, 0);
        Point pb = new Point(30, 20);
        GradientPaint gp = new GradientPaint(pt, ctop, pb, cbot);

        big.drawImage(overlayImage, DISPLAY_X, DISPLAY_Y, this);

        // The finished buffer is copied onto a copy of the graphics context, which is disposed so
        // the hint changes do not leak back to the caller.
        g2.drawImage(bi, 0, 0, this);
        g2.dispose();
    }

    /**
     * Glyph images are rebuilt only when the text changes. Text must not be null, because
     * compareTo dereferences it.
     */
    @Override
    public void setDisplayText(String text) {
        if (displayText.compareTo(text) != 0) {
            displayText = text;
            char c;
            for (int i = 0; i < TEXT_LEN; i++) {
                // Text shorter than ten characters is padded with spaces. Characters after the
                // tenth are ignored.
                if (i >= text.length()) {
                    c = ' ';
                } else {
                    c = displayText.charAt(i);
                }
                textImage[i] = ((QPanelData) data).getCharImage(c);
                textInvertImage[i] = ((QPanelData) data).getCharInvertImage(c);
            }
        }
    }

    /**
     * Lays out the ten glyph cells. In the off state for the current selection, nothing is drawn.
     */
    protected void drawTextToDisplay() {
        for (int i = 0; i < TEXT_LEN; i++) {
            // For example, i = 7 gives x = 8 + 1 + 7 * (7 % 5) = 23 and y = 12 + 28 / 2 = 26,
            // which is the third cell of the second row.
            int x_offset = SCREEN_X + 1 + (CHAR_W + 2) * (i % (TEXT_LEN / 2));
            int y_offset = i < (int) (TEXT_LEN / 2) ? SCREEN_Y
                    : SCREEN_Y + SCREEN_H / 2;

            if (isSelected() && !isSelectOff()) {
                if (isSelectInvert()) {
                    big.setColor(this.getSelectColor());
                    // In inverted mode each cell is first filled with the state color and then
                    // covered by the inverted glyph, scaled to the cell size.
                    big.fillRect(x_offset, y_offset, CHAR_W, CHAR_H);
                    big
                            .drawImage(textInvertImage[i], x_offset, y_offset,
                                    CHAR_W, CHAR_H, this);
                } else {
                    big.drawImage(textImage[i], x_offset, y_offset, CHAR_W,
                            CHAR_H, this);
                }
            } else if (!isSelected() && !isDefaultOff()) {
                if (isDefaultInvert()) {
                    big.setColor(this.getDefaultColor());
                    big.fillRect(x_offset, y_offset, CHAR_W, CHAR_H);
                    big
                            .drawImage(textInvertImage[i], x_offset, y_offset,
                                    CHAR_W, CHAR_H, this);
                } else {
                    big.drawImage(textImage[i], x_offset, y_offset, CHAR_W,
                            CHAR_H, this);
                }
            }
        }
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    public Color getSelectColor() {
        return this.selectColor;
    }

    public void setSelectColor(Color selectColor) {
        this.selectColor = selectColor;
    }

    public boolean isDefaultInvert() {
        return this.defaultInvert;
    }

    public void setDefaultInvert(boolean defaultInvert) {
        this.defaultInvert = defaultInvert;
    }

    public boolean isSelectInvert() {
        return this.selectInvert;
    }

    public void setSelectInvert(boolean selectInvert) {
        this.selectInvert = selectInvert;
    }

    public boolean isSelectOff() {
        return selectOff;
    }

    public void setSelectOff(boolean selectOff) {
        this.selectOff = selectOff;
    }

    public boolean isDefaultOff() {
        return defaultOff;
    }

    public void setDefaultOff(boolean defaultOff) {
        this.defaultOff = defaultOff;
    }

    /**
     * Logs the instance's hash code when the object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("QButton.finalize called."
                + Integer.toHexString(this.hashCode()));
    }
}
