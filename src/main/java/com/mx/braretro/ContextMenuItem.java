package com.mx.braretro;

/**
 * One entry of a ContextMenuHelper: a command id and its label.
 */
public final class ContextMenuItem {
	private final int commandId;
	final CharSequence title;

	ContextMenuItem(int commandId, CharSequence title) {
		this.commandId = commandId;
		this.title = title;
	}

	public int getCommandId() {
		return commandId;
	}
}
