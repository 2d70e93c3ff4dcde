package com.cydelix.reference.skin.manager.attr;

/**
 * Skin attribute: a progress bar's indeterminate drawable.
 */
public class ProgressBarAttr extends SkinAttr {
}
