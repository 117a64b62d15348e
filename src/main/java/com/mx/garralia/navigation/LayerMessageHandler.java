/*
 * Handles numbered messages for the quick-dial layer. Codes 101, 102, 103 and 105 refresh the
 * layer after 1000 ms, and 102 and 103 also register the layer as a QuickDialManager listener.
 * 8388626 refreshes only when arg1 is 1. 1002 refreshes the folder icon of a dragged
 * MxQuickItemView, and 104 moves focus to the layer.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.mx.calnovan.DebugLog;

final class LayerMessageHandler extends Handler {
	final MxQuickDialDragLayer layer;
	
	LayerMessageHandler(MxQuickDialDragLayer layer){
		this.layer = layer;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {

			case 105: {
				this.layer.refreshWithDelay(true, 1000);
				break;
			}
			case 1002 : {
				if (this.layer.dragView != null
						&& this.layer.dragView instanceof MxQuickItemView) {
					((MxQuickItemView) this.layer.dragView)
							.updateFolderIconAsync();
				}
				break;
			}
			case 8388626 : {
				int updated = msg.arg1;
				if (updated != 0) {
					if (updated == 1) {
						this.layer.refreshWithDelay(true, 1000);
					}
				}

				break;
			}
			case 103 : {
				// Removing still-queued 103 messages collapses a burst of them into one refresh;
				// 101 and 102 do the same.
				this.removeMessages(103);
				DebugLog.debug();
				this.layer.refreshWithDelay(true, 1000);
				QuickDialManager manager = QuickDialManager.getInstance();
				Context context = this.layer.getContext();
				this.layer.getClass().getName();
				manager.addListener(context, this.layer);
				break;
			}
			case 102 : {
				this.removeMessages(102);
				QuickDialManager manager = QuickDialManager.getInstance();
				Context context = this.layer.getContext();
				this.layer.getClass().getName();
				manager.addListener(context, this.layer);
				this.layer.refreshWithDelay(true, 1000);
				break;
			}
			case 101 : {
				this.removeMessages(101);

				DebugLog.debug();
				this.layer.refreshWithDelay(true, 1000);
				break;
			}
			case 104 : {
				this.layer.requestFocus();
				this.layer.requestFocusFromTouch();
			}
		}

	}
}
