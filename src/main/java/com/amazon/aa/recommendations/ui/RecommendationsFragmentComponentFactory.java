package com.amazon.aa.recommendations.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Factory to encapsulate dependency creation for the {@link RecommendationsFragment}.
 */
public class RecommendationsFragmentComponentFactory {

  /**
   * Factory method for instantiating {@link android.os.Handler} objects for the
   * {@link RecommendationsFragment}.
   *
   * @return handler.
   */
  public Handler createMainThreadHandler() {
    // Bound to the main looper, so posted runnables run on the UI thread whatever thread creates
    // the handler.
    return new Handler(Looper.getMainLooper());
  }
}
