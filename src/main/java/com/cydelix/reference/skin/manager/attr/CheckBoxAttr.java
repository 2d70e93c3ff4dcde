package com.cydelix.reference.skin.manager.attr;

/**
 * Skin attribute: a check box's button drawable.
 */
public class CheckBoxAttr extends SkinAttr {
}
