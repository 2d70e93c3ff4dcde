package com.cydelix.reference.skin.manager.attr;

/**
 * Skin attribute: the app bar's right-hand text colour.
 */
public class AppBarAttr extends SkinAttr {
}
