/*
 * Draws a picture of the router chassis as a Swing panel and marks the selected slots on it. It
 * shows a background with a drop shadow, input, CPU and output cards, two matrix cards and two
 * PSUs. Each part is drawn opaque or faded depending on whether RouterData reports it present. LED
 * glows are read from per-card bit masks. The images are static and built once by createImage,
 * which paintComponent calls on every paint, so all instances share them. Mouse movement maps
 * coordinates to slots through setSlotFromCoords and then repaints. The selected slots change only
 * through their range-checked setters.
 */
package com.melnenix.modules.nk3grouter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.graphics.ShadowRenderer;

@SuppressWarnings("serial")
public class NK3GRouterBackground extends JPanel {
	/**
	 * Shared by every panel instance; a null bgImage is the only test createImage uses to decide
	 * whether all of these still need building.
	 */
	private static BufferedImage bgImage;
	private static BufferedImage inputCardImage;
	private static BufferedImage outputCardImage;
	private static BufferedImage matrixCardImage;
	private static BufferedImage psuTopImage;
	private static BufferedImage psuBottomImage;
	private static BufferedImage ledGlowImage;
	private static BufferedImage cpuCardImage;
	private static BufferedImage hoverImage;
    private static BufferedImage hoverHighImage;
    private static BufferedImage matrixGlowLeft;
    private static BufferedImage matrixGlowRight;
    private static BufferedImage hoverHighPSUImage;
	
	/**
	 * The constructor overwrites these starting values with 0 through the setters.
	 */
	private int outputSlot = 3;
	private int inputSlot = 2;
	private int matrixSlot = 1;
	/**
	 * Mouse-over slots, reset to -1 by setSlotFromCoords whenever the pointer is not over that
	 * row.
	 */
	private int moOutputSlot;
	private int moInputSlot;
	private int moMatrixSlot;
	
	private static final String imagePath = new String("/com/melnenix/modules/nk3grouter/images/");
	
	private RouterData data;
	
	private static final int SHADOW_SIZE = 8;
    
    public static final int IO_X_OFFSET = 66;
    public static final int OUTPUT_Y_OFFSET = 413;
    public static final int INPUT_Y_OFFSET = 22;
    public static final int IO_CARD_WIDTH = 15;
	/**
	 * A fractional pitch, so card x positions are truncated after multiplying; for example slot 5
	 * gives (int)(66 + 5 * 22.35) = (int)177.75 = 177.
	 */
	public static final float IO_CARD_SPACE = 22.35f;
	public static final int IO_CARD_HEIGHT = 230;
	public static final int MATRIX_X_OFFSET = 64;
	public static final int MATRIX_Y_OFFSET = 296;
	public static final int MATRIX_SPACE = 53;
	public static final int MATRIX_WIDTH = 594;
	public static final int MATRIX_HEIGHT = 40;
	public static final int PSU_TOP_X_OFFSET = 600;
    public static final int PSU_BOT_X_OFFSET = 589;
    public static final Color PCB_LIGHT_GREEN = new Color(62,141,58);
	public static final Color PCB_DARK_GREEN = new Color(18,97,14);
	public static final Color CARD_LIGHT_RED = new Color(162,0,0);
	public static final Color CARD_DARK_RED = new Color(114,6,0);
	public static final Color HIGHLIGHT_BLUE = new Color(0,196,231);
	public static final int WIDTH = 730;
	public static final int HEIGHT = 677;   
	
	private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	
	public static final int INPUT_LINE_OFFSET = 6;
	public static final int OUTPUT_LINE_OFFSET = 659;
	
