/*
 * Draws one 13-pixel numbered square per bit of the inherited int `selection` and lets the user
 * change them with the mouse. A press records which square is held and whether a drag will switch
 * squares on or off. A drag changes each square the pointer crosses. A release either applies a
 * click to the square under the pointer or, after a drag, only reports the change through
 * `fireChangeEvent`. Painting blits a cached image rebuilt by `recreateImage`, while single
 * squares and the hover outline are drawn both into that cache and straight onto the screen so the
 * two stay in step without a full rebuild.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

/**
 * Corse of the visual component when editing mask values.
 * @noinspection FieldCanBeLocal
 */
public class MaskVisualComponent extends AbstractMaskVisualComponent{
    /**
     * Antialiasing hint added when the cache is rebuilt and when single squares are drawn directly
     * on screen.
     */
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                                   RenderingHints.VALUE_ANTIALIAS_ON);
    private int size;
    private Color focusColor;
	private int dragX, dragY=-1;
    /**
     * Square count and layout: up to 8 fit in one row, 9 to 16 get a 6-pixel gap after the eighth,
     * and more than 16 wrap into a second row.
     */
    private int numBits = 32;
    /**
     * Index of the square under the pointer, outlined in orange, or -1 when there is none.
     */
    private int hoverNum = -1;
    /**
     * Square held down since the press and drawn with the darker image; release resets it to -1.
     */
    private int mouseDownNum = -1;
    /**
     * Chosen at press time as the opposite of the pressed square's state, so one drag either only
     * selects or only deselects.
     */
    private boolean dragTurningOn = false;
    /**
     * When true, `selection` holds a single square index rather than a bit mask; the constructor
     * sets it false.
     */
    private boolean intData = false;
    /**
     * Copied from `allowMultiSel`; when false, each change clears every other bit first, so at
     * most one bit stays set.
     */
    private boolean allowDrag = false;

    private static BufferedImage empty_8;
    private static BufferedImage empty_16;
    private static BufferedImage empty_32;
	private int	lastClicked	= -1;	
	/**
	 * Cached rendering of all squares and labels; null until the first paint or the first
	 * `recreateImage`.
	 */
	private BufferedImage img;
    /**
     * Set when a drag has already changed the selection, so release only fires the change instead
     * of toggling again.
     */
    private boolean changedByDrag = false;
    private SquareButton sqb = SquareButton.getInstance();

    /**
     * Create the component.
     *
     * @param numBits       the number of bits span this component.
     * @param allowMultiSel if true, allows the user to select more than one bit.
     */
    public MaskVisualComponent(int numBits, boolean allowMultiSel){
        this.numBits = numBits;
        intData = false;
        allowDrag = allowMultiSel;
        Dimension dim = getDimension(numBits);
        setPreferredSize(dim);
        init();
    }

    /**
     * Every square sits on a 14-pixel pitch. For example, 8 bits give 8*14+3 = 115 by 17, 16 bits
     * give 233 by 17, and more than 16 give 233 by 33, each grown by 3 for the right and bottom
     * margin.
     */
    private static Dimension getDimension(int numBits){
        int w, h;
        if_: {
            if( numBits <= 8 ) {
                //noinspection PointlessArithmeticExpression
                w = 0+numBits*14+3;
                h = 17;
            } else if( numBits <= 16 ) {
                w = (0+numBits*14)+4+5; // the 8 separator is bigger
                h = 17;
            } else { // should never be more than 32 bits
                w = 233; // two rows of 16
                h = 33;
            }
        }
        // The extra 3 matches the default `startX` and `startY` margin on the left and top.
        return new Dimension(w+3,h+3);
    }

    /**
     * Registers the mouse and key listeners; each call adds another set, so it is meant to run
     * once, from the constructor.
     */
    public void init(){
        Dimension dim = getDimension(numBits);
        setPreferredSize(dim);
        addMouseListener( new mouseListener() );
        addMouseMotionListener( new MouseMotionAdapter(){
            // With multi-select, a square changes only when it differs from `dragTurningOn`, so
            // crossing it twice does not flip it back. With single select, the selection is
            // cleared and only the current square is set.
            public void mouseDragged(MouseEvent me){
                if( isEnabled() ){
                    int val = getNumFromPos(me.getX(), me.getY());
                    boolean hoverPainted=false;
                    if( val >= 0 ){
                        if( allowDrag ){
                            boolean currentlySelected = isSel(val);
                            if( currentlySelected != dragTurningOn ){
                                setSel(val,dragTurningOn);
                                changedByDrag = true;
                            }
                        }else{
                            clearSel();
                            setSel(val,true);
                            changedByDrag = true;
                        }
						// Moves the orange outline from the previous square to this one.
						setHover(hoverNum,false);
                        hoverNum=val;
                        setHover(hoverNum,true);

                        hoverPainted = true;
                    }
                    // The pointer left the squares during a drag (`val` is -1): erase the old
                    // outline and drop the hover index.
                    if( !hoverPainted && hoverNum != val){
						setHover(hoverNum,false);
                        hoverNum=val;
						setHover(hoverNum,true);
                    }
                }
            }

            public void mouseMoved(MouseEvent me){
                if( isEnabled() ){
                    int val = getNumFromPos(me.getX(), me.getY());
                    // The outline is redrawn only when the pointer enters a different square, not
                    // on every pixel of movement.
                    if( hoverNum != val ){
						setHover(hoverNum,false);
                        hoverNum=val;
						setHover(hoverNum,true);
                    }
                }
            }
        });

        addKeyListener( new KeyListener(){
                            public void keyTyped(KeyEvent e){
                            }

                            public void keyReleased(KeyEvent e){
                            }

                            public void keyPressed(KeyEvent e){
                            }
                        }
        );
    }

    private class mouseListener extends MouseAdapter{
        public void mousePressed(MouseEvent me){
            if( isEnabled() ){
                dragY = me.getY();
                dragX = me.getX();
                int val = getNumFromPos(me.getX(), me.getY());
                // `mouseDownNum` is -1 after a release, so a new press always rebuilds the image
                // to show the darker pressed square.
                if( mouseDownNum != val ){
                    mouseDownNum = val;
                    recreateImage();
                    repaint();
                }
                dragTurningOn = isSel(val)?false:true;
                changedByDrag = false;
                // Takes keyboard focus so the key listener receives events.
                requestFocus();
            }
        }

        public void mouseClicked(MouseEvent me){
        }

        public void mouseReleased(MouseEvent e){
            DebugLog.addMessage("Release");
            // The pressed state is cleared before the enabled check so the darker square never
            // sticks.
            mouseDownNum = -1;
            if( !isEnabled() ) return;
            // Plain click. With selection 0b0101, clicking square 1 gives 0b0111 with
            // multi-select, 0b0010 with single select, and 1 in index mode.
            if( !changedByDrag ){
                int val = getNumFromPos(e.getX(), e.getY());
                if( val >= 0 && !changedByDrag && val < numBits){
                    if( !intData ){
                        if( allowDrag ){
                            selection = selection ^ (1<<val);
                        }else{
                            selection = 1<<val;
                        }
                    }else{
                        selection = val;
                    }
                    flushSelection();
                }
            }else{
                // The drag already changed the bits square by square, so only listeners need
                // notifying.
                flushSelection();
            }
            // A full rebuild restores the pressed square to its normal image.
            recreateImage();
            repaint();
        }

        public void mouseExited(MouseEvent e){
			setHover(hoverNum,false);
            hoverNum=-1;
            recreateImage();
            repaint();
        }
    }

    /**
     * Top-left of the first square, shared by hit testing, drawing and `setCenterValues`.
     */
    int startX = 3, startY = 3;

    /**
     * Maps a point to a square index. For example, x=50, y=8 gives column (50-3)/14 = 3 and y-3 =
     * 5 < 15, so index 3. Offsets 15 to 29 select the second row, adding 16. Indices at or beyond
     * `numBits` return -1.
     */
    private int getNumFromPos(int x, int y){
        int retVal=-1;
        if (x>=0 && y >=0){
            int col = getColFromX(x);
            if( col != -1 ){
                y -= startY;
                if( y < 15){
                    retVal = col;
                }else if (y < 30){
                    retVal = col+16;
                }
            }
            if( retVal>=numBits ) return -1;
            return retVal;
        } else {
            return -1;
        }
    }

    /**
     * The first 8 columns start at `startX`; beyond 112 the 6-pixel gap is removed first. For
     * example, x=124 gives (121-6)/14 = 8. Points left of `startX` count as column 0, and points
     * at 230 or beyond return -1.
     */
    private int getColFromX(int x){
            x -= startX;
            if( x < 0 ) return 0;

            if( x < 112 )
                return ((int)(x/14));
            else if ( x < 230 )
                return ((int)((x-6)/14));
            else
                return -1;
    }

	public Dimension getMinimumSize(){
		return getPreferredSize();
	}

	BufferedImage bi;Graphics2D big;
	/**
	 * Labels are 1-based: square i shows i+1. Offsets place text inside the square laid out by
	 * `drawSingleSquare`. For example, i=8 uses 6+4.7 = 10.7 because its square is shifted by the
	 * gap and "9" is one digit, while two-digit labels start closer to the square's edge.
	 */
	private void drawSingleNumber(Graphics2D big, int i){
		big.setFont(new Font("Arial", 0, 8));
		if( isEnabled() ){
			if( isSel(i) ){
				big.setColor(Color.BLACK);
			}else{
				big.setColor(Color.DARK_GRAY);
			}
		}else{
			big.setFont(new Font("Arial", 0, 8));
			big.setColor(Color.DARK_GRAY);
		}
		if( i < 8 ){
			big.drawString(Integer.toString(i+1),startX+i*14+4.7f,startY+10);
		}else if(i == 8 ){
			big.drawString(Integer.toString(i+1),startX+i*14+10.7f,startY+10);
		}else if(i < 16 ){
			big.drawString(Integer.toString(i+1),startX+i*14+8.0f,startY+10);
		}else if(i < 24 ){
			big.drawString(Integer.toString(i+1),startX+(i-16)*14+2.0f,startY+26);
		}else{
			big.drawString(Integer.toString(i+1),startX+(i-16)*14+8.0f,startY+26);
		}
	}

	private void drawNumbers(Graphics2D big){
		big.setColor(Color.DARK_GRAY);
		for(int i=0;i<numBits;i++){
			drawSingleNumber(big,i);
		}
	}

	/**
	 * Redraws one square and its label in both the cache and the live graphics, avoiding a full
	 * rebuild; does nothing before the cache exists.
	 */
	private void updateSingleSquare(int i){
		if( img != null ){
			Graphics2D g2 = (Graphics2D) getGraphics();
			g2.addRenderingHints(AALIAS);
			Graphics2D imgG = (Graphics2D) img.getGraphics();
			drawSingleSquare(imgG,i);
			drawSingleSquare(g2,i);
			drawSingleNumber(imgG,i);
			drawSingleNumber(g2,i);
			imgG.dispose();
			g2.dispose();
		}
	}


	/**
	 * Draws a 12x12 outline, orange when on and blue when off, on screen and in the cache. The
	 * position comes from `hoverNum`, and every caller passes `hoverNum` as `val`.
	 */
	private void setHover(int val, boolean on){
		if( img != null && val >= 0 && val < numBits){
			int x,y;
			int i = hoverNum;
			if( i < 8 ){
				x = startX+i*14;
				y = startY;
			}else if(i < 16 ){
				x = startX+i*14+6;
				y = startY;
			}else if(i < 24 ){
				x = startX+(i-16)*14;
				y = startY+16;
			}else{
				x = startX+(i-16)*14+6;
				y = startY+16;
			}
			Graphics srcG = getGraphics();
			Graphics bufG = img.getGraphics();

			if( on ) {
				srcG.setColor(Color.ORANGE);
				bufG.setColor(Color.ORANGE);
			}else{
				srcG.setColor(new Color(57,128,244));
				bufG.setColor(new Color(57,128,244));
			}

			srcG.drawRect(x,y,12,12);		bufG.drawRect(x,y,12,12);
			srcG.dispose();
			bufG.dispose();

		}
	}

    /**
     * Chooses among six images (pressed selected, pressed, selected, plain, and the two disabled
     * states). For example, i=20 lands at x = 3+4*14 = 59, y = 3+16 = 19.
     */
    private void drawSingleSquare(Graphics2D big, int i){
        BufferedImage sqimg;
        if( isEnabled() ){
            if( i==mouseDownNum ){
                if( isSel(i) ){
                    sqimg = sqb.litDarkImage;
                }else{
                    sqimg = sqb.dark;
                }
            }else{
                if( isSel(i) ){
                    sqimg = sqb.lit;
                }else{
                    sqimg = sqb.square;
                }
            }
        } else {
            if( isSel(i) ){
                sqimg = sqb.disabledLit;
            }else{
                sqimg = sqb.disabledSqaure;
            }

        }
        int x,y;
        if( i < 8 ){
            x = startX+i*14;
            y = startY;
        }else if(i < 16 ){
            x = startX+i*14+6;
            y = startY;
        }else if(i < 24 ){
            x = startX+(i-16)*14;
            y = startY+16;
        }else{
            x = startX+(i-16)*14+6;
            y = startY+16;
        }

        big.drawImage(sqimg,x,y,x+13,y+13,0,0,13,13,this);
    }

	private void drawSquares(Graphics2D big, int numBits){
        for(int i=0;i<numBits;i++){
			drawSingleSquare(big,i);
		}
	}

	/**
	 * Walks bits upward until `selection` reaches 0, clearing each set bit and redrawing its
	 * square. For example, 0b1010 redraws squares 1 and 3 and stops after bit 3.
	 */
	private  void clearSel() {
		int bitnum=0;
		int bit = 1;
		while(selection != 0){
			if( (selection&bit) != 0 ) {
				selection = selection&~bit;
				updateSingleSquare(bitnum);
			}
			bitnum++;
			bit <<= 1;
		}
	}

	/**
	 * In mask mode this sets or clears bit i; in index mode only selecting does anything, storing
	 * i and redrawing the previous index. No change event fires here; release fires it.
	 */
	private  void setSel(int i, boolean sel) {
		if( !intData ){
			if( sel ) selection |= (1<<i);
			else selection = selection&~(1<<i);
		}else{
			if( sel ){
				int oldSelection = selection;
				selection = i;
				updateSingleSquare(oldSelection);
			}
		}
		updateSingleSquare(i);
	}

	private  boolean isSel(int i) {
		if( !intData ){
			return ((1<<i&selection)!=0);
		}else{
			return (selection == i );
		}
	}

	/**
	 * Notifies listeners through the inherited `fireChangeEvent`.
	 */
	private void flushSelection(){
		fireChangeEvent();
	}

	/**
	 * Rebuilds the whole cache at the `getDimension` size, drawing squares first so the labels
	 * land on top.
	 */
	protected void recreateImage(){
		Dimension compDim = getDimension(numBits);
		img = new BufferedImage(compDim.width,compDim.height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		g2.addRenderingHints(AALIAS);
        if( hasFocus() ){
        }
		drawSquares(g2,numBits);
		drawNumbers(g2);
		g2.dispose();
	}
	
	/**
	 * Centers the squares in w by h. For example, 8 bits in 118x20 give compw=111 and comph=13, so
	 * startX = (int)(59-55.5) = 3 and startY = (int)(10-6.5) = 3. It logs the values when `startX`
	 * was -1 on entry.
	 */
	private void setCenterValues(int w, int h){
		boolean print =(startX == -1);
		int compw,comph;
		if( numBits <= 8 ){
			comph= 13;
			//noinspection PointlessArithmeticExpression
			compw = (0+numBits*14)-1;
		} else if( numBits <= 16 ) {
			comph = 13;
			compw = 117+(numBits-8)*14-1;
		} else { // should never be more than 32 bits
			comph = 30;
			compw = 229;
		}
		startX = (int)(w/2f- compw/2f);
		startY = (int)(h/2f- comph/2f);
		if( print ) DebugLog.addMessage("w="+w+", h="+h+" | cW="+compw+", cH="+comph+" | x="+startX+", y="+startY);
	}

    /**
     * Replaces the whole value and repaints without calling `fireChangeEvent`, so programmatic
     * changes are not reported to listeners.
     */
    public void setSelection(int selection){
        this.selection = selection;
        recreateImage();
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
		super.paintComponent(g);
        // The cache is built lazily on the first paint.
        if( img == null ){
            recreateImage();
        }
		g.drawImage(img,0,0,this);
    }

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Rebuilds so the disabled or enabled images show. Before the first paint, nothing needs
		// rebuilding because the first paint builds the cache anyway.
		if( img != null ){
			recreateImage();
			repaint();
		}

	}
}
