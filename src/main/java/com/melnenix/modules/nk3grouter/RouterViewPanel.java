/*
 * Shows the router picture beside three detail panels (input, matrix, output) placed at fixed
 * pixel positions, all inside one scroll pane and sharing one RouterData. A mouse release on the
 * picture asks the background to resolve the clicked slot, copies the input, output and matrix
 * slots into the detail panels, and fires a "slot" property change. The slot setters go the other
 * way, pushing a slot into both the detail panel and the background, and reloadData reapplies the
 * current slots.
 */
package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.editor.ScrollableJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.Timer;

public class RouterViewPanel extends JPanel implements MouseListener, Observer {
	protected NK3GRouterBackground backgroundPanel;
	private JPanel lowerPanel;
	private JPanel tmpPanel;
	private JScrollPane tmpScroll;
	private boolean mousePress;
	private Timer timer;
	/**
	 * Last slots taken from the background or from the setters; the getters return these.
	 */
	private int outputSlot, inputSlot, matrixSlot;
	private DetailsPanel outputPanel;
	private DetailsPanel inputPanel;
	private DetailsPanel matrixPanel;
	private RouterData data;
	
	/**
	 * The background is built before init because createBackgroundPanel and the layout both use
	 * it.
	 */
	public RouterViewPanel (RouterData data) {
		this.data = data;
		backgroundPanel = new NK3GRouterBackground(data);
		init();


	}

	private void init() {

		setBackground(java.awt.Color.WHITE);
		setLayout(new BorderLayout());
		setOpaque(true);
		
		createBackgroundPanel();
		// Holds the picture at WEST and the side panel at CENTER; collapseBackground and
		// expandBackground rearrange these two children.
		tmpPanel = new ScrollableJPanel();
		tmpPanel.setLayout(new BorderLayout());
		tmpPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		tmpPanel.setBackground(java.awt.Color.WHITE);
		tmpPanel.add(backgroundPanel, BorderLayout.WEST );
		
		inputPanel = new InputDetailsPanel(data);
		matrixPanel = new MatrixDetailsPanel(data);
		matrixPanel.add(new JLabel("middle"));
		outputPanel = new OutputDetailsPanel(data);
		// These preferred sizes feed the setBounds calls below: input spans y 22 to 258, matrix
		// 264 to 406 and output 411 to 651.
		inputPanel.setPreferredSize(new Dimension(400,236));
		matrixPanel.setPreferredSize(new Dimension(400,142));
		outputPanel.setPreferredSize(new Dimension(400,240));
		
		// Details panels are placed at fixed positions beside the router image.
		JPanel sidePanel = new JPanel(null);
		lowerPanel = sidePanel;
		sidePanel.setBackground(java.awt.Color.WHITE );
		sidePanel.getInsets();
		Dimension size = inputPanel.getPreferredSize();
		inputPanel.setBounds(0, 22,
                size.width, size.height);
		size = matrixPanel.getPreferredSize();
		
		matrixPanel.setBounds(5, 264,
                size.width, size.height);
		
		size = outputPanel.getPreferredSize();
		outputPanel.setBounds(0, 411,
                size.width, size.height);
		
        sidePanel.add(inputPanel);
        sidePanel.add(matrixPanel);
        sidePanel.add(outputPanel);
        sidePanel.setPreferredSize(new Dimension(410,100));
        
        tmpPanel.add(sidePanel, BorderLayout.CENTER);
		tmpScroll = new JScrollPane(tmpPanel);
		tmpScroll.setBorder(BorderFactory.createEmptyBorder());
		add(tmpScroll);
		// Width is the picture width plus the 410-pixel side panel width set above.
		setSize(backgroundPanel.getWidth()  + 410
				, backgroundPanel.getHeight()
				);
	}
	
	/**
	 * Removing the mouse listener is the only cleanup done here.
	 */
	public void destroy() {
		removeBackgroundPanel();
	}
	private void createBackgroundPanel() {
			SpringLayout layout = new SpringLayout();
			backgroundPanel.setLayout(layout);
			backgroundPanel.setBackground(Color.WHITE);
			backgroundPanel.addMouseListener(this);
			

	}
	private void removeBackgroundPanel() {
		backgroundPanel.removeMouseListener(this);
	}
	
	/**
	 * Drops the picture and moves the side panel to NORTH; no revalidate is called here, so the
	 * caller needs to revalidate for Swing to show the new layout.
	 */
	public void collapseBackground() {
		tmpPanel.remove(backgroundPanel);
		tmpPanel.remove(lowerPanel);
		tmpPanel.add(lowerPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Puts the picture at NORTH, not at WEST as init does, so the expanded layout is stacked
	 * vertically rather than side by side.
	 */
	public void expandBackground() {
		tmpPanel.remove(lowerPanel);
		tmpPanel.add(backgroundPanel, BorderLayout.NORTH);
		tmpPanel.add(lowerPanel, BorderLayout.CENTER);
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * setSlotFromCoords must run first so the three getters below return the slots for this click;
	 * all three panels are updated even if only one slot changed.
	 */
	public void mouseReleased(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		backgroundPanel.setSlotFromCoords(x,y,true);
		backgroundPanel.repaint();
		outputSlot = backgroundPanel.getOutputSlot();
		outputPanel.setSlot(outputSlot);
		
		inputSlot = backgroundPanel.getInputSlot();
		inputPanel.setSlot(inputSlot);
		
		matrixSlot = backgroundPanel.getMatrixSlot();
		matrixPanel.setSlot(matrixSlot);
		
		// With both old and new values null, Swing fires the event every time, so listeners must
		// read the slots through the getters.
		firePropertyChange("slot", null, null);
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	boolean panelInFocus = false;

	@Override
	public void update(Observable o, Object arg) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	
	public int getOutputSlot() {
		return outputSlot;
	}

	/**
	 * Re-applies the current slots so each detail panel and the background refresh from
	 * RouterData.
	 */
	public void reloadData() {
		setOutputSlot (getOutputSlot() );
		setInputSlot( getInputSlot() );
		setMatrixSlot( getMatrixSlot() );
	}

	/**
	 * Keeps the field, the detail panel and the background in step, but unlike mouseReleased fires
	 * no "slot" event.
	 */
	public void setOutputSlot(int outputSlot) {
		this.outputSlot = outputSlot;
		outputPanel.setSlot(outputSlot);
		backgroundPanel.setOutputSlot (outputSlot);
	}

	public int getInputSlot() {
		return inputSlot;
	}

	public void setInputSlot(int inputSlot) {
		this.inputSlot = inputSlot;
		inputPanel.setSlot(inputSlot);
		backgroundPanel.setInputSlot( inputSlot);
	}

	public int getMatrixSlot() {
		return matrixSlot;
	}

	public void setMatrixSlot(int matrixSlot) {
		this.matrixSlot = matrixSlot;
		matrixPanel.setSlot(matrixSlot);
		backgroundPanel.setMatrixSlot( matrixSlot);
	}
	
	public void paintComponents ( Graphics g) {
		super.paintComponents(g);
	}

}
