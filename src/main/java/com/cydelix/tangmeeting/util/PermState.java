package com.cydelix.tangmeeting.util;

/**
 * Result of a permission check: DEFAULT when it could not be decided.
 */
public enum PermState {
    DEFAULT,
    GRANTED,
    DENIED
}
