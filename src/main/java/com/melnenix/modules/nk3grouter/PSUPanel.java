/*
 * Lets the user switch alarm and PSU detection on or off for one power supply, and shows whether a
 * PSU is detected. Ticking the first box writes the choice into the PSUDetails of the parent's
 * current row, which notifies its observers. The same action shows or hides the read-only detected
 * box to match. setAlarmEnabled and setDetected push model state back into the boxes without
 * touching the model.
 */
package com.melnenix.modules.nk3grouter;

public class PSUPanel extends javax.swing.JPanel {

    private IODetailsPanel parent;

    /** Creates new form PSUPanel */
    public PSUPanel(IODetailsPanel parent) {
        initComponents();
        
        this.parent = parent;
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBoxDetected = new javax.swing.JCheckBox();

        setBackground(new java.awt.Color(255, 255, 255));

        jCheckBox1.setBackground(new java.awt.Color(255, 255, 255));
        jCheckBox1.setText("Alarm/PSU Detection Enabled");
        jCheckBox1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jCheckBoxDetected.setBackground(new java.awt.Color(255, 255, 255));
        jCheckBoxDetected.setText("PSU Detected");
        jCheckBoxDetected.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled so the user cannot toggle it; it only mirrors the value passed to setDetected.
        jCheckBoxDetected.setEnabled(false);
        jCheckBoxDetected.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jCheckBox1)
                    .add(jCheckBoxDetected))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jCheckBox1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jCheckBoxDetected)
                .addContainerGap(43, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The model is updated first, then visibility, both from isSelected at event time. The row
     * lookup goes through the parent on every click.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed

        parent.getData().getPSUDetails( parent.getRow() ).setAlarmEnabled( jCheckBox1.isSelected() );

        jCheckBoxDetected.setVisible( jCheckBox1.isSelected() );

    }//GEN-LAST:event_jCheckBox1ActionPerformed


    public void setAlarmEnabled( boolean isAlarmEnabled ) {

        // JCheckBox.setSelected fires no ActionEvent, so this does not reach
        // jCheckBox1ActionPerformed and nothing is written back to PSUDetails.
        this.jCheckBox1.setSelected( isAlarmEnabled );

        this.jCheckBoxDetected.setVisible( isAlarmEnabled );

    }

    
    public void setDetected( boolean isDetected ) {

        // Visibility is left alone, so a value set while alarms are off stays hidden until
        // setAlarmEnabled(true) is called.
        this.jCheckBoxDetected.setSelected( isDetected );
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBoxDetected;
    // End of variables declaration//GEN-END:variables

}
