/*
 * Holds the editable state of a control panel built from a device's data pages and passes every
 * change on to its own observers. The constructor looks up six tables by page number and name, and
 * each table setter registers an observer that forwards cell changes through doSetChangeAndNotify.
 * Notifications carry one of the selection constants, or null for a plain data change. Label, key
 * and menu accessors delegate to labelData, keyModeData and menuDetailsData, which this class
 * reads but does not assign. Changes to a count go first through checkAllKeyLabels, which can ask
 * the user and unassign keys before the new count is stored; setTopComp must be called before the
 * select methods that activate nodes.
 */
package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.melnenix.modules.globallabels.GlobalLabelsData;
import com.melnenix.modules.globallabels.GlobalLabelsProvider;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * Subclasses supply the device rules through testValue, checkKeyLabel, displayUnassignDialog,
 * unassignKey and getKeyText; the bodies here return null or true, or do nothing.
 */
public abstract class NKPanelData extends Observable {
    /**
     * Boxed values passed as the notification argument so observers can tell which selection
     * changed; plain data changes notify with null instead.
     */
    public static final Integer KEY_SELECTED = new Integer(0);
    public static final Integer MODE_SELECTED = new Integer(1);
    public static final Integer MENU_SELECTED = new Integer(2);
    public static final Integer INPUT_SELECTED = new Integer(3);
    public static final Integer OUTPUT_SELECTED = new Integer(4);
    public static final Integer OTHER_SELECTED = new Integer(5);
    /**
     * Sent after a bulk copy or a global label load replaces a whole label list.
     */
    public static final Integer ASSIGN_COPY = new Integer(6);
    
    public static final int MAX_INPUTS=2000;
    public static final int MAX_OUTPUTS=2000;

    /**
     * Passed as type to checkAllKeyLabels and checkKeyLabel: the first three name the count being
     * replaced by the proposed value, while CHECK_ALL replaces none and is used when a single key
     * changes.
     */
    protected static final int OUTPUT_CHECK = 0;
    protected static final int INPUT_CHECK = 1;
    protected static final int MENU_CHECK = 2;
    protected static final int CHECK_ALL = 3;

    /**
     * Upper bound for getBreakawayName; indices 0 to 15 read the breakaways table.
     */
    private static final int NUM_BREAKAWAYS = 16;
    
    protected NKLabelData labelData;
    protected NKKeyModeData keyModeData;
    protected NKMenuData menuDetailsData;
    
    /**
     * Bound in the constructor to named elements on device pages 1 to 5; each setter also attaches
     * the matching observer.
     */
    protected GDPResizeableTable keyDefsTable, menuDetailsTable, labelsTable,
    inputAssignsTable, outputAssignsTable;
    protected GDPTable breakawaysTable;
    
    protected TopComponent topComp;
    protected GDPDeviceData deviceData;
    
    	protected NKKeyModeIconsNames keyModeIconsNames;
	protected NKColorIconsNames colorIconsNames;
	
    /**
     * Field initializers run before this body, so the observer fields already exist when the
     * setters register them. Each cast assumes the named element has that table type; an element
     * of another type throws ClassCastException here.
     */
    public NKPanelData(GDPDeviceData deviceData, int numPanelKeys) {
        this.deviceData = deviceData;
        this.numPanelKeys = numPanelKeys;
        setKeyDefsTable((GDPResizeableTable)deviceData.getPage(1).
        getByName("Key Definitions"));
        setMenuDetailsTable((GDPResizeableTable)deviceData.getPage(2).
        getByName("Menu Configuration"));
        setLabelsTable((GDPResizeableTable)deviceData.getPage(3).
        getByName("Labels"));
        setInputAssignsTable((GDPResizeableTable)deviceData.getPage(4).
        getByName("Input Label Assign"));
        setOutputAssignsTable((GDPResizeableTable)deviceData.getPage(5).
        getByName("Output Label Assign"));

        setBreakawaysTable((GDPTable)deviceData.getPage(0).
        getByName("Breakaways"));
    }
    
    public GDPResizeableTable getKeyDefsTable() {
        return keyDefsTable;
    }
    
