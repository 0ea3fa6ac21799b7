/*
 * Children.Keys that stores the device number, family number and version it was created with.
 * createNodes returns null for every key, so keys produce no child nodes.
 */
package com.melnenix.modules.gdpdatasupport.send;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class GDPEditorSendChildren extends Children.Keys {
  
  private int deviceNum, familyNum;
  private float version;
  
  /** Creates a new instance of GDPEditorSendChildren */
  public GDPEditorSendChildren(int deviceNum, int familyNum, float version) {
    this.deviceNum=deviceNum;
    this.familyNum=familyNum;
    this.version=version;
    
  }
  
  protected Node[] createNodes(Object key) {
    return null;
  }

  
}
