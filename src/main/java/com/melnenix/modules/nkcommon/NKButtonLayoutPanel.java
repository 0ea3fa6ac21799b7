package com.melnenix.modules.nkcommon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * The key strip of a panel: the keys of one menu page on the panel's picture, and under it the
 * page controls. Clicking a key selects it (its properties then show); moving past the last menu
 * offers to add one; the page shown can be copied onto another. Keys are stored flat, key
 * page * numButtons + i for button i.
 */
public abstract class NKButtonLayoutPanel extends JPanel implements MouseListener, Observer {

	protected NKPanelData data;
	protected NKBackground backgroundPanel;
	protected NKButton[] buttons;
	protected int selectedPage;
	protected int selectedButton;
	private final int numButtons;
	private final JLabel pageLabel = new JLabel();

	public NKButtonLayoutPanel(NKPanelData data, NKBackground background, int numButtons) {
		super(new BorderLayout());
		this.data = data;
		this.backgroundPanel = background;
		this.numButtons = numButtons;
		setBackground(Color.WHITE);
		SpringLayout layout = new SpringLayout();
		backgroundPanel.setLayout(layout);
		layoutButtons(layout);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addMouseListener(this);
		}
		add(backgroundPanel, BorderLayout.CENTER);
		add(createPageControls(), BorderLayout.SOUTH);
		data.addObserver(this);
		updateButtonLayout();
		highlightButton(selectedButton);
		updatePageLabel();
	}

	private JPanel createPageControls() {
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.setBackground(Color.WHITE);
		JButton previous = new JButton("< Previous Menu");
		JButton next = new JButton("Next Menu >");
		JButton copy = new JButton("Copy Menu To...");
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedPage > 0) {
					showPage(selectedPage - 1);
				}
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedPage + 1 < data.getNumMenus() || addNewMenuDialog()) {
					showPage(selectedPage + 1);
				}
			}
		});
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyPageDialog();
			}
		});
		controls.add(previous);
		controls.add(pageLabel);
		controls.add(next);
		controls.add(copy);
		return controls;
	}

	/** Shows a menu page's keys, the same button selected. */
	public void showPage(int page) {
		unhighlightButton(selectedButton);
		selectedPage = page;
		updateButtonLayout();
		highlightButton(selectedButton);
		updatePageLabel();
		data.setSelectedKey(selectedPage * numButtons + selectedButton);
	}

	private void updatePageLabel() {
		pageLabel.setText("Menu " + (selectedPage + 1) + " of " + data.getNumMenus());
	}

	private void copyPageDialog() {
		NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine("Copy menu " + (selectedPage + 1) + " to menu:",
				"Copy Menu");
		if (DialogDisplayer.getDefault().notify(nd) != NotifyDescriptor.OK_OPTION) {
			return;
		}
		try {
			int dest = Integer.parseInt(nd.getInputText().trim()) - 1;
			if (dest < 0 || dest >= data.getNumMenus()) {
				throw new NumberFormatException();
			}
			data.copyMenuPage(selectedPage, dest, numButtons);
		} catch (NumberFormatException ex) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					"Enter a menu number from 1 to " + data.getNumMenus() + ".", NotifyDescriptor.WARNING_MESSAGE));
		}
	}

	/** Places the buttons on the background, creating the buttons array. */
	protected abstract void layoutButtons(SpringLayout layout);

	/** Shows the keys of the selected page on the buttons. */
	public abstract void updateButtonLayout();

	public abstract void highlightButton(int button);

	public abstract void unhighlightButton(int button);

	/** Asks for a new menu after the last; true if one was added. */
	protected abstract boolean addNewMenuDialog();

	public void showButtonEditor(int buttonNum) {
	}

	public void hideButtonEditor() {
	}

	/** Stops listening to the keys and the data. */
	public void destroy() {
		data.deleteObserver(this);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].removeMouseListener(this);
		}
	}

	public void update(Observable o, Object arg) {
		if (EventQueue.isDispatchThread()) {
			updateButtonLayout();
			updatePageLabel();
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					update(null, null);
				}
			});
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	/** A click on a key selects it. */
	public void mousePressed(MouseEvent e) {
		for (int i = 0; i < buttons.length; i++) {
			if (e.getSource() == buttons[i]) {
				unhighlightButton(selectedButton);
				selectedButton = i;
				highlightButton(selectedButton);
				data.setSelectedKey(selectedPage * numButtons + i);
				showButtonEditor(i);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
