/*
 * Six plain constants naming ways an item was dismissed, with no attached data.
 */
package com.amazon.aa.core.match.metrics;

public enum DismissalCode {
    Drag,
    Fling,
    ClickThrough,
    Hide,
    NewMatch,
    Disposed
}
