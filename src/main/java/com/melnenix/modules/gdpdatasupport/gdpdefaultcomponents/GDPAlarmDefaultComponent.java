package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPAlarm;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.FlowLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.Utilities;

/** Displays a GDPAlarm dataelement as an urgency icon with its message.
 */
public class GDPAlarmDefaultComponent extends JPanel {
    
    /**
     * Never reassigned; the constructors pass the alarm straight to the label.
     */
    GDPAlarm data;
    
    /** Creates new form GDPAlarmDefaultComponent */
    public GDPAlarmDefaultComponent() {
        initComponents();
    }
    
    /** Creates new form GDPAlarmDefaultComponent */
    public GDPAlarmDefaultComponent(GDPAlarm data) {
        initComponents();
        
        // Stays null for an urgency outside 0 to 3, so the label then shows only the message and
        // no icon.
        Image alarmImage = null;
        String imagedir = "com/melnenix/modules/gdpdatasupport/images/dataelements/";
        // Urgency levels 0 to 3 map to green, yellow, orange and red icons.
        switch(data.getUrgency()){
            case 0:
                alarmImage = Utilities.loadImage(imagedir+"green-radio.png");
                break;
            case 1:
                alarmImage = Utilities.loadImage(imagedir+"yellow-radio.png");
                break;
            case 2:
                alarmImage = Utilities.loadImage(imagedir+"orange-radio.png");
                break;
            case 3:
                alarmImage = Utilities.loadImage(imagedir+"red-radio.png");
                break;
        }
        // The icon is set only when one was loaded for the urgency.
        if(alarmImage!=null) jLabel1.setIcon(new ImageIcon(alarmImage));
        // Replaces the "jLabel1" placeholder text from initComponents.
        jLabel1.setText(data.getMessage());
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
      jLabel1 = new JLabel();

      // Left alignment with zero gaps keeps the icon flush with the panel's top-left corner.
      setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

      jLabel1.setText("jLabel1");
      add(jLabel1);

   }
    
    public void setOpaque(boolean isOpaque){
        super.setOpaque(isOpaque);
    }
    
    /**
     * Logs the name so collection of alarm components can be traced in the debug log.
     */
    protected void finalize() throws Throwable{
        super.finalize();
        DebugLog.addMessage("Alarm "+this.getName()+" finalized");
    }
    
    
    private JLabel jLabel1;
    
}
