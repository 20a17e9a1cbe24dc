/*
 * Sells a one-year subscription through the Play Billing client. Creating the activity connects
 * the client, and when the connection reports OK the activity looks up the subscription's details
 * so the button and label can show its price; until then the price slot is filled with an empty
 * string. A tap launches the billing flow with the stored details while connected, and otherwise
 * only reconnects. A purchase update with OK or the ITEM_ALREADY_OWNED code stores an expiry one
 * year ahead, in epoch seconds, both locally and on the server, then shows a dialog whose OK
 * button closes the activity.
 */
package com.obmero.personalstats.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obmero.personalstats.R;
import com.obmero.personalstats.helpers.ICallbacks;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.network.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PremiumActivity extends Activity  implements BillingClientStateListener, PurchasesUpdatedListener {
    private static final String TAG = "In-appBilling";
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Set true only by the anonymous listener in setup when the connection reports OK, and false
     * when it disconnects; executeServiceRequest reads it to decide whether to run a request or
     * reconnect.
     */
    private boolean mIsServiceConnected = false;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * Stays null until a details query returns a non-empty list, and from then on holds that
     * list's first entry.
     */
    private SkuDetails skuDetails = null;

    static final String ITEM_SKU = "personal.oneyear";
    @BindView (R.id.subscribeButton)
    Button subscribeButton;

    @BindView (R.id.subscribeTextView)
    TextView subscribeTextView;
    /**
     * Created anew for each accepted purchase update, and hidden by whichever API callback
     * answers.
     */
    ProgressDialog progress;

    /**
     * Logs the history response code; the purchase list is not stored anywhere.
     */
    PurchaseHistoryResponseListener queryPurchaseHistoryAsyncListener = new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(int i, List<Purchase> list) {
            if (list != null && !list.isEmpty()) {
                list.get(0).getPurchaseToken();
            }
            Log.d(TAG, "onPurchaseHistoryResponse " + String.valueOf(i));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.premium_view);
        ButterKnife.bind(this);
        mActivity = this;
        setup();
        // Passing null fills both price placeholders with an empty string until the details query
        // answers.
        setTexts(null);



        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase();
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void purchase() {
        initiatePurchaseFlow();
    }

    /**
     * If the client is not connected, the tap only starts a new connection and no flow is
     * launched, so the user has to tap again once it connects.
     */
    public void initiatePurchaseFlow() {
        executeServiceRequest(new Runnable() {
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        });
    }

    /**
     * A runnable given while disconnected is dropped rather than queued, and setup is called
     * instead.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            setup();
        }
    }

    /**
     * Each call builds a new client that sends purchase updates to this activity, while the
     * connection result goes to the anonymous listener below and not to this activity's own
     * onBillingSetupFinished.
     */
    private void setup(){
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    queryPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                Log.d(TAG, String.valueOf("DISCNNNECTED"));

            }
        });
    }

    /**
     * Requests subscription-type details for ITEM_SKU asynchronously; the answer arrives in the
     * listener and updates skuDetails and the texts.
     */
    private void queryPurchases(){
        List<String> skuList = new ArrayList<> ();
        skuList.add(ITEM_SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuList) {
                        // A null or empty list leaves skuDetails and the texts as they were, and
                        // the response code is only logged.
                        if(skuList != null && skuList.size() > 0){
                            skuDetails = skuList.get(0);
                            setTexts(skuDetails);
                        }

                        Log.d(TAG, "onSkuDetailsResponse " + String.valueOf(responseCode));
                    }
                });




    }
    /**
     * Both string resources take the price as their format argument, so null details give an empty
     * price in each.
     */
    void setTexts(SkuDetails details){
        if(details != null){
            subscribeButton.setText(this.getString(R.string.subscribeButton, details.getPrice()));
            subscribeTextView.setText(this.getString(R.string.subscribe, details.getPrice()));

        }else{
            subscribeButton.setText(this.getString(R.string.subscribeButton, ""));
            subscribeTextView.setText(this.getString(R.string.subscribe, ""));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, String.valueOf("On activity result"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The connection started in setup reports to its own anonymous listener, so this override only
     * logs the code.
     */
    @Override
    public void onBillingSetupFinished(@BillingClient.BillingResponse final int billingResponseCode) {
        Log.d(TAG, "onBillingSetupFinished " + String.valueOf(billingResponseCode));
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, String.valueOf("DISCONNECTED"));
    }

    /**
     * The purchases list is not read; only the response code decides, and any other code is just
     * logged.
     */
    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {
        if(responseCode == BillingClient.BillingResponse.OK || responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED){
            Log.d(TAG, "PURCHASE OK " + String.valueOf(responseCode));
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, queryPurchaseHistoryAsyncListener);
            // Expiry is the current time plus one calendar year, with milliseconds divided by 1000
            // into seconds; for example, 1,700,000,000,000 ms plus a 365-day year gives
            // 1,731,536,000,000 ms, which is stored as 1,731,536,000.
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            calendar.add(Calendar.YEAR, 1);
            date = calendar.getTime();
            final Long expirationDate = date.getTime() / 1000;

            // The local value is written before the server call, so it is kept whether the server
            // call succeeds or fails.
            RealmManager.getInstance(this).setUserExpirationDate(expirationDate);
            final Activity act = this;

            // Not cancelable, so the user cannot dismiss it while the server request is pending.
            progress=new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();


            // Both callbacks hide the progress dialog and show an alert whose OK button finishes
            // the activity; only the message differs.
            ApiManager.getInstance(this).editUserExpirationDate(expirationDate, new ICallbacks() {
                @Override
                public void onResponse(String response) {
                    progress.hide();
                    AlertDialog.Builder builder;
                    // The Material alert theme is used only on API 21 and later, and the default
                    // dialog theme on older systems.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(act, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(act);
                    }
                    builder.setTitle("Personal Stats")
                            .setMessage( PremiumActivity.this.getString(R.string.premiumOk))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }

                @Override
                public void onError(String error) {
                    progress.hide();
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(act, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(act);
                    }
                    builder.setTitle("Personal Stats")
                            .setMessage(PremiumActivity.this.getString(R.string.GenericError))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            });
        }
        Log.d(TAG, "onPurchasesUpdated " + String.valueOf(responseCode));
    }

}
