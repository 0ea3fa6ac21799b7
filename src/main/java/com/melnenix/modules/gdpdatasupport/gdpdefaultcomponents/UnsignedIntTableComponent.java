/*
 * Edits a GDPUnsignedInt inside a table cell: constant elements get a plain label, others a text
 * field whose edits are checked as integers and written to the element. Every keystroke reaches
 * lockSetData through the document listener, and pressing enter does too through the action
 * listener. The component also observes the element, and update sends the element's current value
 * through the same path. The writeLock flag stops a write that is already running from starting
 * another through a nested callback.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPUnsignedInt;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.nodes.Node;

public class UnsignedIntTableComponent extends GDPDefaultComponent implements Observer
{
    private JTextField textField;
    /**
     * True only while data.setValue runs inside lockSetData.
     */
    private Boolean writeLock = false;
    
    public UnsignedIntTableComponent(GDPUnsignedInt data, GDPDataEditor topComp)
    {
        super(data, topComp);
        init();
    }
    
    public UnsignedIntTableComponent(GDPUnsignedInt data, GDPDataEditor topComp, Node node)
    {
        super(data, topComp, node);
        
        init();
    }
    
    private void init()
    {
        GDPUnsignedInt uintdata = (GDPUnsignedInt)data;
        // The second figure is numBytes times 8, so a 4-byte element logs 32.
        DebugLog.addMessage("GDPUnsignedInt Table Default Component, value:" + ((Integer)uintdata.getValue()).intValue() + ", numBytes: " + uintdata.getNumBytes()*8);
            
        if (uintdata.isConstant())
        {
            setLayout(new BorderLayout());
            add(new JLabel(uintdata.getValue().toString()), BorderLayout.CENTER);
        }
        else
        {
            try
            {
                initComponents();
                textField.setText(uintdata.getValue().toString());
                
                //Observe to see if there are any changes to the attached data and
                //cause an event so that we can update the graphical display
                uintdata.addObserver(this);
                attachListeners();
            }
            catch (IllegalArgumentException ex)
            {
                // An IllegalArgumentException from building the field is logged here with the
                // element's name and value rather than leaving the constructor.
                DebugLog.addMessage(ex.getMessage());
                DebugLog.addMessage("name: " + data.getName() + ", value: " + data.getValue());
            }
        }
    }

    private void attachListeners() 
    {
        attachDefaultNodeFocusListener(textField);

        textField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jTextFieldValueActionPerformed(evt);
            }
        });
        //text fields have odd behavoir when key listener is added so use document listener
        textField.getDocument().addDocumentListener(myListener);
    }

    private void initComponents()
    {        
        textField = new JTextField();
        
        setLayout(new BorderLayout());
        
        GDPUnsignedInt uintdata = (GDPUnsignedInt)data;        
        // Three columns per byte: a 2-byte element gets a 6-column field.
        textField.setColumns(uintdata.getNumBytes()*3);
        
        add(textField, BorderLayout.WEST);
    }
    
    private void jTextFieldValueActionPerformed(ActionEvent evt)
    {
        DebugLog.addMessage("GDP Unsigned Int Table DefaultComponent.jTextFieldValueActionPerformed() called");
        lockSetData(textField.getText());
    }
    
    @Override
    public void update(Observable o, Object arg) 
    {
        if(o instanceof GDPUnsignedInt)
        {
            GDPUnsignedInt uintData = (GDPUnsignedInt)o;
            lockSetData(uintData.getValue().toString());
        }
    }
    
    
    private void lockSetData(String value)
    {
        try{
            // The parse only validates; the original string is what gets stored. Empty text, or a
            // number beyond int range such as 3000000000, throws and takes the revert branch.
            Integer.parseInt(value);
            if(!writeLock)
            {
                writeLock = true;
                data.setValue(value, true);
                writeLock = false;
            }
        }
        catch (NumberFormatException ex) 
        {
            //not a number revert to previous value
            textField.setText(data.getValue().toString());
            DebugLog.addMessage("Unsigned Int Table Component: Invalid Integer");
        }
    }
    
    /**
     * Created by a field initializer, which runs before the constructor body, so it is already set
     * when init attaches it.
     */
    DocumentListener myListener = new DocumentListener(){
        public void changedUpdate(DocumentEvent e) { lockSetData(textField.getText()); }
        public void insertUpdate(DocumentEvent e) { lockSetData(textField.getText()); }
        public void removeUpdate(DocumentEvent e) { lockSetData(textField.getText()); }
    };

}
