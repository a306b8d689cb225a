package com.amazon.aa.core.concepts.interfaces;

/**
 * Represents the layout and style of the Match Experience.
 */
public abstract class MatchViewContents {
}
