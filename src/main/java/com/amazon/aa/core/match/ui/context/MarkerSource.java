package com.amazon.aa.core.match.ui.context;

/**
 * Source of a stored marker, such as the user's FAB home position
 */

public interface MarkerSource {
}
