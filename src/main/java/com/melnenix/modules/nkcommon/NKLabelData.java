/*
 * Keeps a device's input and output labels in one shared label table, stored eight per row.
 * Separate input and output assignment tables map each input or output to a 1-based label number.
 * The constructor reads the labels currently reached through the assignments into local arrays.
 * organiseGDPTables then rewrites the tables so inputs own labels 0 to numInputs-1 and outputs own
 * the labels right after, restoring each text from those arrays. Changing the input or output
 * count reruns that reorganisation.
 */
package com.melnenix.modules.nkcommon;

import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPResizeableTable;

import java.util.ArrayList;

import org.openide.nodes.Node;

/**
 * Provides access to Output and Input Labels.
 * While the data is fairly simple, this class enforces a common set of practices
 * between devices that use this kind of data.
 *
 */
public abstract class NKLabelData {

  private static final int NUM_LABELS = 2048, NUM_ASSIGNS = 2048;

  /**
   * Entries per table row, matching the literal 8 used in all the row and column arithmetic below.
   */
  public static final int NUM_PER_ROW = 8;

  private static final int LABEL_NOT_PRESENT = 0;

  private static final String BLANK= new String("");

  private ArrayList labels = new ArrayList(0);

  /**
   * numValidLabels bounds getLabel and setLabel. All three are counts of entries, not of rows.
   */
  private int numValidLabels = 0, numValidOutputs = 0, numValidInputs = 0;

  protected GDPResizeableTable labelsTable;

  protected GDPResizeableTable inputAssignsTable, outputAssignsTable;

  /**
   * Hold label text per input and output index so it survives reorganisation.
   */
  private String[] localOutputLabels = new String[2048];
  private String[] localInputLabels  = new String[2048];

  /**Assuming that the passed in GDPResizeableTable's match the labels data format
   * This constructor reads the labels currently assigned to the inputs and outputs,
   * then reorganises the tables so that inputs and outputs are assigned to
   * consecutive labels.
   *
   */
  public NKLabelData(GDPResizeableTable labelsTable, 
          GDPResizeableTable inputAssignsTable, GDPResizeableTable outputAssignsTable) {
    this.labelsTable = labelsTable;
    this.outputAssignsTable = outputAssignsTable;
    this.inputAssignsTable = inputAssignsTable;

    // Counts start as full rows times 8, so every cell of the existing tables is treated as valid
    // while the current labels are read. For example, 2 input rows give 16 inputs.
    numValidLabels = labelsTable.getNumRows()*8;
    numValidOutputs = outputAssignsTable.getNumRows()*8;
    numValidInputs = inputAssignsTable.getNumRows()*8;
    int i;

    // Entries beyond the valid counts start as empty strings, so later comparisons never meet
    // null.
    for (i=0;i<NUM_LABELS;i++) {
      localOutputLabels[i]=new String("");
      localInputLabels[i]=new String("");
    }

    for (i=0;i<numValidInputs;i++) {
      localInputLabels[i]=getInputLabel(i);
    }

    for (i=0;i<numValidOutputs;i++) {
      localOutputLabels[i]=getOutputLabel(i);
    }

    // Reorganising changes the assignments that the reads above rely on, so it must come after
    // them.
    organiseGDPTables();
  }

  /**
   * Resizes the label and assignment tables to the current number of inputs and outputs.
   * Inputs are assigned to the first labels and outputs to the labels following them.
   */
  private void organiseGDPTables() {
    int i, labelRow, inputRow, outputRow;
    labelRow = labelsTable.getNumRows();
    outputRow = outputAssignsTable.getNumRows();
    inputRow = inputAssignsTable.getNumRows();

    // For example, 3 inputs and 5 outputs give 8 labels and one label row. Inputs are assigned
    // 1..3 (labels 0..2) and outputs 4..8 (labels 3..7).
    numValidLabels = numValidOutputs + numValidInputs;

    // Rows are rounded up, so 9 labels need 2 rows.
    i = numValidLabels / 8;
    if (numValidLabels % 8 != 0) i++;
    if (labelsTable.getNumRows() != i) labelsTable.setNumRows(i);

    //assign any inputs from 0 to numValidInputs
    //assign input labels
    i = numValidInputs / 8;
    if (numValidInputs % 8 != 0) i++;
    if (inputAssignsTable.getNumRows() != i) inputAssignsTable.setNumRows(i);
    for(i=0;i<numValidInputs;i++) {
      // Only cells that differ are written, and these writes pass notify false.
      if (getInputAssign(i)!=i+1) {
        setInputAssign(i, i+1);
      }
      if (!getLabel(i).equals(localInputLabels[i])) {
        setLabel(i, localInputLabels[i],false);
      }
    }

    //assign any outputs from 0 to numValidOutputs
    //assign output labels
    i = numValidOutputs / 8;
    if (numValidOutputs % 8 != 0) i++;
    if (outputAssignsTable.getNumRows() != i) outputAssignsTable.setNumRows(i);
    for(i=0;i<numValidOutputs;i++) {
      // Output i gets label number numValidInputs+i+1, which is label index numValidInputs+i.
      if (getOutputAssign(i)!=numValidInputs+i+1) {
        setOutputAssign(i,numValidInputs+i+1);
      }
      if (!getLabel(numValidInputs+i).equals(localOutputLabels[i])) {
        setLabel(numValidInputs+i,localOutputLabels[i],false);
      }
    }
  }


