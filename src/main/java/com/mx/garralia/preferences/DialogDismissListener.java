/*
 * Click handler that dismisses the dialog of the ExListPreference it was built with, doing nothing
 * when that preference has no dialog.
 */
package com.mx.garralia.preferences;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener
  implements android.view.View.OnClickListener
{

  public final void onClick(View view)
  {
    Dialog dialog = preference.getDialog();
    if (dialog != null)
    {
      dialog.dismiss();
    }
  }

  DialogDismissListener(ExListPreference preference)
  {
    this.preference = preference;
  }

  final ExListPreference preference;
}
