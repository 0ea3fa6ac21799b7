/*
 * Edits a GDPMask element through a mask component: a StatusMask built with its second argument
 * true when the element is constant, otherwise a MaskVisualComponent that honours the element's
 * multi setting. Either one starts from the element's integer value and gets the node focus
 * listener. User selections flow into the element through changeListener, and update copies the
 * element's value back into the component.
 */
package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPDataElement;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPMask;

import java.util.Observable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;

public class GDPMaskDefaultComponent extends GDPDefaultComponent {

    private AbstractMaskVisualComponent comp;

    public GDPMaskDefaultComponent(GDPDataElement data, GDPDataEditor topComp) {
        super(data, topComp);
        init();
    }

    public GDPMaskDefaultComponent(GDPDataElement data, GDPDataEditor topComp, Node node) {
        super(data, topComp, node);
        init();
    }

    private void init() {
        if (data instanceof GDPMask) {
            GDPMask mask = (GDPMask) data;
            if (data.isConstant()) {
                comp = new StatusMask(mask.getSize(), true);
                comp.setToolTipText(getToolTipText());
                comp.setSelection((Integer) mask.getValue());
                add(comp);
                attachDefaultNodeFocusListener(comp);
            } else {
                comp = new MaskVisualComponent(mask.getSize(), mask.isMulti());
                comp.setToolTipText(getToolTipText());
                comp.setSelection((Integer) mask.getValue());
                add(comp);
                attachDefaultNodeFocusListener(comp);
            }
        }
    }

    /**
     * The listener is added here and removed in removeNotify, so the mask writes to the element
     * only while this component sits in a displayed hierarchy.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        comp.addChangeListener(changeListener);
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        comp.removeChangeListener(changeListener);
    }
    private ChangeListener changeListener = new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
            data.setValue(new Integer(comp.getSelection()), true);
        }
    };

    /**
     * Copies the element's integer into the mask's selection.
     */
    public void update(Observable o, Object arg) {
        comp.setSelection((Integer) data.getValue());
    }
}
