/*
 * Shows the status of one matrix card of the router: its temperature, title, family and device
 * numbers, hardware revision, serial number and whether it is the primary card. Whenever the panel
 * fires a property change, updateData reads the MatrixCardDetails for the current slot from the
 * shared RouterData and fills the labels. It then calls visibleComps, which shows the primary and
 * swap-over controls only for a card that is present. The swap-over toggle writes its state back
 * into the same RouterData and shows a note that the swap is applied on submit.
 */
package com.melnenix.modules.nk3grouter;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MatrixDetailsPanel extends DetailsPanel
{
   public MatrixDetailsPanel(RouterData data)
   {
      super(data);
      initComponents();
      // The note starts hidden because the toggle starts unselected; it is shown only while the
      // toggle is selected and the card is present.
      jLabelNote.setVisible(false);
   }
   
   /**
    * Must run after initComponents, since it writes into the components created there. It reads
    * the details afresh on each call, so it reflects whatever slot getSlot returns at the moment a
    * property change triggers it.
    */
   private void updateData()
   {
      MatrixCardDetails details = getData().getMatrixCardDetails(getSlot());
      thermometerPanel1.setTemp(details.getTemp());
      
      // Slots are zero-based but shown one-based: slot 0 gives the prefix "Matrix 1: ".
      String prefix = "Matrix " + (getSlot()+1) + ": ";
      
      if (details.isPresent())
      {
         jLabel1.setText(prefix + details.getDeviceDescription());
         // Joins the family and device numbers with a dash, so family 9807 and device 5005 give
         // "9807-5005". The leading string literal makes + concatenate rather than add the two
         // integers.
         jLabelDeviceNum.setText("" + details.getFamilyNum() + "-" + details.getDeviceNum());
         jLabelHardwareRev.setText("" + details.getHardwareRevision());
         jLabelSerial.setText(details.getSerialNum());
         jCheckBoxPrimary.setSelected(details.isPrimary());
         
      }
      else
      {
         // An absent card clears the text fields. The primary checkbox keeps its last value, but
         // visibleComps below hides it.
         jLabel1.setText(prefix + "Card Not Present");
         jLabelDeviceNum.setText("");
         jLabelHardwareRev.setText("");
         jLabelSerial.setText("");
      }
      visibleComps(details.isPresent());
   }
   
   private void enableComps(boolean en)
   {
   }

   /**
    * Card-specific controls are shown only for a present card. The note also needs the toggle
    * selected, so a toggle left selected keeps its note hidden while the card is absent and shows
    * it again once the card is present.
    */
   private void visibleComps(boolean en)
   {
      jLabelPrimary.setVisible(en);
      jCheckBoxPrimary.setVisible(en);
      jToggleButtonSwapOver.setVisible(en);;
      jLabelNote.setVisible(en && jToggleButtonSwapOver.isSelected());
   }
   
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents() {
      jLabel6 = new JLabel();
      thermometerPanel1 = new ThermometerPanel();
      jLabel1 = new JLabel();
      jPanel1 = new JPanel();
      jPanel3 = new JPanel();
      jLabel2 = new JLabel();
      jLabelDeviceNum = new JLabel();
      jPanel4 = new JPanel();
      jLabel4 = new JLabel();
      jLabelHardwareRev = new JLabel();
      jPanel2 = new JPanel();
      jLabel7 = new JLabel();
      jLabelSerial = new JLabel();
      jLabelPrimary = new JLabel();
      jCheckBoxPrimary = new JCheckBox();
      jToggleButtonSwapOver = new JToggleButton();
      jLabelNote = new JLabel();

      jLabel6.setText("jLabel6");

      // Refreshes the displayed details on every property change fired by this panel, whatever the
      // property name, so any property set on the panel leads to a re-read of the card.
      addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            formPropertyChange(evt);
         }
      });

      thermometerPanel1.setOpaque(false);

      // The thermometer has no child components, so this layout only gives it a preferred size of
      // 40 by 101; the main layout keeps it at that preferred size.
      GroupLayout thermometerPanel1Layout = new GroupLayout(thermometerPanel1);
      thermometerPanel1.setLayout(thermometerPanel1Layout);
      thermometerPanel1Layout.setHorizontalGroup(
         thermometerPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(0, 40, Short.MAX_VALUE)
      );
      thermometerPanel1Layout.setVerticalGroup(
         thermometerPanel1Layout.createParallelGroup(GroupLayout.LEADING)
         .add(0, 101, Short.MAX_VALUE)
      );

      jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
      jLabel1.setText("MatrixPanel Description");

      // The device number, revision and serial groups sit side by side in a strip along the bottom
      // of the panel, which the main layout holds at a height of 24.
      jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

      jPanel1.setOpaque(false);

      jPanel3.setOpaque(false);

      jLabel2.setText("Device Num:");
      jPanel3.add(jLabel2);

      // These placeholder texts are replaced by updateData on the first refresh.
      jLabelDeviceNum.setText("9807-5005");
      jPanel3.add(jLabelDeviceNum);

      jPanel1.add(jPanel3);

      jPanel4.setOpaque(false);

      jLabel4.setText("Rev:");
      jPanel4.add(jLabel4);

      jLabelHardwareRev.setText("0");
      jPanel4.add(jLabelHardwareRev);

      jPanel1.add(jPanel4);

      jPanel2.setOpaque(false);

      jLabel7.setText("Serial Num:");
      jPanel2.add(jLabel7);

      jLabelSerial.setText("27123458");
      jPanel2.add(jLabelSerial);

      jPanel1.add(jPanel2);

      jLabelPrimary.setText("Primary Card:");

      jCheckBoxPrimary.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // Display only: the user cannot change which card is primary here, and updateData sets its
      // state from the card details.
      jCheckBoxPrimary.setEnabled(false);
      jCheckBoxPrimary.setMargin(new Insets(0, 0, 0, 0));

      jToggleButtonSwapOver.setText("Force Matrix Swap-Over");
      jToggleButtonSwapOver.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            jToggleButtonSwapOverActionPerformed(evt);
         }
      });

      jLabelNote.setText("<html><b>Note:</b> Swap-Over will only occur<br>when changes are submitted.");

      // Places the thermometer on the left, then a column of the title, the primary row and the
      // swap-over row, with the note beside the button. The bottom strip spans the full width, and
      // the gap above it stretches to absorb extra height.
      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .add(5, 5, 5)
            .add(thermometerPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout.createParallelGroup(GroupLayout.LEADING)
               .add(jLabel1)
               .add(layout.createSequentialGroup()
                  .add(jLabelPrimary)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(jCheckBoxPrimary))
               .add(layout.createSequentialGroup()
                  .add(jToggleButtonSwapOver)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(jLabelNote)))
            .addContainerGap(23, Short.MAX_VALUE))
         .add(jPanel1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
               .add(thermometerPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(jLabel1)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(layout.createParallelGroup(GroupLayout.TRAILING)
                     .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                           .add(jLabelPrimary)
                           .add(jCheckBoxPrimary))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jToggleButtonSwapOver))
                     .add(jLabelNote))))
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
         )
      );
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Stores the force swap-over request in the shared RouterData instead of acting at once, and
    * shows the note that the swap happens only on submit. Deselecting the toggle clears the
    * request and hides the note.
    */
   private void jToggleButtonSwapOverActionPerformed(ActionEvent evt)//GEN-FIRST:event_jToggleButtonSwapOverActionPerformed
   {//GEN-HEADEREND:event_jToggleButtonSwapOverActionPerformed
      getData().setForceMatrixSwapOver(jToggleButtonSwapOver.isSelected());
      jLabelNote.setVisible(jToggleButtonSwapOver.isSelected());
   }//GEN-LAST:event_jToggleButtonSwapOverActionPerformed

   private void formPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_formPropertyChange
   {//GEN-HEADEREND:event_formPropertyChange
      updateData();
   }//GEN-LAST:event_formPropertyChange

   // <editor-fold defaultstate="collapsed" desc=" Generated Variables ">//GEN-BEGIN:variables
   // Variables declaration - do not modify                     
   private JCheckBox jCheckBoxPrimary;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel4;
   private JLabel jLabel6;
   private JLabel jLabel7;
   private JLabel jLabelDeviceNum;
   private JLabel jLabelHardwareRev;
   private JLabel jLabelNote;
   private JLabel jLabelPrimary;
   private JLabel jLabelSerial;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel3;
   private JPanel jPanel4;
   private JToggleButton jToggleButtonSwapOver;
   private ThermometerPanel thermometerPanel1;
   // End of variables declaration//GEN-END:variables
   // </editor-fold>
}
