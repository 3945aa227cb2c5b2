/*
 * A Dialog subclass that declares only the single-Context constructor.
 */
package com.example.gtj.Dialog;

import android.app.Dialog;
import android.content.Context;

public class AddrSelectDialog extends Dialog {


    public AddrSelectDialog(Context context) {
        super(context);
    }
}
