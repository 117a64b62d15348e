package com.mx.garralia;

import java.util.ArrayList;

/**
 * The stroke gestures and their commands (GestureHandler runs the first match).
 */
final class ActionRegistry {
    private static final ArrayList<ActionItem> actions = new ArrayList<ActionItem>();

    static {
        actions.add(new ActionItem("right", MxBrowserActivity.COMMAND_BACK));
        actions.add(new ActionItem("left", MxBrowserActivity.COMMAND_FORWARD));
    }

    private ActionRegistry() {
    }

    static Iterable<ActionItem> getActions() {
        return actions;
    }
}
