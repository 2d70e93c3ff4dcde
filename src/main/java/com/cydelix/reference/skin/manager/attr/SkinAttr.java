package com.cydelix.reference.skin.manager.attr;

/**
 * One view attribute a skin may change. Each kind of attribute is a subclass.
 */
public abstract class SkinAttr {
}
