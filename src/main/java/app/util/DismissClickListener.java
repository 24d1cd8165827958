/*
 * A stateless dialog button handler that only closes the dialog. The private constructor makes
 * INSTANCE the only object of this class.
 */
package app.util;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
