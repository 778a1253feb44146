/*
 * A View subclass whose constructor only passes the context to View.
 */
package com.soltedex.merchant;

import android.content.Context;
import android.view.View;

public class CustomView extends View {
    public CustomView(Context context) {
        super(context);
    }
}