  /**
   * Index 19 maps to row 2, column 3. Indices outside 0 to numValidLabels-1 return an empty string
   * without touching the table.
   */
  public String getLabel(int labelNum) {
    int labelRow = labelNum / 8;
    int labelCol = labelNum % 8;
    if ((labelNum>=0)&&(labelNum<numValidLabels)) {
      return (String)labelsTable.getElement(labelRow, labelCol).getValue();
    } else {
      return new String("");
    }
  }

  /**
   * Out-of-range indices are ignored. The element is notified only when notify is requested, the
   * label is non-null and it differs from the stored text.
   */
  private void setLabel(int labelNum, String label, boolean notify) {
    int labelRow = labelNum / 8;
    int labelCol = labelNum % 8;
    if ((labelNum>=0)&&(labelNum<numValidLabels)) {
      labelsTable.getElement(labelRow, labelCol).setValue(label, (notify&&(label != null)&&(!label.equals(this.getLabel(labelNum)))));
    }
  }

  public int getNumOutputs() {
    return numValidOutputs;
  }

  public int getNumInputs() {
    return numValidInputs;
  }

  /**
   * Reorganises at once: tables are resized, assignments redone and label text restored from the
   * local arrays.
   */
  public void setNumOutputs(int num) {
    numValidOutputs = num;
    organiseGDPTables();
  }

  public void setNumInputs(int num) {
    numValidInputs = num;
    organiseGDPTables();
  }

  private int getOutputAssign(int output) {
    int row = output / 8;
    int col = output % 8;
    return ((Integer)outputAssignsTable.getElement(row, col).getValue()).intValue();
  }

  private void setOutputAssign(int output, int assign) {
    int row = output / 8;
    int col = output % 8;
    outputAssignsTable.getElement(row, col).setValue(new Integer(assign),false);
  }

  private int getInputAssign(int input) {
    int row = input / 8;
    int col = input % 8;
    return ((Integer)inputAssignsTable.getElement(row, col).getValue()).intValue();
  }

  private void setInputAssign(int input, int assign) {
    int row = input / 8;
    int col = input % 8;
    inputAssignsTable.getElement(row, col).setValue(new Integer(assign),false);
  }

  /**
   * Stored assignments are 1-based, so the label index is the stored value minus one. A stored 0
   * gives index -1 and therefore an empty string.
   */
  public String getOutputLabel(int output) {
    int outputRow = output / 8;
    int outputCol = output % 8;
    if ((output>=0)&&(output<numValidOutputs)) {
      int labelNum = ((Integer)outputAssignsTable.getElement(outputRow, outputCol).getValue()).intValue();
      return getLabel(labelNum - 1);
    } else {
      return new String("");
    }
  }

  public void setOutputLabel(int output, String label) {
    int outputRow = output / 8;
    int outputCol = output % 8;
    if ((output>=0)&&(output<numValidOutputs)) {
      // Updating the local copy first means a later reorganisation restores this text rather than
      // the old one.
      localOutputLabels[output] = label; //make sure this is always up to date
      int labelNum = ((Integer)outputAssignsTable.getElement(outputRow, outputCol).getValue()).intValue();
      setLabel(labelNum - 1, label,true);
    }
  }

  public String getInputLabel(int input) {
    int inputRow = input / 8;
    int inputCol = input % 8;
    if ((input>=0)&&(input<numValidInputs)) {
      int labelNum = ((Integer)inputAssignsTable.getElement(inputRow, inputCol).getValue()).intValue();
      return getLabel(labelNum - 1);
    } else {
      return new String("");
    }
  }

  public void setInputLabel(int input, String label) {
    int inputRow = input / 8;
    int inputCol = input % 8;
    if ((input>=0)&&(input<numValidInputs)) {
      localInputLabels[input] = label;
      int labelNum = ((Integer)inputAssignsTable.getElement(inputRow, inputCol).getValue()).intValue();
      setLabel(labelNum - 1, label, true);
    }
  }

  /**
   * These functions may be overridden since devices can have labels assigned in any configuration.
   */
  public Node getOutputLabelNode(int output) {
    // An out-of-range index uses label number 1 only to keep the row and column arithmetic valid;
    // the method then returns null.
    int labelNum = ((output>=0)&&(output<numValidOutputs)) ? getOutputAssign(output) : 1;
    int labelRow = (labelNum-1) / 8;
    int labelCol = (labelNum-1) % 8;
    if ((output>=0)&&(output<numValidOutputs)) {
      return labelsTable.getElement(labelRow, labelCol).getDefaultNode();
    } else {
      return null;
    }
  }

  public Node getInputLabelNode(int input) {
    int labelNum = ((input>=0)&&(input<numValidInputs)) ? getInputAssign(input) : 1;
    int labelRow = (labelNum-1) / 8;
    int labelCol = (labelNum-1) % 8;
    if ((input>=0)&&(input<numValidInputs)) {
      return labelsTable.getElement(labelRow, labelCol).getDefaultNode();
    } else {
      return null;
    }
  }
}
