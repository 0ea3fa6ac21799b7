/*
 * Keeps the device finder's persistent options through the NetBeans SystemOption framework. The
 * only value is the UDP listening port, stored under "port" with a default of 8888. getShared
 * returns the shared instance, from which DeviceFinder reads the port and whose changes it listens
 * to. Most overrides only print a trace line and delegate to SystemOption.
 */
package com.melnenix.modules.devicefinder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.openide.options.SystemOption;
import org.openide.util.HelpCtx;

public class DeviceFinderSettings  extends SystemOption  
{
  static final long serialVersionUID = 34343534534534573L;
  public static final String PROP_PORT = "port";
    
  protected void initialize () {
    super.initialize ();
    // The default of 8888 matches DeviceFinder.DEFAULT_UDP_PORT.
    putProperty(DeviceFinderSettings.PROP_PORT, new Integer (8888), true);
      
    System.out.println("=== DeviceFinderSettings.init() ===");
  }
  
  /**
   * A fixed string that does not depend on the stored settings.
   */
  public String displayName () {
    return "My Module's Options";
  }

  /**
   * Passing true makes findObject create the instance if none exists yet.
   */
  public static DeviceFinderSettings getShared () {
    return (DeviceFinderSettings) findObject (DeviceFinderSettings.class, true);
  }

  public HelpCtx getHelpCtx () {
    System.out.println("##getHelpCtx");
    return new HelpCtx (DeviceFinderSettings.class);
  }
  
  /**
   * Stores the port and fires a "port" change whose new value is an Integer. DeviceFinder's
   * listener casts that value and restarts its server on the new port.
   */
  public void setPort(int port) {
    System.out.println("DeviceFinderSettings.setPort : " + port);
    
    putProperty(PROP_PORT, new Integer (port), true);      
    firePropertyChange(PROP_PORT, null, new Integer(port));
  }
  
  public int getPort() {
      getProperty(PROP_PORT);
      System.out.println("<<< DeviceFinderSettings.getPort >>>");
      // The cast holds because initialize and setPort only ever store Integers.
      return ((Integer)getProperty(PROP_PORT)).intValue();
  }
  
  public void writeExternal (ObjectOutput out) throws IOException {

    System.out.println("WRITE EXTERNAL: " + out);
      
    super.writeExternal (out);
  }
  
  protected Object writeReplace () {
    Object retValue;
    
    retValue = super.writeReplace();
    
    System.out.println("WRITE REPLACE : " + retValue);

    return retValue;
  }
  
  /**
   * Each property change passes through here, including the one setPort fires.
   */
  protected void firePropertyChange(java.lang.String name, java.lang.Object oldValue, java.lang.Object newValue) {
    System.out.println("##firePropertyChange");
    super.firePropertyChange(name, oldValue, newValue);    
  }
  
  public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {

        System.out.println("##readExternal");
        super.readExternal (in);
  }
  
  public String toString() {

    System.out.println("##toString");
         
    String retValue;
    
    retValue = super.toString();
    
    return retValue;
  }
  
  protected void reset() {

    System.out.println("##reset");
        
      super.reset();
  }
  
  protected void removeNotify() {

    System.out.println("##removeNotify");
        
    super.removeNotify();
  }
  
  protected Object clone() throws java.lang.CloneNotSupportedException {
      
    System.out.println("##clone");
    
     Object retValue;
    
     retValue = super.clone();
    
     return retValue;
  }
  
  protected boolean clearSharedData() {
      
    System.out.println("##clearSharedData");
         
    boolean retValue;
    
    retValue = super.clearSharedData();
    
    return retValue;
  }
  
  protected void addNotify() {
      
      System.out.println("##addNotify");
          
    super.addNotify();
  }
  
  
}
