/*
 * Lays out the 40 key buttons of the panel editor over the background image and refreshes their
 * mode and caption from the shared panel data. layoutButtons places two rows of 20 buttons at
 * fixed SpringLayout offsets. updateButtonLayout rereads each button's mode and text for the
 * currently selected page. addNewMenuDialog asks for a name and appends a menu to the data.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKButtonLayoutPanel;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class MButtonLayoutPanel  extends NKButtonLayoutPanel implements MouseListener, Observer
{
	private static final int X_ORIGIN = 82;
	private static final int Y_ORIGIN1 = 13;
	private static final int Y_ORIGIN2 = 49;
	private static final int NUM_BUTTONS = 40;

	public MButtonLayoutPanel(MPanelData data) {
		super(data,new MBackground(), NUM_BUTTONS );
	}

	protected   void layoutButtons(SpringLayout layout) {
		buttons= new MButton[NUM_BUTTONS];
		int    buttonNum=0;
		SpringLayout.Constraints labelCons;

		// Row i picks the y origin, and column j steps x by the button width plus 3 pixels. With
		// 30-pixel buttons, column 2 sits at 82 + 2 * 33 = 148.
		for (int i=0;i<2;i++) {
			for (int j=0;j<20;j++) {
				buttons[buttonNum]= new MButton((MPanelData)data);
				backgroundPanel.add(buttons[buttonNum]);
				labelCons = layout.getConstraints(buttons[buttonNum]);
				labelCons.setX(Spring.constant(X_ORIGIN+(j*(buttons[buttonNum].getButtonWidth()+3))));
				if (i==0) labelCons.setY(Spring.constant(Y_ORIGIN1));
				else labelCons.setY(Spring.constant(Y_ORIGIN2));
				// buttonNum is used without a page offset, so the initial modes come from keys 0
				// to 39.
				buttons[buttonNum].setMode(data.getKeyMode(buttonNum));
				buttonNum++;
			}
		}
	}

	public void updateButtonLayout() {

		DebugLog.addMessage("updateButtonLayout()");
		for (int i = 0; i < buttons.length; i++) {
			// Key index is page * 40 + button; for example, page 1 button 5 reads key 45.
			int mode = data.getKeyMode((selectedPage * NUM_BUTTONS) + i);
			data.getKeyAssign((selectedPage * NUM_BUTTONS) + i,0);

			String text = data.getKeyText((selectedPage * NUM_BUTTONS) + i);

			((MButton)buttons[i]).setMode(mode);
			((MButton)buttons[i]).setDisplayText(text);
			buttons[i].repaint();
		}
	}

	/**
	 * Both methods ignore their argument and act on selectedButton, so that field must already
	 * name the intended button.
	 */
	public void unhighlightButton(int button) {
		buttons[selectedButton].setSelected(false);
	}
	public void highlightButton(int button) {
		buttons[selectedButton].setSelected(true);
	}

	
	protected boolean addNewMenuDialog() {
		int numMenus = data.getNumMenus();
		JLabel nameLabel = new JLabel("Menu Label: ");
		// The default name uses the current count, e.g. "Menu3" when three menus exist, which is
		// also the index the new menu takes.
		JTextField nameText = new JTextField("Menu" + numMenus,12);	
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		namePanel.add(nameLabel);
		namePanel.add(nameText);

		JPanel np = new JPanel(new BorderLayout());
		np.add(namePanel,BorderLayout.NORTH);

		NotifyDescriptor nd = new NotifyDescriptor.Confirmation(np,"Add New Menu",JOptionPane.OK_CANCEL_OPTION);

		// Returns true only when OK is chosen; cancelling or closing the dialog leaves the data
		// unchanged and returns false.
		if(DialogDisplayer.getDefault().notify(nd)==NotifyDescriptor.OK_OPTION)
		{
			data.setNumMenus(numMenus + 1);
			data.setMenuName(numMenus, nameText.getText());

			return true;
		}
		return false;

	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("MButtonLayout.finalize called."+Integer.toHexString(this.hashCode()));
	}
}
