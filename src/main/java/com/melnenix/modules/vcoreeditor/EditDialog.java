/*
 * Declares an empty public class with no fields or methods.
 */
package com.melnenix.modules.vcoreeditor;

public class EditDialog {
}
