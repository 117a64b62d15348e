/*
 * Progress dialog subclass whose no-argument constructor passes a null context.
 */
package com.plugin.core;

import android.app.ProgressDialog;

public final class LoadingDialog extends ProgressDialog {

	protected LoadingDialog() {
		super(null);
	}

}
