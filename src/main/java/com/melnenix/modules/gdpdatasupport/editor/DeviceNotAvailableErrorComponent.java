/*
 * Window-system component that shows the UIManager error icon beside a fixed message saying the
 * device has been removed, in a left-aligned flow layout. It is never persisted.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.openide.windows.CloneableTopComponent;

public class DeviceNotAvailableErrorComponent extends CloneableTopComponent {
   private Icon warningIcon = UIManager.getIcon("OptionPane.errorIcon");  // NOI18N
    private JLabel jLabel1;
    private JLabel jLabel2;
    
    
    public DeviceNotAvailableErrorComponent() {
        initComponents();
        
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        jLabel1.setIcon(warningIcon);
        // Sizes the icon label to exactly the icon's width and height.
        jLabel1.setPreferredSize(new Dimension(warningIcon.getIconWidth(), warningIcon.getIconHeight()));
        add(jLabel1);
        
        jLabel2.setText("This device has been removed from the system.");
        
        add(jLabel2);
        
    }
    
    public int getPersistenceType() {
        // PERSISTENCE_NEVER stops the window system from saving this component and restoring it
        // between sessions.
        return CloneableTopComponent.PERSISTENCE_NEVER;
    }
    
    private void initComponents() {

    }
    
}
