/*
 * Edits a GDPString element: constant values appear in a label, others in a text field whose
 * document refuses input past the element's maximum length. Each document change sends the whole
 * text to the element, and update sends element changes back to the field or label. The writeLock
 * flag stops each direction from echoing into the other: while update sets the field's text the
 * document listener skips writing, and while a typed change is being written the resulting update
 * leaves the field alone.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPString;
import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class GDPStringDefaultComponent extends GDPDefaultComponent {

    JTextField jTextFieldValue;
    JLabel jLabelValue;

    private boolean writeLock = false;

    /**
     * The limiting document is installed before setText so the initial value also passes through
     * it; a stored value longer than the limit is refused, leaving the field empty. The document
     * listener is added only after setText so that loading the value does not write it back.
     */
    public GDPStringDefaultComponent(GDPString data, GDPDataEditor topComp) {
        super(data, topComp);
        setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        data.addObserver(this);
        if (data.isConstant()) {
            jLabelValue = new JLabel((String) data.getValue());
            jLabelValue.setForeground(getForeground());
            add(jLabelValue);
        } else {
            jTextFieldValue = new JTextField();
            jTextFieldValue.setToolTipText(super.getToolTipText());
            jTextFieldValue.setDocument(new TextFieldLimiter(data.getMaxLength()));
            jTextFieldValue.setText((String) data.getValue());
            // Sizes the field by the maximum length.
            jTextFieldValue.setColumns(data.getMaxLength());
            jTextFieldValue.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    jTextFieldValueActionPerformed(evt);
                }
            });
            // myListener is a field initializer, which runs before this constructor body, so it is
            // already set here.
            jTextFieldValue.getDocument().addDocumentListener(myListener);
            this.attachDefaultNodeFocusListener(jTextFieldValue);
            add(jTextFieldValue);
        }
    }

    /**
     * Skipped while writeLock is set, which is the case during update's setText.
     */
    private void lockSetData(String value) {
        if (!writeLock) {
            writeLock = true;
            data.setValue(value, true);
            writeLock = false;
        }
    }

    /**
     * All three events send the field's full current text, not just the changed part.
     */
    DocumentListener myListener = new DocumentListener() {

        public void changedUpdate(DocumentEvent e) {
            lockSetData(jTextFieldValue.getText());
        }

        public void insertUpdate(DocumentEvent e) {
            lockSetData(jTextFieldValue.getText());
        }

        public void removeUpdate(DocumentEvent e) {
            lockSetData(jTextFieldValue.getText());
        }
    };

    /**
     * jLabelValue exists only for constant elements, hence the null check.
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (jLabelValue != null) {
            jLabelValue.setForeground(fg);
        }
    }

    public GDPStringDefaultComponent() {
        this(null, null);
    }

    /**
     * Rejects an insert whole rather than truncating it: with maxChar 5 and 3 characters present,
     * inserting "abc" would make 6, so the toolkit beeps and nothing is inserted. A maxChar of
     * zero or less means no limit.
     */
    class TextFieldLimiter extends PlainDocument {

        int maxChar = -1;

        public TextFieldLimiter(int len) {
            maxChar = len;
        }

        public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
            if (text == null || maxChar <= 0 || (getLength() + text.length()) <= maxChar) {
                super.insertString(offs, text, attrs);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    private void jTextFieldValueActionPerformed(ActionEvent evt) {
        DebugLog.addMessage("GDPSTringDefaultComponent.jTextFieldValueActionPerformed() called");
        //the DocumentListener added to jTextFieldValue already sets the value, so this duplicates it
        data.setValue(jTextFieldValue.getText(), true);
    }

    private void initComponents() {

        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

    }

    /**
     * For constant elements arg is shown in the label and must be a String. For editable ones the
     * text is replaced under writeLock, and the update is skipped entirely if it arrives while
     * lockSetData is writing, so the field is not reset mid-typing.
     */
    public void update(Observable o, Object arg) {
        GDPString gdpstring = (GDPString) data;
        if (gdpstring.isConstant()) {
            jLabelValue.setText((String) arg);
        } else if (!writeLock) {
            writeLock = true;
            jTextFieldValue.setText((String) arg);
            writeLock = false;
        }
    }
}
