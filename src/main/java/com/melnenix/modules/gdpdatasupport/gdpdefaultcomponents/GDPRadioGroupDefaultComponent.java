/*
 * Shows a GDPRadioGroup as one radio button per option in a ButtonGroup, so at most one is
 * selected, and the selected button's index is the element's integer value. The constructor lowers
 * a stored index past the last option to the last option, then builds the buttons with the stored
 * index selected. Clicks write the selected index to the element, and update selects the button
 * whose index arrives as the notification argument. Opacity and background changes are passed on
 * to every button.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPRadioGroup;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class GDPRadioGroupDefaultComponent extends GDPDefaultComponent {
    JRadioButton[] buttons;
    private RadioGroupFocusListener fl = new RadioGroupFocusListener();


    public GDPRadioGroupDefaultComponent(GDPRadioGroup data, GDPDataEditor topComp) {
        super(data, topComp, data.getNode());
        initComponents();

        if (data != null) {
            String[] options = data.getOptions();
            buttons = new JRadioButton[options.length];
            DebugLog.addMessage("adding buttons, num="+buttons.length);
            
            //force inbounds
            if(((Integer)data.getValue()).intValue() >= options.length) {
                data.setValue(new Integer(options.length-1), false);
            }
            
            for (int i = 0; i < options.length; i++) {
                JRadioButton button = new JRadioButton(options[i], false);
                button.setToolTipText(getToolTipText());
                int selected = ((Integer)data.getValue()).intValue();
                
                if(selected == i) {
                    button.setSelected(true);
                }
                // Each button's focus listener makes this component's node active.
                button.addFocusListener(fl);
                buttonGroup1.add(button);
                buttons[i] = button;
                button.addActionListener(new ButtonActionListener());
                add(button);
            }
            data.addObserver(this);
        }
    }

    private class RadioGroupFocusListener extends FocusAdapter {
        public void focusGained(FocusEvent e) {
            DebugLog.addMessage("RADIOGROUP focusGained");
            setAsActiveNode();
        }

        public void focusLost(FocusEvent e) {
            DebugLog.addMessage("RADIO GROUP focusLost called");
        }
    }

    private class ButtonActionListener implements ActionListener {

        /**
         * A toggle button's model changes its selection before firing the action, so the scan
         * finds the clicked button and writes its index.
         */
        public void actionPerformed(ActionEvent e) {
            for(int i=0; i<buttons.length; i++) {
                if(buttons[i].isSelected()) {
                    data.setValue(new Integer(i), true);
                    break;
                }
            }
        }
    }

    private void initComponents() {
        buttonGroup1 = new ButtonGroup();

        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

    }
    private ButtonGroup buttonGroup1;

    public void update (Observable o, Object arg) {
        if(o instanceof GDPRadioGroup) {
            // Expects arg to be the new index as an Integer.
            int val = ((Integer)arg).intValue();
            buttons[val].setSelected(true);
        }
        
        
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // buttons is null until the constructor has built them, so earlier calls affect only the
        // panel.
        super.setOpaque(isOpaque);
        if(buttons != null) {
            for(int i=0; i<buttons.length; i++) {
                buttons[i].setOpaque(isOpaque);
            }
        }
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if(buttons != null) {
            for(int i=0; i<buttons.length; i++) {
                buttons[i].setBackground(bg);
            }
        }

    }

}
