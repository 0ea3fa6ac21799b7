package com.melnenix.modules.geneoslegacyeditor;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;

import org.openide.windows.CloneableTopComponent;

/**
 * Custom Geneos legacy GDP Support class - which can create
 * a Geneos legacy editor top component
 */
public class GeneosLegacyDataSupport extends AbstractGDPDataSupport
	{
        public GeneosLegacyDataSupport(GDPDataObject obj)
            {
            super(obj);
            }
        /**
         * Each call creates a new top component for this support's data object.
         */
        protected CloneableTopComponent createGDPEditor()
            {
            return new LegacyPanelEditor(entry.getDataObject());
            }
	}
