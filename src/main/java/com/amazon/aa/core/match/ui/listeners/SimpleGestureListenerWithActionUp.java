package com.amazon.aa.core.match.ui.listeners;

import android.view.GestureDetector;

/**
 * Just a gesture listener for the match FAB.
 */
public abstract class SimpleGestureListenerWithActionUp extends GestureDetector.SimpleOnGestureListener {
}
