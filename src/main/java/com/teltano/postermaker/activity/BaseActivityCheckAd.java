package com.teltano.postermaker.activity;

/**
 * Base of the screens that show ads: checkPro hides them once the user has the pro version.
 */
public abstract class BaseActivityCheckAd extends BaseActivity {

    public abstract void checkPro();
}
