package com.melnenix.modules.nk3grouter;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A control (CPU) card: whether it is the master, and the forced swap-over to the other card.
 */
public class CPUPanel extends JPanel {

	private final IODetailsPanel parent;
	private final JLabel master = new JLabel();
	private final JToggleButton swapOver = new JToggleButton("Force CPU Swap-Over");

	public CPUPanel(IODetailsPanel parent) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.parent = parent;
		setBackground(Color.WHITE);
		add(master);
		add(swapOver);
		swapOver.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CPUPanel.this.parent.getData().setForceCPUSwapOver(swapOver.isSelected());
			}
		});
	}

	/** Shows this card's state and the router's swap-over flag. */
	public void setCard(CPUCardDetails details) {
		master.setText(details.isMaster() ? "Master card" : "Standby card");
		swapOver.setSelected(parent.getData().getForceCPUSwapOver());
	}
}
