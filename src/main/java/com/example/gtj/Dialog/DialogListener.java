/*
 * A callback whose single method hands back one result as an Object.
 */
package com.example.gtj.Dialog;

public interface DialogListener {
    public void resultListner(Object t);
}
