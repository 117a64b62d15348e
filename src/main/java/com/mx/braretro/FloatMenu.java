package com.mx.braretro;

/**
 * The main frame's float context menu: an item runs as a command of the provider when that is a
 * CommandHandler, else of the frame's activity.
 */
final class FloatMenu extends ContextMenuHelper {

	FloatMenu(BrowserFrameLayout parent, BrowserFrameLayout anchor, MenuProvider menuProvider, int iconWidth) {
		super(parent, anchor, iconWidth);
		attach(menuProvider);
	}

	@Override
	protected void onItemClick(ContextMenuItem item) {
		if (provider instanceof CommandHandler) {
			((CommandHandler) provider).handleCommand(item.getCommandId(), parent);
		} else if (parent.getContext() instanceof CommandHandler) {
			((CommandHandler) parent.getContext()).handleCommand(item.getCommandId(), parent);
		}
	}
}
