package com.mx.garralia.addons;

/** Starts the row's add-on through its launcher, as OpenClickListener does. */
final class ActionsClickListener extends OpenClickListener {

    ActionsClickListener(AddonAdapter adapter, Addon addon) {
        super(adapter, addon);
    }
}