    public NK3GRouterBackground(RouterData data) {
        this.data = data;  
        setOutputSlot(0);
        setInputSlot(0);
        setMatrixSlot(0);
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
    	// Drag and move both pass click false, so the pointer only updates the mouse-over fields;
    	// the selected slots are left alone.
    	addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				setSlotFromCoords(me.getX(), me.getY(), false);
				repaint();
			}
			public void mouseMoved(MouseEvent me) {
				setSlotFromCoords(me.getX(), me.getY(), false);
				repaint();
			}
		});
    }
    
    /**
     * The canvas is SHADOW_SIZE pixels larger in each direction so the shadow, drawn first at the
     * same origin, can extend beyond the image that covers it.
     */
    public static void createImage() {
    	if (bgImage == null) {
    		BufferedImage image = createBufferedImage(imagePath + "router_bg.png");
            ShadowRenderer shadow = new ShadowRenderer();
            shadow.setSize(SHADOW_SIZE / 2);
            BufferedImage shadowImage = shadow.createShadow(image);
            bgImage = new BufferedImage(image.getWidth() + SHADOW_SIZE, image.getHeight() + SHADOW_SIZE, BufferedImage.TYPE_4BYTE_ABGR);
            System.out.println("bgImage w=" + (image.getWidth() + SHADOW_SIZE) + ", h=" + (image.getHeight() + SHADOW_SIZE));
            Graphics2D g = (Graphics2D)bgImage.getGraphics();
            g.drawImage(shadowImage, 0, 0, null);
            g.drawImage(image, 0, 0, null);
            // The output and CPU images copy the bare input strip before handles and LEDs are
            // added, so each card gets only its own handle and LED placement.
            inputCardImage = new BufferedImage(11,215,BufferedImage.TYPE_4BYTE_ABGR);
            outputCardImage = new BufferedImage(11,215,BufferedImage.TYPE_4BYTE_ABGR);
            cpuCardImage = new BufferedImage(11,215,BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2 = (Graphics2D)inputCardImage.getGraphics();
            g2.addRenderingHints(AALIAS);
            g2.setPaint(PCB_LIGHT_GREEN);
            g2.fillRect(5, 0, 3, 214);
            g2.setPaint(PCB_DARK_GREEN);
            AlphaComposite alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.7f);
            g2.setComposite(alpha);
            g2.setStroke(new BasicStroke(1.5f));
            g2.drawRect(5, 0, 3, 214);
            g2 = (Graphics2D)outputCardImage.getGraphics();
            g2.drawImage(inputCardImage,0,0,null);
            g2 = (Graphics2D)cpuCardImage.getGraphics();
            g2.drawImage(inputCardImage,0,0,null);

            
            // One handle image is stamped near the top (y 6) of the input and CPU cards and near
            // the bottom (y 150) of the output card.
            BufferedImage handle = new BufferedImage(9,59,BufferedImage.TYPE_4BYTE_ABGR);
            g2 = (Graphics2D)handle.getGraphics();
            g2.setPaint(CARD_LIGHT_RED);
            g2.fillRoundRect(0, 0, 8, 58, 4, 4);
            alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.7f);
            g2.setComposite(alpha);
            g2.setStroke(new BasicStroke(1.5f));
            g2.setPaint(CARD_DARK_RED);
            g2.drawRoundRect(0, 0, 8, 58, 4, 4);
            
            g2 = (Graphics2D)inputCardImage.getGraphics();
            g2.drawImage(handle,3,6,null);
            g2 = (Graphics2D)cpuCardImage.getGraphics();
            g2.drawImage(handle,3,6,null);
            g2 = (Graphics2D)outputCardImage.getGraphics();
            g2.drawImage(handle,3,150,null);

            // Eight LED cells at an 8-pixel pitch, the same pitch the glow loops in paintComponent
            // use for bits 0 to 7.
            BufferedImage led = new BufferedImage(4,64,BufferedImage.TYPE_4BYTE_ABGR);
            g2 = (Graphics2D)led.getGraphics();
            for (int i = 0; i < 8; i++) {
            	// alpha still holds the 0.7 composite from the handle, so the LED cells are drawn
            	// translucent.
            	g2.setComposite(alpha);
            	g2.setPaint(Color.LIGHT_GRAY);
            	g2.fillRect(1,1 + i * 8,3,5);
            	g2.setStroke(new BasicStroke(1.0f));
            	g2.setPaint(Color.GRAY);
            	g2.drawRect(0,0 + i * 8,4,6);
            }
            
            g2 = (Graphics2D)inputCardImage.getGraphics();
            g2.drawImage(led,8,129,null);
            g2 = (Graphics2D)outputCardImage.getGraphics();
            g2.drawImage(led,8,19,null);
            
            hoverImage = createBufferedImage(imagePath + "hover_blue_low.png");
            hoverHighImage = createBufferedImage(imagePath + "hover_blue_high.png");
            hoverHighPSUImage = createBufferedImage(imagePath + "hover_blue_high_psu.png");
            matrixCardImage = createBufferedImage(imagePath + "matrix_card.png");
            psuTopImage = createBufferedImage(imagePath + "psu_top.png");
            psuBottomImage = createBufferedImage(imagePath + "psu_bottom.png");
            ledGlowImage = createBufferedImage(imagePath + "led_glow.png");
            matrixGlowLeft = createBufferedImage(imagePath + "matrix_hover_left.png");
            matrixGlowRight = createBufferedImage(imagePath + "matrix_hover_right.png");
    	}
	}
    
    /**
     * ImageIcon waits until the resource is loaded, so its width and height are known when the
     * ABGR copy is sized and filled.
     */
    private static BufferedImage createBufferedImage(String iconPath) {
		URL url = NK3GRouterBackground.class.getResource(iconPath);
		ImageIcon icon = new ImageIcon(url);
    	BufferedImage retVal = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    	Graphics2D g = (Graphics2D)retVal.createGraphics(); 
    	g.drawImage(icon.getImage(), 0, 0, null);

		return retVal;
    }
    
    /**
     * All three mouse-over slots are cleared first, so after the call only the row under the
     * pointer holds a value. The rows are tested independently with exclusive bounds: input y 23
     * to 251, matrix y 297 to 401, output y 414 to 642.
     */
    public void setSlotFromCoords(int x, int y ,boolean click) {
		final int io_click_offset = 63;
		setMoInputSlot(-1);
		setMoOutputSlot(-1);
		setMoMatrixSlot(-1);
		if (y > INPUT_Y_OFFSET && y < INPUT_Y_OFFSET + IO_CARD_HEIGHT) {
			// Offset and pitch convert x to a column, truncated toward zero; for example x = 130
			// gives 67 / 22.35 = 2.99, which becomes slot 2. Small negatives become 0 and larger
			// ones are clamped below.
			int slot = (int)((x - io_click_offset) / IO_CARD_SPACE);
			System.out.println("setSlotFromCoords, x=" + x + ", y=" + y + ", OUT slot=" + slot);
			if (slot < 0) {
				slot = 0;
			}
			// Columns 24 to 27 collapse onto 22, the PSU position; 23 and values of 28 or more
			// pass through. In the click path setInputSlot then ignores 18, 19 and anything above
			// 22.
			if (slot >= 24 && slot < 28) {
				slot = 22;
			}
			if (click) {
				setInputSlot(slot);
			}
			else {
				setMoInputSlot(slot);
			}
		}
		if (y > MATRIX_Y_OFFSET && y < MATRIX_Y_OFFSET + MATRIX_SPACE * 2) {
			// Only two bands fit the range test; for example y = 350 gives 54 / 53 = 1, the second
			// matrix card.
			int slot = (y - MATRIX_Y_OFFSET) / MATRIX_SPACE;
			System.out.println("RouterViewPanel MouseRelese, x=" + x + ", y=" + y + ", MATRIX slot=" + slot);
			if (slot < 0) {
				slot = 0;
			}
			if (click) {
				setMatrixSlot(slot);
			}
			else {
				setMoMatrixSlot(slot);
			}
		}
		if (y > OUTPUT_Y_OFFSET && y < OUTPUT_Y_OFFSET + IO_CARD_HEIGHT) {
			int slot = (int)((x - io_click_offset) / IO_CARD_SPACE);
			System.out.println("RouterViewPanel MouseRelese, x=" + x + ", y=" + y + ", IN slot=" + slot);
			if (slot < 0) {
				slot = 0;
			}
			// Output columns 23 to 27 collapse onto 22, the highest value setOutputSlot accepts.
			if (slot >= 23 && slot < 28) {
				slot = 22;
			}
			if (click) {
				setOutputSlot(slot);
			}
			else {
				setMoOutputSlot(slot);
			}
		}
	}
    
    /**
     * The composite stays on g2 for all later drawing: 1.0 for present parts and 0.2 for absent
     * ones.
     */
    private void setAlpha(Graphics2D g2, boolean full) {
    	AlphaComposite alpha;
    	if (full) {
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f);
		}
		else {
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f);
		}
    	g2.setComposite(alpha);	
    }
    
    /**
     * Paints in this order: white fill, background, the selection highlights, the cards, then the
     * PSUs. Later layers draw over earlier ones.
     */
    protected void paintComponent(Graphics g) {
    	NK3GRouterBackground.createImage();
    	// g2 is the same object as g, so composites set through g2 also apply to the g.drawImage
    	// calls below.
    	Graphics2D g2 = (Graphics2D)g;
    	g.setColor(Color.WHITE);
		g.fillRect(0,0,getWidth(),getHeight());
		
    	g.drawImage(bgImage,0,0,this);
    	// Card slots get a highlight above their column; for example slot 0 is drawn at (int)(66 +
    	// 0) - 15 - 6 = 45. Slot 22 instead highlights the PSU at x 642.
    	if (getInputSlot() < 22) {
    		g.drawImage(hoverHighImage, (int)(IO_X_OFFSET + getInputSlot() * IO_CARD_SPACE) - IO_CARD_WIDTH - 6, INPUT_LINE_OFFSET, null);
    	}
    	else {
    		g.drawImage(hoverHighPSUImage, PSU_TOP_X_OFFSET + 42, INPUT_LINE_OFFSET, null);
    	}
    	// The output highlight uses the low image at y 575; slot 22 places it over the bottom PSU
    	// at x 568.
    	if (getOutputSlot() < 22) {
    		g.drawImage(hoverImage, (int)(IO_X_OFFSET + getOutputSlot() * IO_CARD_SPACE) - IO_CARD_WIDTH - 6, 575, null);
    	}
    	else {
    		g.drawImage(hoverImage, PSU_TOP_X_OFFSET - 32, 575, null);
    	}
    	// Both glow halves move down one MATRIX_SPACE per slot: y = 296 + 53 * slot - 6, giving
    	// 290 for slot 0 and 343 for slot 1.
    	g.drawImage(matrixGlowLeft, MATRIX_X_OFFSET - 20, MATRIX_Y_OFFSET + MATRIX_SPACE * getMatrixSlot() - 6 , null);
    	g.drawImage(matrixGlowRight, 545, MATRIX_Y_OFFSET + MATRIX_SPACE * getMatrixSlot() - 6 , null);
		AlphaComposite alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.2f);
    	g2.setComposite(alpha);
		// One pass over the 22 columns. Inputs occupy columns 0 to 17 and the CPUs columns 20 and
		// 21 on the top row. Outputs fill all 22 columns, and the loop also handles the two matrix
		// cards for i of 0 and 1.
		for (int i = 0; i < 22; i++) {
			if (i < 18) {
				// For a present input card, each set bit of getSignalPresent lights one LED glow;
				// bit 0 is the top cell and each higher bit sits 8 pixels lower.
				if (data.getInputCardDetails(i).isPresent()) {
					setAlpha(g2, true);
					g2.drawImage(inputCardImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, 30, null);
					for (int in = 0; in < 8; in++) {
						if ((data.getInputCardDetails(i).getSignalPresent() & (1 << in)) != 0) {
							g2.drawImage(ledGlowImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1 + 8, 157 + in * 8, null);
						}
					}
					g2.setColor(Color.DARK_GRAY);
				}
				else {
					setAlpha(g2, false);
					g2.drawImage(inputCardImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, 30 , null);
					g2.setColor(Color.GRAY);
				}
				setAlpha(g2, true);
				int textOffset = (int)(IO_X_OFFSET + i * IO_CARD_SPACE) + 2;
				// Single-digit labels move 2 pixels right to stay centred over the narrower text.
				if (i < 9) {
					textOffset += 2;
				}
				g2.drawString("" + (i + 1),textOffset,20);
			}
			if (i >= 20 && i < 22) {
				// Columns 20 and 21 map to CPU indices 0 and 1; the CPU-A label starts 14 pixels
				// further left.
				int cpuSlot = i - 20;
				int textOffset = (int)(IO_X_OFFSET + i * IO_CARD_SPACE);
				if (data.getCPUCardDetails(cpuSlot).isPresent()) {
					setAlpha(g2, true);
					g2.drawImage(cpuCardImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, 30, null);
					g2.setColor(Color.DARK_GRAY);
				}
				else {
					setAlpha(g2, false);
					g2.drawImage(cpuCardImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, 30, null);
					g2.setColor(Color.GRAY);
				}
				setAlpha(g2, true);
				if (cpuSlot == 0) {
					g2.drawString("CPU-A",textOffset - 14,20);
				}
				else {
					g2.drawString("CPU-B",textOffset,20);
				}
			}
			if (i < 22) {
				if (data.getOutputCardDetails(i).isPresent()) {
					setAlpha(g2, true);
					g.drawImage(outputCardImage,(int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, OUTPUT_Y_OFFSET + 8, null);
					for (int out = 0; out < 8; out++) {
						// Output LEDs follow the bits of getLocked, drawn from y 438 down at the
						// same 8-pixel pitch.
						if ((data.getOutputCardDetails(i).getLocked() & (1 << out)) != 0) {
							g2.drawImage(ledGlowImage, (int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1 + 8, 438 + out * 8, null);
						}
					}
					g2.setColor(Color.DARK_GRAY);
				}
				else {
					setAlpha(g2, false);
					g.drawImage(outputCardImage,(int)(IO_X_OFFSET + i * IO_CARD_SPACE) - 1, OUTPUT_Y_OFFSET + 8, null);
					g2.setColor(Color.GRAY);
					// Restores full opacity so the label of an absent card is drawn opaque in
					// grey.
					setAlpha(g2, true);
				}
				int textOffset = (int)(IO_X_OFFSET + i * IO_CARD_SPACE) + 2;
				String num = "" + (i + 1);
				if (i < 9) {
					textOffset += 2;
				}
				// Columns 18 to 21 are labelled 15D to 18D (i - 3 plus "D") and shifted 4 pixels
				// left for the extra character. OutputDetailsPanel numbers its titles the same
				// way.
				if (i > 17) {
					num = "" + (i - 3) + "D";
					textOffset -= 4;
				}
				g2.drawString(num,textOffset,655);
			}
			if (i < 2) {
				if (data.getMatrixCardDetails(i).isPresent()) {
					setAlpha(g2, true);
					g.drawImage(matrixCardImage, MATRIX_X_OFFSET + 10, MATRIX_Y_OFFSET + MATRIX_SPACE * i, null);
				}
				else {
					setAlpha(g2, false);
					g.drawImage(matrixCardImage, MATRIX_X_OFFSET + 10, MATRIX_Y_OFFSET + MATRIX_SPACE * i, null);
				}
			}
		}
		
		//PSU
		if (data.getPSUDetails(0).isPresent() && data.getPSUDetails(0).isAlarmEnabled()) {
			// PSU 0 on the top row is drawn opaque only when it is both present and alarm-enabled;
			// otherwise it is faded to 0.15.
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f);
	    	g2.setComposite(alpha);
	    	g.drawImage(psuTopImage, PSU_TOP_X_OFFSET, 30, null);
		}
		else {
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.15f);
	    	g2.setComposite(alpha);
			g.drawImage(psuTopImage, PSU_TOP_X_OFFSET, 30, null);
		}
		// PSU 1 on the output row follows the same opacity rule.
		if (data.getPSUDetails(1).isPresent() && data.getPSUDetails(1).isAlarmEnabled()) {
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f);
	    	g2.setComposite(alpha);
	    	g.drawImage(psuBottomImage, PSU_BOT_X_OFFSET, OUTPUT_Y_OFFSET + 8, null);
		}
		else {
			alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.15f);
	    	g2.setComposite(alpha);
			g.drawImage(psuBottomImage, PSU_BOT_X_OFFSET, OUTPUT_Y_OFFSET + 8, null);
		}
		
    }
    
    protected void finalize() throws Throwable {
    	super.finalize();
    	System.out.println("NKBackground.finalize called." + Integer.toHexString(this.hashCode()));
    }

	public int getOutputSlot() {
		return outputSlot;
	}

	/**
	 * Values of 22 or less are stored, with no lower bound; larger values are dropped and the
	 * previous selection is kept.
	 */
	public void setOutputSlot(int outputSlot) {
		if (outputSlot <= 22) {
			this.outputSlot = outputSlot;
		}
	}

	public int getInputSlot() {
		return inputSlot;
	}

	/**
	 * Accepts input cards 0 to 17 and 20 to 22 (CPU-A, CPU-B, PSU); 18, 19 and anything above 22
	 * leave the selection unchanged.
	 */
	public void setInputSlot(int inputSlot) {
		if (inputSlot < 18) {
			this.inputSlot = inputSlot;
		}
		else if (inputSlot >= 20 && inputSlot <= 22){
			this.inputSlot = inputSlot;
		}
	}

	public int getMatrixSlot() {
		return matrixSlot;
	}

	public void setMatrixSlot(int matrixSlot) {
		if (matrixSlot < 2) {
			this.matrixSlot = matrixSlot;
		}
	}

	/**
	 * The mouse-over setters store any value without checks; -1 means the pointer is not over that
	 * row.
	 */
	public void setMoOutputSlot(int moOutputSlot) {
		this.moOutputSlot = moOutputSlot;
	}

	public void setMoInputSlot(int moInputSlot) {
		this.moInputSlot = moInputSlot;
	}

	public void setMoMatrixSlot(int moMatrixSlot) {
		this.moMatrixSlot = moMatrixSlot;
	}
}