    public void setKeyDefsTable(GDPResizeableTable keyDefsTable) {
        this.keyDefsTable = keyDefsTable;
        keyDefsTable.addObserver(keyDefsTableObserver);
    }
    
    /**
     * Runs when a key definition cell changes, with the changed row as the flat key index.
     * testRowValues corrects the row first. The key is then checked against the current output,
     * input and menu counts, and an invalid key is reported and unassigned before observers of
     * this object are told.
     */
    Observer keyDefsTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
                GDPTable.CellChangeArgument carg=(GDPTable.CellChangeArgument)arg;
                int key = carg.getRow();
                testRowValues(key);
                if(!checkKeyLabel(key, CHECK_ALL, getNumOutputs(), 
                getNumInputs(), getNumMenus())) {
                    displayUnassignDialog(key);
                    unassignKey(key);
                }
            doSetChangeAndNotify(null);
            }
        };
    };

    /**
     * Reads the function from column 0 and three values from columns 1 to 3, then asks testValue
     * for the permitted values. It writes back only the values that differ, passing false as the
     * second setValue argument. testValue must return an array of at least three entries.
     */
    protected void testRowValues(int row) {
        boolean dataChanged = false;
        int function = ((Integer)keyDefsTable.getElement(row, 0).
        getValue()).intValue();
        int[] values = new int[3];
        for (int valNum = 0;valNum<3;valNum++)
            values[valNum] = ((Integer)keyDefsTable.getElement(row, 
                valNum+1).getValue()).intValue();
        int[] checkedValues = testValue(function, values);
        for (int valNum = 0;valNum<3;valNum++)
            if (checkedValues[valNum]!=values[valNum]) {
                dataChanged = true;
                keyDefsTable.getElement(row,valNum+1).
                setValue(new Integer(checkedValues[valNum]),false);
            }
    }

    protected int[] testValue(int function, int[] val) {
        return null;
        // All subclasses should override this, because it's pretty
        // specific to what is and what isn't allowed in the custom
        // gui.
    }
    /**
     * Checks every row of the key table against a proposed count. It returns false only when the
     * user answers anything but yes in the confirmation dialog; otherwise it returns true, after
     * unassigning any invalid keys. dialogType 0 asks first, 1 only warns, and any other value
     * shows nothing and unassigns nothing.
     */
    protected boolean checkAllKeyLabels(int type, int num, int dialogType) {
        int numOutputs = getNumOutputs();
        int numInputs = getNumInputs();
        int numMenus = getNumMenus();
        
        // Only the count being changed takes the proposed num and the other two keep their current
        // values, so each key is judged as it would stand after the change.
        if (type == OUTPUT_CHECK) {
            numOutputs = num;
        } else if (type == INPUT_CHECK) {
            numInputs = num;
        } else if (type == MENU_CHECK) {
            numMenus = num;
        }
        
        ArrayList<Integer> invalidKeys = new ArrayList<Integer>();
        
        for (int i = 0; i<keyDefsTable.getNumRows(); i++) {
            if (!checkKeyLabel(i, type, numOutputs, numInputs, numMenus)) {
                invalidKeys.add(new Integer(i));
            }
        }
        
        if (invalidKeys.size()>0) {
            String warningStr = new String();
            // warningStr stays empty for CHECK_ALL, because only the three single-count types set
            // a heading.
            if (type == OUTPUT_CHECK) {
                warningStr = new String("The following 'DEST' or 'XPOINT' " +
                "key(s) will have invalid output labels:");
            }
            else if (type == INPUT_CHECK) {
                warningStr = new String("The following 'INPUT' or 'XPOINT' " +
                "key(s) will have invalid input labels:");
            }
            else if (type == MENU_CHECK) {
                warningStr = new String("The following 'MENU LINK' key(s) " +
                "will have invalid menu labels:");
            }
            String[] keyList = new String[invalidKeys.size()];
            for (int i = 0; i<keyList.length; i++) {
                int key = invalidKeys.get(i).intValue();
                // Converts the flat key index to a one-based page and button: with 32 keys per
                // page, key 40 gives page 40/32+1 = 2 and button 40%32+1 = 9.
                int page = key/numPanelKeys+1;
                int button = key%numPanelKeys+1;
                keyList[i] = new String("\t[Page "+page+", Button "+button+"]");
            }
            JList nl = new JList(keyList);
            // Lists shorter than 8 entries are sized to fit; longer ones keep the list's default
            // visible row count and scroll.
            if (invalidKeys.size() < 8) {
                nl.setVisibleRowCount(invalidKeys.size());
            }
            JScrollPane ns = new JScrollPane(nl);
            JPanel np = new JPanel(new BorderLayout(0,5));
            np.add(new JLabel(warningStr),BorderLayout.NORTH);
            np.add(ns,BorderLayout.CENTER);
            ns.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            // Matching the panel background makes the list read as plain text inside the dialog.
            nl.setBackground(np.getBackground());
            if (dialogType==0) {
                np.add(new JLabel("These key(s) will become 'UNASSIGNED'. " +
                "Are you sure you want to continue?"),BorderLayout.SOUTH);
                NotifyDescriptor nd = new NotifyDescriptor.Confirmation(np,
                "Invalid Key Assignments",NotifyDescriptor.YES_NO_OPTION);
                // Closing the dialog or choosing no leaves every key unchanged and makes the
                // caller keep the old count.
                if (DialogDisplayer.getDefault().
                notify(nd)!=NotifyDescriptor.YES_OPTION) {
                    return false;
                }
                else {
                    for (int key: invalidKeys) {
                        unassignKey(key);
                    }
                }
            }
            else if (dialogType==1) {
                np.add(new JLabel("These key(s) will become 'UNASSIGNED'."),
                BorderLayout.SOUTH);
                NotifyDescriptor nd = new NotifyDescriptor.Message(np,
                NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
                for (int key: invalidKeys) {
                    unassignKey(key);
                }
            }
        }
        return true;
    }
    
    /**
     * Hook deciding whether a key stays valid under the given counts. This body accepts every key,
     * so checkAllKeyLabels reports nothing unless a subclass overrides it.
     */
    protected boolean checkKeyLabel(int key, int type, int numOutputs,
    int numInputs, int numMenus) {
        return true;
    }
    
    /**
     * Values for the dialogType argument of checkAllKeyLabels: 0 asks for confirmation, 1 shows a
     * warning and proceeds.
     */
    protected static final int YES_NO_OPTION = 0;
    protected static final int WARNING_OPTION = 1;
    
    /**
     * Empty here; the key definition observer calls it before unassignKey for a key that failed
     * checkKeyLabel.
     */
    protected void displayUnassignDialog(int key) {
    }

    /**
     * Keys per panel page; it turns a flat key index into page and button numbers and is returned
     * by getNumKeys.
     */
    protected int numPanelKeys;

    /**
     * Empty hook, called for each invalid key and for each row that setSelectedKey adds.
     */
    protected void unassignKey(int key) {
    }
    
    
    
    public GDPTable getBreakawaysTable() {
        return breakawaysTable;
    }

    public void setBreakawaysTable(GDPTable breakawaysTable) {
        this.breakawaysTable = breakawaysTable;
        breakawaysTable.addObserver(breakawaysTableObserver);
    }
    
    /**
     * The breakaway, menu, label and assignment observers all work the same way: they forward any
     * cell change to this object's observers with a null argument and log it.
     */
    Observer breakawaysTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
            doSetChangeAndNotify(null);
            DebugLog.addMessage("breakawaysTable CellChangeArgument");
            }
        };
    };
    
   
        
    public GDPResizeableTable getMenuDetailsTable() {
        return menuDetailsTable;
    }
    
    public void setMenuDetailsTable(GDPResizeableTable menuDetailsTable) {
        this.menuDetailsTable = menuDetailsTable;
        menuDetailsTable.addObserver(menuDetailsTableObserver);
    }
    
    Observer menuDetailsTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
            doSetChangeAndNotify(null);
            DebugLog.addMessage("menuDetailsTable CellChangeArgument");
            }
        };
    };
    
    
    public GDPTable getLabelsTable() {
        return labelsTable;
    }
    
    public void setLabelsTable(GDPResizeableTable labelsTable) {
        this.labelsTable = labelsTable;
        labelsTable.addObserver(labelsTableObserver);
    }
    
    Observer labelsTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
            doSetChangeAndNotify(null);
            DebugLog.addMessage("labelsTableObserver CellChangeArgument");
            }
        };
    };
    
    public GDPTable getInputAssignsTable() {
        return inputAssignsTable;
    }

    public void setInputAssignsTable(GDPResizeableTable inputAssignsTable) {
        this.inputAssignsTable = inputAssignsTable;
        inputAssignsTable.addObserver(inputAssignsTableObserver);
    }
    
    Observer inputAssignsTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
            doSetChangeAndNotify(null);
            DebugLog.addMessage("inputAssignsTableObserver CellChangeArgument");
            }
        };
    };
    
    public GDPTable getOutputAssignsTable() {
        return outputAssignsTable;
    }
    
    public void setOutputAssignsTable(GDPResizeableTable outputAssignsTable) {
        this.outputAssignsTable = outputAssignsTable;
        outputAssignsTable.addObserver(outputAssignsTableObserver);
    }
    
    Observer outputAssignsTableObserver = new Observer() {
        public void update(java.util.Observable o, Object arg) {
            if(arg instanceof GDPTable.CellChangeArgument) {
            doSetChangeAndNotify(null);
            DebugLog.addMessage("outputAssignsTableObserver CellChangeArgument");
            }
        };
    };
    
    
    
    /**
     * Detaches all six table observers so the device tables stop calling into this object; call it
     * when the panel is discarded.
     */
    public void destroy() {
        menuDetailsTable.deleteObserver(menuDetailsTableObserver);
        keyDefsTable.deleteObserver(keyDefsTableObserver);
        labelsTable.deleteObserver(labelsTableObserver);
        inputAssignsTable.deleteObserver(inputAssignsTableObserver);
        outputAssignsTable.deleteObserver(outputAssignsTableObserver);
	breakawaysTable.deleteObserver(breakawaysTableObserver);
    }
    
    /**
     * Observable delivers notifications only after setChanged, so every change in this class goes
     * through here.
     */
    protected void doSetChangeAndNotify(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
    
    public void setTopComp(TopComponent topComp) {
        this.topComp = topComp;
    }
    
        
    
    
    /**
     * Notifies observers with OTHER_SELECTED rather than null.
     */
    public void notifyNodeChanged() {
        doSetChangeAndNotify(OTHER_SELECTED);
    }
    
    public String getBreakawayName(int num) {
        // num+1<=NUM_BREAKAWAYS keeps num at 15 or below; indices out of range, including
        // negatives, give an empty string without reading the table.
        if (num+1<=NUM_BREAKAWAYS && num>=0)
            return (String)breakawaysTable.getElement(num,0).getValue();
        else
            return new String("");
    }
    
    
    
    
	/**
	 * Colour and key mode lookups delegate to colorIconsNames and keyModeIconsNames, which must be
	 * non-null before these are called.
	 */
	public String getColorName(int color) {
		return colorIconsNames.getColorName( color);
	}

	public String[] getColorNames() {
		return colorIconsNames.getColorNames();
	}

	public ImageIcon[] getColorIcons() {
		return colorIconsNames.getColorIcons();
	}
	protected Color getColor( Integer i) {
		return colorIconsNames.getColor(i.intValue());
	}
	
	public Color getOffColor() {
	    return colorIconsNames.getOffColor();
	}

	/**
	 * The menu's stored colour index comes from menuDetailsData and is turned into a Color by the
	 * colour table.
	 */
	public Color getMenuColor(int menu) {
	    return getColor(menuDetailsData.getMenuColorInteger(menu));
	}

	
	
	
	
	
	public String getKeyModeName( int mode) {
		return keyModeIconsNames.getName(mode);
	}
	
	/**
	 * @return Returns the keyModesNames.
	 */
	public String[] getKeyModeNames() {
		return keyModeIconsNames.getNames();
	}
	/**
	 * @return Returns the keyModesIcons.
	 */
	public ImageIcon[] getKeyModeIcons() {
		return keyModeIconsNames.getIcons();
	}
	/**
	 * @return Returns the keyModesSelIcons.
	 */
	public ImageIcon[] getKeyModeSelectIcons() {
		return keyModeIconsNames.getSelectIcons();
	}
	
	
	
	
	
	
    
    
//  labelData implementation..,
 protected int selectedOutput;
 protected int selectedInput;
 /**
  * Nodes last activated for the selected output and input labels; they come from labelData and are
  * renamed on each selection.
  */
 protected Node outputLabelNode;
 protected Node inputLabelNode;

    
  
 /**
  * Records the output and gets its label node from labelData. The node is renamed and activated in
  * topComp so property views show that label, and observers then get OUTPUT_SELECTED. topComp must
  * be set first.
  */
 public void setSelectedOutput(int selectedOutput)
    {
      this.selectedOutput = selectedOutput;

      System.out.println("Selected output: " + selectedOutput);
      outputLabelNode = labelData.getOutputLabelNode(selectedOutput);
      outputLabelNode.setName("Output Label " + selectedOutput);
      outputLabelNode.setDisplayName("Output Label " + selectedOutput);
      outputLabelNode.setShortDescription("Enter the 12 character output label");
      topComp.setActivatedNodes(new Node[] {  outputLabelNode });

      doSetChangeAndNotify(OUTPUT_SELECTED);
      
    }

 /**
  * Same sequence as setSelectedOutput, for an input label, ending with INPUT_SELECTED.
  */
 public void setSelectedInput(int selectedInput)
    {
      this.selectedInput = selectedInput;
      System.out.println("Selected input: " + selectedInput);
      inputLabelNode = labelData.getInputLabelNode(selectedInput);
      inputLabelNode.setName("Input Label " + selectedInput);
      inputLabelNode.setDisplayName("Input Label " + selectedInput);
      inputLabelNode.setShortDescription("Enter the 12 character input label");
      topComp.setActivatedNodes(new Node[] { inputLabelNode });
      
      doSetChangeAndNotify(INPUT_SELECTED);

    }

    public int getNumOutputs()
    {
        return labelData.getNumOutputs();
    }

    public int getNumInputs()
    {
      return labelData.getNumInputs();
    }

    /**
     * The new count is stored only when checkAllKeyLabels returns true; if the user declines, the
     * old count stays and no notification is sent from here.
     */
    public void setNumOutputs(int num)
    {
       //Check if any keys are assigned to destinations above num, and unassign
       //them as necessary, asking the user first.
       if (checkAllKeyLabels(OUTPUT_CHECK, num, YES_NO_OPTION)) {
           labelData.setNumOutputs(num);
       }
    }

    public void setNumInputs(int num)
    {
       //Check if any keys are assigned to sources above num, and unassign
       //them as necessary, asking the user first.
       if (checkAllKeyLabels(INPUT_CHECK, num, YES_NO_OPTION)) {
           labelData.setNumInputs(num);
       }
    }


    public String getOutputLabel(int output)
    {
        return labelData.getOutputLabel(output);
    }

    /**
     * Label writes notify with null because no selection changed.
     */
    public void setOutputLabel(int output, String label)
    {
        labelData.setOutputLabel(output, label);
        doSetChangeAndNotify(null);
    }

    public String getInputLabel(int input)
    {
       return labelData.getInputLabel(input);
    }

    public void setInputLabel(int input, String label)
    {
       labelData.setInputLabel(input, label);
       doSetChangeAndNotify(null);
    }
    
    /**
     * Resizes the outputs to the number of inputs and copies each input label to the output with
     * the same index. ASSIGN_COPY is sent whether or not the user allowed the resize.
     */
    public void copyInputsToOutputs() {
        int num = getNumInputs();
        if (checkAllKeyLabels(OUTPUT_CHECK, num, YES_NO_OPTION)) {
            labelData.setNumOutputs(num);
            for (int i = 0; i < num; i++) {
                labelData.setOutputLabel(i, labelData.getInputLabel(i));
            }
        }
        doSetChangeAndNotify(ASSIGN_COPY);
    }
        
    
    /**
     * Mirror of copyInputsToOutputs, except that ASSIGN_COPY is sent only when the check allows
     * the copy.
     */
    public void copyOutputsToInputs() {
        int num = getNumOutputs();
        if (checkAllKeyLabels(INPUT_CHECK, num, YES_NO_OPTION)) {
            labelData.setNumInputs(num);
            for (int i = 0; i < num; i++) {
                labelData.setInputLabel(i, labelData.getOutputLabel(i));
            }
            doSetChangeAndNotify(ASSIGN_COPY);
        }
    }

    /**
     * Takes the input count from the length of the global source label array and then copies each
     * label by index. The loop bound is read back from labelData after the count is set.
     */
    public void loadGlobalsToInputs() {
        GlobalLabelsData globalLabels = GlobalLabelsProvider.instance().getGlobalLabelsData();
        labelData.setNumInputs(globalLabels.getSourceLabels().length);
        for (int i = 0; i < labelData.getNumInputs(); i++)
        {
            {
                labelData.setInputLabel(i, globalLabels.getSourceLabels()[i]);
            }
        }
        doSetChangeAndNotify(ASSIGN_COPY);

    }
    
    /**
     * Same as loadGlobalsToInputs, using the global destination labels and the output count.
     */
    public void loadGlobalsToOutputs() {
        GlobalLabelsData globalLabels = GlobalLabelsProvider.instance().getGlobalLabelsData();
        labelData.setNumOutputs(globalLabels.getDestLabels().length);
        for (int i = 0; i < labelData.getNumOutputs(); i++)
        {
            {
                labelData.setOutputLabel(i, globalLabels.getDestLabels()[i]);
            }
        }
        doSetChangeAndNotify(ASSIGN_COPY);

    }



    /**
     * Copies numButtons consecutive keys from one page to another, using flat indices: with 16
     * buttons, source page 1 and destination page 3 copy keys 16 to 31 onto keys 48 to 63. Returns
     * true if any copyKey call returned true.
     */
    public boolean copyMenuPage(int sourcePage, int destPage, int numButtons)
    {
     int sourceStartKey = sourcePage*numButtons;
     int destStartKey = destPage*numButtons;
     boolean retValue = false;
     //copy each key of the page
     for (int i = 0; i< numButtons; i++) {
       // copyKey comes before || so it runs on every iteration; with retValue first,
       // short-circuiting would skip the copy once any key had returned true.
       retValue = keyModeData.copyKey( sourceStartKey + i, destStartKey + i) || retValue;
     }
     return retValue;
    }
    
    

    
    /**
     * Flat index of the key shown for editing; the getSelected and setSelected key methods act on
     * it.
     */
    protected int selectedKey = 0;
    
    public int getSelectedKey() {
        return selectedKey;
    }

    /**
     * Grows the key table when the key lies past its last row and unassigns each new row. With 10
     * rows and key 12, the table becomes 13 rows and keys 10, 11 and 12 are unassigned. The key's
     * child node is then relabelled and activated in topComp, and KEY_SELECTED is sent.
     */
    public void setSelectedKey(int key) {
        selectedKey = key;
        int oldNumRows = keyDefsTable.getNumRows();
        if (key+1>oldNumRows) {
            keyDefsTable.setNumRows(key+1);
            for (int i = oldNumRows;i<key+1;i++)
                unassignKey(i);
        }
        // Relies on the table node having one child per row, so this index matches after any
        // growth above.
        Node focusNode = keyDefsTable.getNode().getChildren().getNodes()[selectedKey];
        focusNode.setName("");
        focusNode.setDisplayName("Key Definitions, Key Number "+key);
        focusNode.setShortDescription("Sets the functionality of the selected key");
        topComp.setActivatedNodes(new Node[] { focusNode });

        doSetChangeAndNotify(KEY_SELECTED);
    }
    
    public int getNumKeys() {
        return numPanelKeys;
    }
    
    
    public int getKeyMode(int key) {
        return keyModeData.getMode(key);
    }
    
    /**
     * getSelectedMode purpose - Returns the mode of the currently selected key
     * <p>
     * returns int
     */
    public int getSelectedMode() {
        return getKeyMode(selectedKey);
    }
      
    public int getKeyAssign(int key, int assign) {
        return keyModeData.getAssign(key,assign);
    }
    
    /**
     * getSelectedKeyAssign purpose - Returns the 'assign' data byte of the currently selected key
     * <p>
     * param int assign - the number of the data byte to return
     * returns int
     */    
    public int getSelectedKeyAssign(int assign) {
        return getKeyAssign(selectedKey,assign);
    }


    
    /**
     * Key mode and assign writes go to keyModeData and then notify with null.
     */
    public void setKeyMode(int key, int value) {
        keyModeData.setMode(key,value);
        doSetChangeAndNotify(null);
    }
    
    /**
     * setSelectedKeyMode purpose - Sets the mode of the currently selected key
     * <p>
     * param int value - the new mode
     */    
    public void setSelectedKeyMode(int value)  {
        setKeyMode(selectedKey,value);
    }

    
    public void setKeyAssign(int key, int assign, int value) {
        keyModeData.setAssign(key,assign,value);
        doSetChangeAndNotify(null);
    }
    
    /**
     * setSelectedKeyAssign purpose - Sets the specified 'assign' data byte of the currently selected key
     * <p>
     * param int assign - the number of the data byte to set
     * param int value - the new value for the data byte
     */   
    public void setSelectedKeyAssign(int assign, int value) {
        setKeyAssign(selectedKey,assign,value);
    }
    
    /**
     * Index of the menu shown for editing, kept within the valid menu count by setSelectedMenu.
     */
    int selectedMenu;
    
    public void setSelectedMenu(int menu) {
	 // With no valid menus, nothing changes and no notification is sent. A menu past the end is
	 // clamped to the last one: with 5 menus, asking for 7 selects 4.
	 if(getNumMenus()<=0)
	 {
	    return;
	 }
	 if(getNumMenus()-1<menu)
	 {
	    selectedMenu = getNumMenus()-1;
	 }
	 else
	 {
	        selectedMenu = menu;
            }
        System.out.println("Selected menu: " + selectedMenu);
        // The menu table node is taken to have one child per menu row, indexed like selectedMenu.
        Node focusNode = menuDetailsTable.getNode().getChildren().getNodes()[selectedMenu];
        topComp.setActivatedNodes(new Node[] { focusNode });
        doSetChangeAndNotify(MENU_SELECTED);
    }
    
    public int getNumMenus() {
      return menuDetailsData.getNumValidMenus();
    }
    
    /**
     * Observers are notified even when the user declines and the count is unchanged.
     */
    public void setNumMenus(int num) {
        if (checkAllKeyLabels(MENU_CHECK, num, YES_NO_OPTION)) {
            menuDetailsData.setNumValidMenus(num);
        }

        doSetChangeAndNotify(null);
    }
    
    public String getMenuName(int menu) {
        return menuDetailsData.getMenuName(menu);
    }
    
    public void setMenuName(int menu, String name) {
        menuDetailsData.setMenuName(menu,name);
        doSetChangeAndNotify(null);
    }
    
    /**
     * Fallback and colour values are boxed Integers passed straight to menuDetailsData; each
     * setter notifies with null.
     */
    public Integer getFallbackModeInteger(int row) {
        return menuDetailsData.getFallbackModeInteger(row);
    }
    
    public void setFallbackModeInteger(int row, Integer value) {
        menuDetailsData.setFallbackModeInteger(row,value);
        doSetChangeAndNotify(null);
    }
    
    public Integer getFallbackMenuInteger(int row) {
        return menuDetailsData.getFallbackMenuInteger(row);
    }
    
    public void setFallbackMenuInteger(int row, Integer value) {
        menuDetailsData.setFallbackMenuInteger(row,value);
        doSetChangeAndNotify(null);
    }
    
    public Integer getMenuColorInteger(int menu) {
        return menuDetailsData.getMenuColorInteger(menu);
    }
    
    public void setMenuColorInteger(int menu, Integer value) {
        menuDetailsData.setMenuColorInteger(menu,value);
        doSetChangeAndNotify(null);
    }
    
    
    /**
     * Returns the text describing the given key; subclasses supply it.
     */
    
    public String getKeyText(int key) {
        // Callers get null from this body.
        return null;
    }
    
}
