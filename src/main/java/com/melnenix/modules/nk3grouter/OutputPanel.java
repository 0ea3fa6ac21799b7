/*
 * Shows and edits the output settings of one router card slot: three mask components for reclocker
 * enabled, auto data rate and manual data rate, and a status mask for lock state with SD and HD
 * lights beside it. Edits flow outward. Each editable mask's change listener calls a handler,
 * which looks up the output card details for the parent's current slot and stores the new
 * selection there. Values flow inward through setReclockOn, setAuto, setManualDataRate and
 * setLocked, which only push numbers into the components. Nothing is cached here, so the parent
 * DetailsPanel must be able to answer getData() and getSlot() whenever a mask changes.
 */
package com.melnenix.modules.nk3grouter;

import com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.RoundLight;

import javax.swing.ImageIcon;

public class OutputPanel extends javax.swing.JPanel {


    /**
     * Queried for getData() and getSlot() on every edit, so each handler writes to whatever slot
     * the parent reports at that moment.
     */
    private DetailsPanel parent;
    

    public OutputPanel(DetailsPanel parent) {
        // Listeners are wired inside initComponents before parent is stored, so a change event
        // fired during initComponents would find parent still null.
        initComponents();
        this.parent = parent;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        jLabelReclockOn = new javax.swing.JLabel();
        jLabelAuto = new javax.swing.JLabel();
        jLabelManualDataRate = new javax.swing.JLabel();
        jLabelLocked = new javax.swing.JLabel();
        // The three editable masks are built with the same arguments, 8 and true, so they share
        // one shape; the lock display is a different type, StatusMask.
        maskComponentReclockOn = new com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent(8, true);
        maskComponentAuto = new com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent(8, true);
        maskComponentManualDataRate = new com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent(8, true);
        statusMaskLocked = new com.melnenix.modules.nk3grouter.mask.StatusMask();
        // The SD and HD labels get the two RoundLight images, lit and litBlue, as icons here and
        // their text later, so each shows a light followed by its text.
        jLabelSD = new javax.swing.JLabel(new ImageIcon( RoundLight.getInstance().lit));
        jLabelHD = new javax.swing.JLabel(new ImageIcon( RoundLight.getInstance().litBlue));

        setBackground(new java.awt.Color(255, 255, 255));
        jLabelReclockOn.setText("Reclocker Enabled:");

        jLabelAuto.setText("Auto Data Rate:");

        jLabelManualDataRate.setText("Manual Data Rate HD:");

        jLabelLocked.setText("Locked:");

        // Each editable mask forwards its ChangeEvent to a private handler below, which writes the
        // mask's current selection into the card model.
        maskComponentReclockOn.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                maskComponentReclockOnStateChanged(evt);
            }
        });

        // The empty inner layout gives the mask a preferred size of 118 by 20 pixels, with minimum
        // 0 and unbounded maximum; the outer layout then pins it at that preferred size.
        org.jdesktop.layout.GroupLayout maskComponentReclockOnLayout = new org.jdesktop.layout.GroupLayout(maskComponentReclockOn);
        maskComponentReclockOn.setLayout(maskComponentReclockOnLayout);
        maskComponentReclockOnLayout.setHorizontalGroup(
            maskComponentReclockOnLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 118, Short.MAX_VALUE)
        );
        maskComponentReclockOnLayout.setVerticalGroup(
            maskComponentReclockOnLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        maskComponentAuto.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                maskComponentAutoStateChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout maskComponentAutoLayout = new org.jdesktop.layout.GroupLayout(maskComponentAuto);
        maskComponentAuto.setLayout(maskComponentAutoLayout);
        maskComponentAutoLayout.setHorizontalGroup(
            maskComponentAutoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 118, Short.MAX_VALUE)
        );
        maskComponentAutoLayout.setVerticalGroup(
            maskComponentAutoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        maskComponentManualDataRate.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                maskComponentManualDataRateStateChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout maskComponentManualDataRateLayout = new org.jdesktop.layout.GroupLayout(maskComponentManualDataRate);
        maskComponentManualDataRate.setLayout(maskComponentManualDataRateLayout);
        maskComponentManualDataRateLayout.setHorizontalGroup(
            maskComponentManualDataRateLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 118, Short.MAX_VALUE)
        );
        maskComponentManualDataRateLayout.setVerticalGroup(
            maskComponentManualDataRateLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        // The same 118 by 20 preferred size as the editable masks, so the Locked row lines up with
        // the other rows.
        org.jdesktop.layout.GroupLayout statusMaskLockedLayout = new org.jdesktop.layout.GroupLayout(statusMaskLocked);
        statusMaskLocked.setLayout(statusMaskLockedLayout);
        statusMaskLockedLayout.setHorizontalGroup(
            statusMaskLockedLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 118, Short.MAX_VALUE)
        );
        statusMaskLockedLayout.setVerticalGroup(
            statusMaskLockedLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jLabelSD.setText("SD");

        jLabelHD.setText("HD");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Two columns: labels right-aligned in the first and components left-aligned in the
        // second. The manual data rate label gets a small extra gap after it. The Locked row adds
        // the SD and HD lights after statusMaskLocked. A growable gap of at least 14 pixels closes
        // every row on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(jLabelManualDataRate)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                    .add(jLabelAuto)
                    .add(jLabelLocked)
                    .add(jLabelReclockOn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(maskComponentReclockOn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(statusMaskLocked, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelSD)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelHD))
                    .add(maskComponentAuto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(maskComponentManualDataRate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        // Rows run top to bottom as Reclocker Enabled, Locked, Auto Data Rate, then Manual Data
        // Rate HD. The SD and HD lights share a baseline and sit beside the lower three rows,
        // starting level with Locked. SD is fixed at 20 pixels tall.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(maskComponentReclockOn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabelReclockOn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabelSD, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabelHD))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(statusMaskLocked, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabelLocked))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabelAuto)
                            .add(maskComponentAuto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(maskComponentManualDataRate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabelManualDataRate))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The event argument is unused; the value is read straight from maskComponentAuto and stored
     * in the output card details of the parent's current slot.
     */
    private void maskComponentAutoStateChanged(javax.swing.event.ChangeEvent evt){//GEN-FIRST:event_maskComponentAutoStateChanged
        this.parent.getData().getOutputCardDetails(this.parent.getSlot()).setAuto(maskComponentAuto.getSelection());
        
    }//GEN-LAST:event_maskComponentAutoStateChanged

    /**
     * Same lookup chain as the auto handler, but the manual mask's selection goes to
     * setDataRateProg on the card details.
     */
    private void maskComponentManualDataRateStateChanged(javax.swing.event.ChangeEvent evt){//GEN-FIRST:event_maskComponentManualDataRateStateChanged
        this.parent.getData().getOutputCardDetails(this.parent.getSlot()).setDataRateProg(maskComponentManualDataRate.getSelection());
    }//GEN-LAST:event_maskComponentManualDataRateStateChanged

    /**
     * Stores the reclocker mask's selection through setReclockOn on the current slot's output card
     * details.
     */
    private void maskComponentReclockOnStateChanged(javax.swing.event.ChangeEvent evt){//GEN-FIRST:event_maskComponentReclockOnStateChanged
        this.parent.getData().getOutputCardDetails(this.parent.getSlot()).setReclockOn(maskComponentReclockOn.getSelection());
    }//GEN-LAST:event_maskComponentReclockOnStateChanged



    /**
     * Only updates the component. Any ChangeEvent the mask fires from this call reaches
     * maskComponentManualDataRateStateChanged and writes the same value back to the card details.
     */
    public void setManualDataRate(int dataRate) {
        this.maskComponentManualDataRate.setSelection(dataRate);
    }

    /**
     * Like setManualDataRate: any change event raised by setSelection is routed to
     * maskComponentAutoStateChanged and stored in the model.
     */
    public void setAuto(int auto) {
        this.maskComponentAuto.setSelection(auto);
    }

    /**
     * Any change event from this setSelection call goes through maskComponentReclockOnStateChanged
     * to the current slot's details.
     */
    public void setReclockOn(int reclockOn) {
        this.maskComponentReclockOn.setSelection(reclockOn);
    }

    /**
     * locked goes to the status mask's selection and rate to its value, in that order. Neither is
     * written to the model, because statusMaskLocked has no listener.
     */
    public void setLocked ( int locked, int rate ) {
        this.statusMaskLocked.setSelection(locked);
        this.statusMaskLocked.setValue(rate);
    }

    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel jLabelAuto;
    private javax.swing.JLabel jLabelHD;
    private javax.swing.JLabel jLabelLocked;
    private javax.swing.JLabel jLabelManualDataRate;
    private javax.swing.JLabel jLabelReclockOn;
    private javax.swing.JLabel jLabelSD;
    private com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent maskComponentAuto;
    private com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent maskComponentManualDataRate;
    private com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents.MaskVisualComponent maskComponentReclockOn;
    /**
     * Display-only: no listener is attached, so within this class it changes only through
     * setLocked.
     */
    private com.melnenix.modules.nk3grouter.mask.StatusMask statusMaskLocked;
    // End of variables declaration//GEN-END:variables
}
