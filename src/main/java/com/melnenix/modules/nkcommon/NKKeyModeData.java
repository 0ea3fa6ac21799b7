package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;

/**
 * Retrieves Key mode and assignment data.
 * While the data is fairly simple, this class enforces a common set of practices
 * between devices that use this kind of data.
 *
 */
public abstract class NKKeyModeData {

  /**
   * Returned for keys past the table, and written into rows that copyKey adds.
   */
  public static final int UNASSIGNED = 16;

  protected GDPResizeableTable keyDefsTable;

  /**Assuming that the passed in GDPResizeableTable matches the key mode data format
   * This constructor does nothing except remember the passed in table
   *
   */
  public NKKeyModeData(GDPResizeableTable keyDefsTable) {
    this.keyDefsTable = keyDefsTable;
  }

  /**
   * Column 0 holds the mode. Negative keys are not range-checked.
   */
  public int getMode(int key) {
    if (key+1 > keyDefsTable.getNumRows()) return UNASSIGNED;
    return ((Integer)keyDefsTable.getElement(key, 0).getValue()).intValue();
  }

  public int getAssign(int key, int assign) {
    if (key+1 > keyDefsTable.getNumRows()) return 0;
    // Assignment n sits in column n+1 and is stored plus one. A stored 5 returns 4, and a stored 0
    // returns -1.
    return ((Integer)keyDefsTable.getElement(key, assign+1).getValue()).intValue()-1;
  }

  public void setMode(int key, int value) {
    keyDefsTable.getElement(key, 0).setValue(new Integer(value), true);
  }

  public void setAssign(int key, int assign, int value) {
    // Stores value+1, so setAssign(i, 0, 0) writes 1.
    keyDefsTable.getElement(key, assign+1).setValue(new Integer(value+1),true);
  }

  /**Copies key and assignment data from one key to another
   * Keys are added on the fly if need be.
   *
   * @param src The key to copy from
   * @param dest The key to copy to
   */
  public boolean copyKey(int src, int dest) {
    GDPDataElement srcElem, dstElem;
    int i;
    int max = Math.max(src,dest);
    // Grows the table so that both src and dest rows exist. New rows get UNASSIGNED and
    // assignments 0 to 2 set to 0 before the copy.
    if (max >= keyDefsTable.getNumRows()) {
      int oldMax = keyDefsTable.getNumRows();
      keyDefsTable.setNumRows(max+1);
      //fill in the missing keys
      for(i=oldMax;i<keyDefsTable.getNumRows();i++) {
        this.setMode(i,UNASSIGNED);
        this.setAssign(i, 0, 0);
        this.setAssign(i, 1, 0);
        this.setAssign(i, 2, 0);
      }
    }
    // Copies every column, so the mode is copied along with the assignments. Always returns true.
    for (int j=0;j<keyDefsTable.getNumColumns();j++) {
      srcElem = keyDefsTable.getElement(src,j);
      dstElem = keyDefsTable.getElement(dest,j);
      dstElem.setValue(srcElem.getValue(),true);
    }
    return true;
  }
}
