/*
 * Filters chooser entries by a case-insensitive extension match and builds a description that
 * lists the extensions.
 */
package com.melnenix.modules.gdpdatasupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and files with one of the added extensions.
 */
public class ExampleFileFilter extends FileFilter {

    private final List<String> extensions = new ArrayList<String>();
    private String description = "";

    public void addExtension(String extension) {
        // Stored lowercased, and accept lowercases the file name too, so "TFI" and "tfi" match the
        // same files.
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        // The text after the last dot counts, so "a.tar.gz" gives "gz". A name without a dot is
        // always rejected.
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(name.substring(dot + 1));
    }

    public String getDescription() {
        // For example, description "Images" with "jpg" and "png" added gives "Images (*.jpg,
        // *.png)".
        StringBuilder s = new StringBuilder(description).append(" (");
        for (int i = 0; i < extensions.size(); i++) {
            s.append(i > 0 ? ", " : "").append("*.").append(extensions.get(i));
        }
        return s.append(')').toString();
    }
}
