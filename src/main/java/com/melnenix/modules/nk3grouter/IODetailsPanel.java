package com.melnenix.modules.nk3grouter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The details of the card in a slot of the input row (row 0) or the output row (row 1): a title,
 * the card's temperature, family-device, revision and serial, and below them a panel for what
 * that kind of card has. Subclasses fill it in updateData, called on every slot change.
 */
public abstract class IODetailsPanel extends DetailsPanel {

	private int row;
	private final JLabel title = new JLabel();
	private final ThermometerPanel thermometer = new ThermometerPanel();
	private final JLabel deviceNum = new JLabel();
	private final JLabel revision = new JLabel();
	private final JLabel serial = new JLabel();
	private final JPanel deviceDetails = new JPanel(new GridLayout(3, 2, 4, 2));
	private final JPanel detailsHolder = new JPanel(new BorderLayout());

	public IODetailsPanel(RouterData data) {
		super(data);
		setLayout(new BorderLayout(6, 6));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		deviceDetails.setBackground(Color.WHITE);
		deviceDetails.add(new JLabel("Family-Device:"));
		deviceDetails.add(deviceNum);
		deviceDetails.add(new JLabel("Revision:"));
		deviceDetails.add(revision);
		deviceDetails.add(new JLabel("Serial:"));
		deviceDetails.add(serial);
		detailsHolder.setBackground(Color.WHITE);
		JPanel center = new JPanel(new BorderLayout(4, 4));
		center.setBackground(Color.WHITE);
		center.add(deviceDetails, BorderLayout.NORTH);
		center.add(detailsHolder, BorderLayout.CENTER);
		add(title, BorderLayout.NORTH);
		add(thermometer, BorderLayout.WEST);
		add(center, BorderLayout.CENTER);
		addPropertyChangeListener("slot", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateData();
			}
		});
	}

	/** 0 for the input row, 1 for the output row. */
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/** Shows the card in the current slot. */
	protected abstract void updateData();

	public void setTitle(String text) {
		title.setText(text);
	}

	/** Puts the card kind's own panel below the common details, in place of the previous one. */
	public void addDetailsPanel(JPanel panel) {
		detailsHolder.removeAll();
		detailsHolder.add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void visibleDeviceDetails(boolean visible) {
		deviceDetails.setVisible(visible);
	}

	/**
	 * The temperature and identity of the card; an absent card gets the title prefix with "Card
	 * Not Present" and nothing else.
	 */
	public void updateCommonComps(RouterCardDetails details, String titlePrefix, boolean present) {
		thermometer.setTemp(details.getTemp());
		if (present) {
			deviceNum.setText(details.getFamilyNum() + "-" + details.getDeviceNum());
			revision.setText(String.valueOf(details.getHardwareRevision()));
			serial.setText(details.getSerialNum());
		} else {
			setTitle(titlePrefix + "Card Not Present");
			deviceNum.setText("");
			revision.setText("");
			serial.setText("");
			visibleDeviceDetails(false);
			detailsHolder.removeAll();
			revalidate();
			repaint();
		}
	}
}
