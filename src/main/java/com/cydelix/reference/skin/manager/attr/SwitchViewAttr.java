package com.cydelix.reference.skin.manager.attr;

/**
 * Skin attribute: a switch view's on-state colour.
 */
public class SwitchViewAttr extends SkinAttr {
}
