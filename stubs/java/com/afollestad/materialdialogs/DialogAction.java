// Stand-in for com.afollestad.materialdialogs.DialogAction (afollestad's material-dialogs), whose
// served build needs the pre-AndroidX support libraries.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
