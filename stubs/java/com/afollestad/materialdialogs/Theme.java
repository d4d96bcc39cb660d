// Stand-in for com.afollestad.materialdialogs.Theme (afollestad's material-dialogs), whose served
// build needs the pre-AndroidX support libraries.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
