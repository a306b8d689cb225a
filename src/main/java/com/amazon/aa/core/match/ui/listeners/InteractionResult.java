package com.amazon.aa.core.match.ui.listeners;

/** The result of a Match FAB interaction. */
public enum InteractionResult {
    /** We hid xcomp due to a click-through. */
    HideDueToClickThrough,

    /** We're closing the panel (or, at least, we're not opening it.) */
    PanelClose,

    /** We're opening the panel. */
    PanelOpen,

    /** We're dismissing the Match FAB to the gravity wells. */
    DismissFabToWell,

    /** The Match FAB was dragged from its previous well. */
    FabHomeChange,

    /** The gesture was aborted for some reason. */
    InteractionAborted,

    /** The settings button was clicked. */
    SettingsClicked,
}
