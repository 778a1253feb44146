/*
 * A Dialog subclass whose constructor only passes the context to Dialog.
 */
package com.soltedex.merchant;

import android.app.Dialog;
import android.content.Context;

public class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context);
    }
}
