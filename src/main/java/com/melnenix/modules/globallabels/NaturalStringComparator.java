package com.melnenix.modules.globallabels;

import java.util.Comparator;
import java.util.Locale;
import se.sawano.java.text.AlphanumericComparator;

/**
 * Natural order for labels: runs of digits compare by their value, so "L2" comes before "L10".
 */
public final class NaturalStringComparator {

    public static final Comparator<CharSequence> DEFAULT = new AlphanumericComparator(Locale.ENGLISH);

    private NaturalStringComparator() {
    }
}
