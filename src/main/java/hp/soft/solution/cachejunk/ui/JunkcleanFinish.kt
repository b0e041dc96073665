package hp.soft.solution.cachejunk.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.utils.ext.startActivity

import hp.soft.solution.MainActivity
import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.killcache.utils.CleanUtil
import hp.soft.solution.cachejunk.utils.BaseActivity

import java.util.Date

class JunkcleanFinish : BaseActivity() {
    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null
    private var tvDungLuong: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.junkclean_finish)
        Pref.init(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(R.string.junk_file)
        tvDungLuong = findViewById<TextView>(R.id.tvDungLuong)
        val imv = findViewById<View>(R.id.img_finish_junk) as ImageView
        Glide.with(this).load(R.drawable.mark).into(imv)
        // Minutes elapsed since the last recorded junk clean
        val minutesSince =  (Date().getTime() - Pref.getLong("LASTTIME_JUNKFILE",2))/(60*1000)
        // The timestamp is refreshed only when more than 90 minutes have passed. For example, a
        // clean recorded 100 minutes ago gives minutesSince = 100 and is overwritten, while one at 30
        // minutes is kept. With no stored value, the default of 2 ms makes the elapsed time huge,
        // so the first visit always records now.
        if( minutesSince > 90)Pref.putLong("LASTTIME_JUNKFILE",Date().getTime())
        // Shows the stored total junk size, falling back to 20 when nothing was saved.
        tvDungLuong?.text = ": " + CleanUtil.formatShortFileSize(this,Pref.getLong("TOTAL_JUNK_CLEAN",20))
        initAds()
    }

    /**
     * The image starts invisible at zero scale and grows to full size and opacity over 900 ms.
     */
    private fun animationshow(){
        if(findViewById<ImageView>(R.id.img_finish_junk)!= null){
            findViewById<ImageView>(R.id.img_finish_junk).alpha = 0f
        }
        if(findViewById<ImageView>(R.id.img_finish_junk)!= null){
            findViewById<ImageView>(R.id.img_finish_junk).scaleX = 0f
        }
        if(findViewById<ImageView>(R.id.img_finish_junk)!= null){
            findViewById<ImageView>(R.id.img_finish_junk).scaleY = 0f
        }
        if(findViewById<ImageView>(R.id.img_finish_junk)!= null){
            findViewById<ImageView>(R.id.img_finish_junk).animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)?.setDuration(900)?.start()
        }
    }

    override fun onBackPressed() {
        startActivity(MainActivity::class.java)
        showAdWithDelay()
        finish()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            startActivity(MainActivity::class.java)
            showAdWithDelay()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Running here replays the grow-in effect each time the screen returns to the foreground.
        animationshow()
    }

    public override fun onDestroy() {
        // Destroys the banner under the same IN_APP check that created it in initAds.
        if(!Pref.getBoolean("IN_APP",false)){
            if (adView != null) {
                adView?.destroy()
            }
        }
        super.onDestroy()
    }

    private fun showAdWithDelay() {
        if(!Pref.getBoolean("IN_APP",false)){
            // Returns silently unless an interstitial exists and has finished loading.
            if (interstitialAd == null || !interstitialAd!!.isAdLoaded) {
              return
            }
            // Check if ad is already expired or invalidated, and do not show ad if that is the case.
            if (interstitialAd!!.isAdInvalidated) {
              return
            }
            interstitialAd!!.show()
        }
    }

    fun initAds(){
        if(!Pref.getBoolean("IN_APP",false)){
            adView = AdView(this,"YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            // Find the Ad Container
            val adContainer = findViewById<View>(R.id.banner_container) as LinearLayout
            // Add the ad view to your activity layout
            adContainer.addView(adView)
            // Request an ad
            adView?.loadAd()
        }
    }

}
