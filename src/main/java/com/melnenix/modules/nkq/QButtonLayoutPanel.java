/*
 * Builds the panel editor's row of seventeen QButtons over the panel background, and shows one
 * page of key settings at a time. updateButtonLayout reads each button's mode, text and first
 * assignment for the selected page from the data. It then sets colors and invert flags by mode,
 * marks the off states, and repaints. Selection is shown by toggling a button's selected state and
 * border. addNewMenuDialog asks for a name and color and, on OK, appends a menu to the data.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKButtonLayoutPanel;
import com.melnenix.modules.nkcommon.NKCustomBoxListCellRenderer;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class QButtonLayoutPanel extends NKButtonLayoutPanel implements
        MouseListener, Observer {

    /**
     * The first button's top-left corner in the background panel.
     */
    private static final int X_ORIGIN = 75;
    private static final int Y_ORIGIN = 24;

    private static final int NUM_COLORS = 9;
    private static final int NUM_BUTTONS = 17;

    public QButtonLayoutPanel(QPanelData data) {
        // The button count passed to the superclass must match the count used here for layout and
        // for page offsets.
        super(data, new QBackground(), NUM_BUTTONS);
    }

    // Position the buttons using the supplied layout
    protected void layoutButtons(SpringLayout layout) {
        // The button array is replaced on every layout call. The new buttons start off,
        // unselected, and in the mode the data gives for keys 0 to 16.
        buttons = new QButton[NUM_BUTTONS];
        for (int i = 0; i < NUM_BUTTONS; i++) {
            buttons[i] = new QButton((QPanelData) data);
            
            // Buttons start switched off in both select and default state
            ((QButton)buttons[i]).setDefaultColor(data.getOffColor());
            ((QButton)buttons[i]).setSelectColor(data.getOffColor());
            
            // A button must be added to the panel before its SpringLayout constraints are read.
            backgroundPanel.add(buttons[i]);
            SpringLayout.Constraints labelCons = layout
                    .getConstraints(buttons[i]);
            // Buttons sit side by side with a 1-pixel gap: button i is at x = 75 + i * (button
            // width + 1), so button 0 is at x 75.
            labelCons.setX(Spring.constant(X_ORIGIN + i
                    * (buttons[i].getButtonWidth() + 1)));
            labelCons.setY(Spring.constant(Y_ORIGIN));
            buttons[i].setMode(data.getKeyMode(i));
            buttons[i].setSelected(false);
        }
    }

    public void updateButtonLayout() {
        DebugLog.addMessage("updateButtonLayout()");
        for (int i = 0; i < buttons.length; i++) {
            // Data key index = page * 17 + button. For example, page 2, button 3 reads key 37.
            int mode = data.getKeyMode((selectedPage * NUM_BUTTONS + i));
            int assign1 = data.getKeyAssign((selectedPage * NUM_BUTTONS + i),
                    0);
            String text = data.getKeyText((selectedPage * NUM_BUTTONS + i));

            buttons[i].setMode(mode);
            buttons[i].setDisplayText(text);

            // Mode 13 takes its color from the menu color of the key's first assignment, and
            // inverts only when selected. Other modes get colors and inversion from the per-mode
            // tables in QPanelData. The off flags then compare colors by reference, so a state
            // counts as off only when its color is the same object that getOffColor returns.
            if (mode == 13) {
                ((QButton)buttons[i]).setDefaultColor(data.getMenuColor(assign1));
                ((QButton)buttons[i]).setDefaultInvert(false);
                ((QButton)buttons[i]).setSelectColor(data.getMenuColor(assign1));
                ((QButton)buttons[i]).setSelectInvert(true);
            } else {
                ((QButton)buttons[i]).setDefaultColor(((QPanelData)data).getDefaultColor(mode));
                ((QButton)buttons[i]).setDefaultInvert(((QPanelData)data).getDefaultInvert(mode));
                ((QButton)buttons[i]).setSelectColor(((QPanelData)data).getSelectColor(mode));
                ((QButton)buttons[i]).setSelectInvert(((QPanelData)data).getSelectInvert(mode));
            }

            ((QButton)buttons[i]).setDefaultOff(((QButton)buttons[i]).getDefaultColor() == data.getOffColor());
            ((QButton)buttons[i]).setSelectOff(((QButton)buttons[i]).getSelectColor() == data.getOffColor());

            // The repaint redraws the button with its new mode, text and colors.
            buttons[i].repaint();
        }
    }

    /**
     * Acts on the button at selectedButton and clears its selected state and border.
     */
    public void unhighlightButton(int button) {
        buttons[selectedButton].setSelected(false);
        buttons[selectedButton].setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Marks the selectedButton with a selected state and a 2-pixel light gray border.
     */
    public void highlightButton(int button) {
        buttons[selectedButton].setSelected(true);
        buttons[selectedButton].setBorder(BorderFactory.createLineBorder(
                Color.LIGHT_GRAY, 2));
    }

    /**
     * Returns true only when the user confirms with OK, and only then is the data changed.
     */
    protected boolean addNewMenuDialog() {
        int numMenus = data.getNumMenus();

        // Create menu name panel
        JLabel nameLabel = new JLabel("Menu Label: ");
        // The default name numbers menus from 1, so with three existing menus it suggests "Menu
        // 4".
        JTextField nameText = new JTextField("Menu " + (numMenus + 1), 12);
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(nameLabel);
        namePanel.add(nameText);

        // Create master panel
        JPanel np = new JPanel(new BorderLayout());
        np.add(namePanel, BorderLayout.NORTH);

        // Create menu colour selection panel
        String colorNames[] = data.getColorNames();
        ImageIcon colorIcons[] = data.getColorIcons();
        JLabel colorLabel = new JLabel("Menu Colour:");
        // The combo box items are color indexes 0 to n-1, and the custom renderer shows them using
        // the matching name and icon.
        Integer[] intArray = new Integer[colorNames.length];
        for (int i = 0; i < colorNames.length; i++) {
            intArray[i] = new Integer(i);
        }
        JComboBox colorCombo = new JComboBox(intArray);
        colorCombo.setMaximumRowCount(colorNames.length + 1);
        colorCombo.setRenderer(new NKCustomBoxListCellRenderer(colorNames,
                colorIcons));
        // The color starts at the color of the last existing menu.
        colorCombo.setSelectedIndex(data
                .getMenuColorInteger(numMenus - 1));
        JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        colorPanel.add(colorLabel);
        colorPanel.add(colorCombo);
        np.add(colorPanel, BorderLayout.CENTER);

        // Display Dialog & store results
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(np,
                "Add New Menu", NotifyDescriptor.OK_CANCEL_OPTION);
        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
            // The count is raised before the name and color are stored at the new zero-based index
            // numMenus.
            data.setNumMenus(numMenus + 1);
            data.setMenuName(numMenus, nameText.getText());
            data.setMenuColorInteger(numMenus, new Integer(colorCombo
                    .getSelectedIndex()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the instance's hash code when the object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        System.out.println("QButtonLayout.finalize called."
                + Integer.toHexString(this.hashCode()));

    }

    public void showButtonEditor(int buttonNum) {
    }

    public void hideButtonEditor() {
    }
}
