/*
 * Screen that sells the single "proversion" in-app product and records ownership through
 * PreferenceHelper.setPremium. onCreate reads the theme colours, builds the toolbar and starts the
 * billing helper. Once the helper's asynchronous setup succeeds, an inventory query marks the user
 * premium if the product is already owned. Tapping tv_purchase launches the purchase flow. Its
 * result comes back through onActivityResult into mHelper, and the finish listener then stores
 * premium and shows a thank-you dialog that closes the screen. mHelper is shared by every step and
 * is disposed and nulled in onDestroy.
 */
package com.teltano.postermaker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.teltano.postermaker.R;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.billing.IabHelper;
import com.teltano.postermaker.util.billing.IabResult;
import com.teltano.postermaker.util.billing.Inventory;
import com.teltano.postermaker.util.billing.Purchase;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PurchaseActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and used by initToolbar and dialogThanks, so they must be set before
     * initToolbar runs.
     */
    private int colorPrimary, colorPrimaryDark;

    /**
     * Created in iabHelper, used by the inventory query, the purchase flow and onActivityResult,
     * and released in onDestroy.
     */
    private IabHelper mHelper;
    /**
     * Preference store where a confirmed ownership of "proversion" is saved through setPremium.
     */
    private PreferenceHelper sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        sPref = new PreferenceHelper(getApplicationContext());
        // These reads have to come before initToolbar, which paints the toolbar and system bars
        // with both colours.
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);

        initToolbar();

        // Setup runs asynchronously, so the inventory check completes some time after onCreate has
        // returned.
        iabHelper();

        findViewById(R.id.tv_purchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Purchase();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            try {
                // dispose can throw IabAsyncInProgressException; in that case the exception is
                // only printed and mHelper stays non-null.
                mHelper.dispose();
                mHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    private void initToolbar() {

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setBackgroundColor(colorPrimary);
        // Status and navigation bar colours can only be set from Lollipop up, so older versions
        // keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorPrimaryDark);
            getWindow().setNavigationBarColor(colorPrimaryDark);
        }
        setTitle(getString(R.string.drawer_menu_pro));
    }

    //    In-App Billing
    private void iabHelper() {
        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // A failed setup shows the result in a long toast and skips the inventory query,
            // leaving the stored premium flag as it was.
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Toast.makeText(getApplicationContext(), getString(R.string.error) + ": " + result, Toast.LENGTH_LONG).show();
                    return;
                }

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // The inventory query is started only after a successful setup; any exception
                    // thrown while starting it is caught and dropped below.
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                Toast.makeText(getApplicationContext(), getString(R.string.error) + ": " + result, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Do we own the pro version?
                            if (inventory.hasPurchase("proversion")) {
                                sPref.setPremium();
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Buys "proversion". A failure only shows the error in a toast, while success with a matching
     * SKU stores premium and opens the thank-you dialog.
     */
    private void Purchase() {
        launchPurchFlow(new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error) + ": " + result, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only a purchase whose SKU is "proversion" unlocks premium.
                if (purchase.getSku().equals("proversion")) {
                    sPref.setPremium();
                    dialogThanks();
                }
            }
        });
    }

    /**
     * Runs the purchase flow, retrying once after resetting the async flag.
     *
     * @param mPurchaseFinishedListener called when the purchase flow finishes
     */
    private void launchPurchFlow(IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener) {
        // If the first launch throws, flagEndAsync is called and the same launch is retried once.
        // A second failure shows the repeat_attempt toast and calls flagEndAsync again.
        try {
            // 10001 is the request code; the purchase result returns through onActivityResult,
            // where mHelper sees it first.
            mHelper.launchPurchaseFlow(this, "proversion", 10001,
                    mPurchaseFinishedListener);
        } catch (Exception e) {
            mHelper.flagEndAsync();
            try {
                mHelper.launchPurchaseFlow(this, "proversion", 10001,
                        mPurchaseFinishedListener);
            } catch (Exception ee) {
                Toast.makeText(this, getString(R.string.repeat_attempt), Toast.LENGTH_SHORT).show();
                mHelper.flagEndAsync();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper gets first look at each result, and only the ones it does not handle are passed
        // to the default implementation.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void dialogThanks() {
        // Light dialog tinted with colorPrimary; pressing Ok finishes the purchase screen.
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .titleColor(colorPrimary)
                .positiveColor(colorPrimary)
                .negativeColor(colorPrimary)
                .title(R.string.thanks_title)
                .content(R.string.thanks_content)
                .positiveText("Ok")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .show();
    }
}
