/*
 * Sells in-app products and records a completed purchase as a stored "IN_APP" flag that other
 * screens read to drop their ads. initBilling builds the IapConnector with the product and
 * subscription ids. It then registers two listeners: one sets readyToPurchase once billing has
 * initialised, and one routes purchased or restored items to buySuccess. Button clicks map a view
 * id to a product id and go through purchase(), which does nothing until that readiness flag is
 * set.
 */
package hp.soft.solution

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.anjlab.android.iab.v3.BillingInitListener
import com.anjlab.android.iab.v3.IapConnector
import com.anjlab.android.iab.v3.PurchaseServiceListener
import com.core.BaseActivity
import com.utils.LogUtil
import hp.soft.solution.cachejunk.constans.Pref
import java.util.Date

class UpgradeApp() : BaseActivity() {
    /**
     * Null until initBilling assigns it, which is why the !! calls right after the assignment
     * cannot fail.
     */
    var iapConnector: IapConnector? = null

    private val LICENSE_KEY: String =
            "YOUR_LICENSE_KEY"

    /**
     * Stays false until onBillingInit fires, so taps made before billing is ready are dropped
     * silently.
     */
    private var readyToPurchase = false

    override fun updateUI(savedInstanceState: Bundle?) {
        initBilling()
        var calendarGet = Date()
        calculate(calendarGet.time)
    }

    private fun initBilling() {
        // The product list carries PRODUCT_ID_TEST as well as the four ids the buttons sell, while
        // the subscription list holds only SUBSCRIPTION_ID.
        iapConnector = IapConnector(
            this, emptyList<String>(), listOf<String>(PRODUCT_ID_1_MONTH, PRODUCT_ID_3_MONTH, PRODUCT_ID_FOREVER, PRODUCT_ID_12_MONTH, PRODUCT_ID_TEST), listOf<String>(
                SUBSCRIPTION_ID
            ), LICENSE_KEY, true
        )
        iapConnector!!.addBillingInitListener(object : BillingInitListener {
            // The SkuDetails map is ignored; only the fact that init completed matters here.
            override fun onBillingInit(billingResult: Map<String, SkuDetails>) {
            readyToPurchase = true
        }})

        iapConnector!!.addPurchaseListener(object : PurchaseServiceListener {
            override fun onProductPurchased(purchase: Purchase?) {
                LogUtil.error("onProductPurchased")
                // A null purchase only shows a toast and stores nothing.
                if (purchase == null) {
                    toast("Somthing went wrong")
                } else {
                    buySuccess(purchase)
                }
            }

            override fun onProductRestored(purchase: Purchase?) {
                LogUtil.error("onProductRestored")
                // Unlike a fresh purchase, a null restore is ignored without any message.
                if (purchase == null) return
                buySuccess(purchase)
            }

            override fun onPricesUpdated(iapKeyPrices: Map<String, String>) {

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inapp;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inapp)
    }


    fun onClick(v: View) {
        if (!readyToPurchase)
            return;
        // Any other view id falls through and starts no purchase.
        when (v.id) {
            R.id.btn_inapp_1_month -> {
                purchase(PRODUCT_ID_1_MONTH)
            }
            R.id.btn_inapp_1_year -> {
                purchase(PRODUCT_ID_12_MONTH)
            }

            R.id.btn_inapp_3_month -> {
                purchase(PRODUCT_ID_3_MONTH)
            }

            R.id.btn_inapp_forever -> {
                purchase(PRODUCT_ID_FOREVER)
            }
        }
    }

    private fun purchase(inapp: String) {
        // The toast appears before the readiness check, so it shows even when no purchase follows.
        Toast.makeText(this.applicationContext, "Please waiting...", Toast.LENGTH_LONG).show()
        if (!readyToPurchase)
            return
        iapConnector?.purchase(this, inapp)
    }

    fun buySuccess(purchase: Purchase) {
        // Pending or other non-PURCHASED states leave the flag untouched, so only a completed
        // purchase removes ads.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        // SelectBatLv reads this same key to skip its banner and interstitial.
        Pref.putBoolean("IN_APP",true);
    }

    companion object {
        const val PRODUCT_ID_1_MONTH = "one_month"
        const val PRODUCT_ID_3_MONTH = "three_month"
        const val PRODUCT_ID_FOREVER = "forever"
        const val PRODUCT_ID_12_MONTH = "one_year"
        const val PRODUCT_ID_TEST = "android.test.purchased"

        private const val SUBSCRIPTION_ID = "delaroy_monthly"

        private val MERCHANT_ID: String? = null

        private const val ACTIVITY_NUMBER = "activity_num"
        private const val LOG_TAG = "iabv3"

        // Whole days elapsed since the given timestamp (in milliseconds)
        fun calculate(old_Date: Long): Int {
            // Integer division truncates toward zero, e.g. a timestamp 3 days 5 hours old gives
            // 277200 s / 86400 = 3, and a future timestamp yields zero or a negative count.
            try {
                val duration = (Date().time - old_Date) / 1000
                val day = duration / 60 / 60 / 24
                return day.toInt()
            } catch (e: Exception) {
            }
            return 0
        }
    }

}
