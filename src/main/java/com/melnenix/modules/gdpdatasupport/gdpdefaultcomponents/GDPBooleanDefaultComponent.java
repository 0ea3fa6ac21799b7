/*
 * Shows a GDPBoolean element as a check box kept in step both ways: clicks write the state into
 * the element, and its observer notifications set the box. Focus on the box activates the
 * element's node through the base class.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPBoolean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;

public class GDPBooleanDefaultComponent extends GDPDefaultComponent implements Observer{


    public GDPBooleanDefaultComponent(GDPBoolean data, GDPDataEditor topComp){
        super(data, topComp);
        initComponents();
        jCheckBox1.setSelected((Boolean)data.getValue());
        
        this.attachDefaultNodeFocusListener(jCheckBox1);
        
        data.addObserver(this);
        jCheckBox1.setBackground(getBackground());
        
        // Disable checkbox if constant.
        jCheckBox1.setEnabled(!data.isConstant());

    }

    private void initComponents() {
      jCheckBox1 = new JCheckBox();

      // Copies the tooltip the base constructor set from the node's short description; this relies
      // on initComponents running after super.
      jCheckBox1.setToolTipText(getToolTipText());
      setLayout(new BorderLayout());

      jCheckBox1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jCheckBox1ActionPerformed(evt);
         }
      });

      add(jCheckBox1, BorderLayout.CENTER);

   }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        data.setValue(new Boolean(jCheckBox1.isSelected()),true);
    }


    public void update(Observable o, Object arg) {
        // Expects the notification argument to be the new Boolean value.
        jCheckBox1.setSelected((Boolean)arg);
    }

    public void setOpaque(boolean isOpaque){
        super.setOpaque(isOpaque);
        // Checked for null because these overrides can run while the superclass constructor is
        // still running, before jCheckBox1 exists.
        if(jCheckBox1!=null) jCheckBox1.setOpaque(isOpaque);
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        if(jCheckBox1!=null) jCheckBox1.setBackground(bg);
    }

    private JCheckBox jCheckBox1;

}
