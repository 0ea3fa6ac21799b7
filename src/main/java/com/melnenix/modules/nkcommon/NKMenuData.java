/*
 * Wraps a menu details table where each row is one menu: column 0 is its name, 1 its fallback
 * mode, 2 its fallback menu and 3 its colour. setNumValidMenus fills newly added rows with
 * defaults. The constructor uses it to guarantee at least one menu.
 */
package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;

public class NKMenuData {

  public static final int NUM_MENUS = 256;

  protected GDPResizeableTable menuDetailsTable;

  public NKMenuData(GDPResizeableTable menuDetailsTable) {
    this.menuDetailsTable = menuDetailsTable;
    if (this.getNumValidMenus() == 0) setNumValidMenus(1);
  }

  public int getNumValidMenus() {
    return menuDetailsTable.getNumRows();
  }

  /**
   * Growing from 2 to 4 rows names the new rows "Menu 3" and "Menu 4" and sets their fallback mode
   * and menu to 0; the colour column is left as is. Shrinking only drops rows.
   */
  public void setNumValidMenus(int num) {
    int oldNumRows = menuDetailsTable.getNumRows();
    menuDetailsTable.setNumRows(num);
    if (num > oldNumRows) {
      for(int i=oldNumRows;i<num;i++) {
        this.setMenuName(i,"Menu "+(i+1));
        this.setFallbackModeInteger(i,0);
        this.setFallbackMenuInteger(i,0);
      }
    }
  }

  /**
   * Any index at or beyond the row count returns a default ("" here, 0 in the integer getters)
   * instead of reading the table. Negative indices are not checked.
   */
  public String getMenuName(int menu)
  {
    if (menu+1>getNumValidMenus()) return new String("");
    return (String)menuDetailsTable.getElement(menu, 0).getValue();
  }

  /**
   * Setters write with notify true and do no bounds check.
   */
  public void setMenuName(int menu, String name)
  {
    menuDetailsTable.getElement(menu, 0).setValue(name,true);
  }

  public Integer getFallbackModeInteger(int menu)
  {
    if (menu+1>getNumValidMenus()) return 0;
    return (Integer)menuDetailsTable.getElement(menu, 1).getValue();
  }

  public void setFallbackModeInteger(int menu, Integer value)
  {
    menuDetailsTable.getElement(menu, 1).setValue(value,true);
  }

  public Integer getFallbackMenuInteger(int menu)
  {
    if (menu+1>getNumValidMenus()) return 0;
    return (Integer)menuDetailsTable.getElement(menu, 2).getValue();
  }

  public void setFallbackMenuInteger(int menu, Integer value)
  {
    menuDetailsTable.getElement(menu, 2).setValue(value,true);
  }

  public Integer getMenuColorInteger(int menu)
  {
    if (menu+1>getNumValidMenus()) return new Integer(0);
    return (Integer)menuDetailsTable.getElement(menu, 3).getValue();
  }

  public void setMenuColorInteger(int menu, Integer value)
  {
    menuDetailsTable.getElement(menu, 3).setValue(value,true);
  }

}
