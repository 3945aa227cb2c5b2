/*
 * An empty class in the dialog package, with no fields or methods.
 */
package com.example.gtj.Dialog;

public class DialogHelper {
}
