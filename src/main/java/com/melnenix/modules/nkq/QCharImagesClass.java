/*
 * Loads two sets of glyph images, normal and inverted, for character codes 32 to 128, into static
 * arrays shared by all instances. Each getter maps a character to its array slot.
 */
package com.melnenix.modules.nkq;

import java.awt.Image;

import org.openide.util.Utilities;

/**
 * Loads and holds the character images for the Q panel button display.
 */

public class QCharImagesClass {
    /**
     * There are 97 slots, one for each code from 32 to 128.
     */
    private static final int NUM_CHARS = 97;
    private static final int NUM_SPECIAL_CHARS = 2;
    /**
     * Both special characters fall inside the loaded range: 0x7f is slot 95 and 0x80 is slot 96.
     */
    public static final char SC_INVALID = 0x7f;
    public static final char SC_XPOINT = 0x80;
    private static Image charImgs[] = new Image[NUM_CHARS];
    private static Image charInvertImgs[] = new Image[NUM_CHARS];

    public QCharImagesClass() {
        // Each constructor call runs the loader, but it only loads slots that are still null, so
        // the images are read once per class.
        createCharImages();
    }

    private static void createCharImages() {
        Object cls = new Object();
        for (int i = 0; i < NUM_CHARS; i++) {
            if (charImgs[i] == null) {
                // File names are decimal codes, so slot 0 is 32.PNG and slot 96 is 128.PNG.
                String charImageStr = "com/melnenix/modules/nkq/fonts/"
                        + (32 + i) + ".PNG"; //n.b. 0x20
                charImgs[i] = Utilities.loadImage(charImageStr);
            }
            if (charInvertImgs[i] == null) {
                String charInvertImageStr = "com/melnenix/modules/nkq/fontsinvert/"
                        + (32 + i) + ".PNG"; //n.b. 0x20
                charInvertImgs[i] = Utilities.loadImage(charInvertImageStr);
            }
        }
    }

    public Image getCharImage(char c) {
        // Codes below 32 or above 0x80 are replaced with a space. For example, 'A' (65) maps to
        // slot 33, and a tab maps to slot 0.
        if (c < ' ' || c > 0x80) {
            c = ' ';
        }
        return charImgs[c - ' '];
    }

    public Image getCharInvertImage(char c) {
        if (c < ' ' || c > 0x80) {
            c = ' ';
        }
        return charInvertImgs[c - ' '];
    }
}
