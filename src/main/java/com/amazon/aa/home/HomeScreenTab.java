package com.amazon.aa.home;

/**
 *{@link Enum} for defining the different home screen tabs.
 */
public enum HomeScreenTab {
  /**
   * tabPosition is fixed per tab, starting at 0.
   */
  RECENT_FINDS(0),
  RECOMMENDATIONS(1),
  WEB_HISTORY(2);

  public final int tabPosition;

  private HomeScreenTab(int index) {
    tabPosition = index;
  }

  public int getTabPosition() {
    return tabPosition;
  }
}
