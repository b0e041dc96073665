/*
 * Plays a cleaning animation in which app icons spiral into a spinning fan, kills background
 * processes of non-system apps, then shows an interstitial ad if one has loaded and opens
 * JunkcleanFinish. onCreate starts loading the ad and calls initScan. initScan runs initData,
 * which sets icon sizes, calls initialize to build hidden icon views at random positions and then
 * calls startSpiralAnimation; only after that does initScan create the 400 ms timer. Each icon
 * gets its own ValueAnimator with a staggered start delay. The last icon's end callback starts the
 * timer and shrinks the fan, and the start of that shrink triggers the process kill. The timer's
 * finish calls showInterstitial, where every path starts JunkcleanFinish, either directly or from
 * the ad's dismiss or show-failure callback.
 */
package hp.soft.solution.cachejunk.ui

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.utils.ext.startActivity

import hp.soft.solution.R
import hp.soft.solution.cachejunk.constans.Pref
import hp.soft.solution.cachejunk.hieuung.AnimationUtils
import hp.soft.solution.cachejunk.hieuung.Coordinate
import hp.soft.solution.cachejunk.hieuung.DeviceUtils
import hp.soft.solution.cachejunk.hieuung.ImageViewLeaf
import hp.soft.solution.cachejunk.killcache.utils.getApplicationIcon
import hp.soft.solution.cachejunk.killcache.utils.showImageDrawable

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class JunkEffect : AppCompatActivity() {
    /**
     * Holds only the most recently created animator; animation() overwrites it for each icon, so
     * earlier animators keep running with no reference here.
     */
    private var sprialAnimation: ValueAnimator? = null
    /**
     * Icon views in animation order: initialize creates them and startSpiralAnimation pads the
     * front of the list. Its size is the leafCount that decides which icon counts as last.
     */
    private var imgList: ArrayList<ImageView>? = null
    /**
     * Screen size in pixels from the default display, used for random icon positions and for the
     * spiral target.
     */
    private var width = 0
    private var height = 0
    /**
     * Icon side in pixels (38 dp) and the offset added to random margins (75 dp); both stay 0
     * until initData sets them, so initialize must run after initData.
     */
    var widthIcon = 0
    var marginIcon = 0
    /**
     * Target number of icon views: initialize stops near this count and startSpiralAnimation pads
     * up to it.
     */
    var maxCountImageList = 20

    /**
     * Loaded interstitial; null when loading failed, has not finished, was skipped because of
     * IN_APP, or after the ad has been used.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var mAdIsLoading: Boolean = false
    /**
     * Created in initScan, started by the last icon's end callback, and cancelled and cleared in
     * onDestroy.
     */
    private var timer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_effect)

        // Pref is initialised before loadAd reads the IN_APP flag from it.
        Pref.init(this)
        val imageView: ImageView = findViewById(R.id.imgFan)
        Glide.with(this).load(R.drawable.ic_fan8).into(imageView)
        // The ad loads while the animation runs; with 20 icons the timer finishes about 5.7 s
        // later, and showInterstitial uses whatever has loaded by then.
        loadAd()
        initScan()
    }

    /**
     * Builds one hidden ImageView per icon inside frmEffect at a random position and appends it to
     * imgList. Each margin lies in [marginIcon, size + marginIcon); for example, a width of 1080
     * with a marginIcon of 200 gives a leftMargin between 200 and 1279.
     */
    fun initialize() {
        val pm = this.packageManager

        val displayMetrics = DisplayMetrics()
        val windowmanager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowmanager.getDefaultDisplay()
        display.getMetrics(displayMetrics)
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels

        imgList = ArrayList()

        var packages: List<ApplicationInfo>? = null
        try {
            // If the package query throws, packages stays null and the placeholder branch below
            // runs.
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        } catch (ignored: Exception) {
        }

        if (packages == null) {
            // Without the package list, fall back to placeholder leaves
            var i = 1

            while (i <= 52) {
                val imgTemp = ImageView(this)
                imgTemp.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_fake_leaf
                    )
                )
                val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(widthIcon, widthIcon)
                lp.leftMargin = (Math.random() * width + marginIcon).toInt()
                lp.topMargin = (Math.random() * height + marginIcon).toInt()
                val frmLayoutEffect = findViewById<FrameLayout>(R.id.frmEffect)
                if (frmLayoutEffect != null) {
                    frmLayoutEffect.addView(imgTemp, lp)
                }
                imgTemp.visibility = View.GONE
                imgList!!.add(imgTemp)
                // The break comes after the add, so with maxCountImageList 20 the counter i runs
                // from 1 to 21 and 21 placeholder views are added, well short of 52.
                if (i > maxCountImageList) break
                i++
            }
        } else {
            for (i in packages.indices) {
                val appInfo: ApplicationInfo = packages.get(i)
                // This app's own icon is skipped. A failing icon lookup is caught for each
                // package, so one bad entry does not end the loop.
                if (appInfo.packageName != packageName) {
                    try {
                        val imgTemp: ImageView = ImageView(this)
                        imgTemp.showImageDrawable(
                            getApplicationIcon(this, appInfo.packageName)
                        )
                        val lp: FrameLayout.LayoutParams =
                            FrameLayout.LayoutParams(widthIcon, widthIcon)
                        lp.leftMargin = (Math.random() * width + marginIcon).toInt()
                        lp.topMargin = (Math.random() * height + marginIcon).toInt()
                        val frmLayoutEffect = findViewById<FrameLayout>(R.id.frmEffect)
                        if (frmLayoutEffect != null) {
                            frmLayoutEffect.addView(imgTemp, lp)
                        }
                        imgTemp.visibility = View.GONE
                        imgList!!.add(imgTemp)
                        // i indexes packages rather than counting added views, so the loop stops
                        // after index 21. Packages that are skipped or that fail leave the list
                        // shorter than 22.
                        if (i > maxCountImageList) break
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Sizes must be set before initialize uses them for LayoutParams and margins.
     */
    private fun initData() {
        widthIcon = DeviceUtils.dp2px(this, 38f)
        marginIcon = DeviceUtils.dp2px(this, 75f)
        initialize()
        startSpiralAnimation()
    }

    /**
     * Fills imgList up to maxCountImageList, starts the fan spinning and, 500 ms later, gives each
     * view its spiral animation in list order.
     */
    private fun startSpiralAnimation() {
        try {
            // Pad the list with leaf images up to the expected count
            val length = maxCountImageList - imgList!!.size
            // length is zero or negative when initialize already produced 20 or more views, and
            // then no padding is added. Padding is inserted at index 0, so these leaves spiral
            // before the app icons.
            for (i in 0 until length) {
                val imgTemp = ImageView(this)
                val lp = ImageViewLeaf.getImageLeaf(
                    this,
                    imgTemp,
                    this.widthIcon,
                    this.widthIcon,
                    (Math.random() * width + marginIcon).toInt()
                )
                imgTemp.visibility = View.GONE
                val frmLayoutEffect = findViewById<FrameLayout>(R.id.frmEffect)
                frmLayoutEffect?.addView(imgTemp, lp)
                imgList!!.add(0, imgTemp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val rotateFan = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        // Infinite repeats at 100 ms per turn keep the fan spinning for the whole run; nothing in
        // this activity stops the rotation.
        rotateFan.repeatCount = Animation.INFINITE

        rotateFan.duration = 100
        rotateFan.interpolator = LinearInterpolator()
        val imgFan: View? = findViewById(R.id.imgFan)
        imgFan?.startAnimation(rotateFan)

        // Handler() uses the looper of the calling thread, here the main thread, so the animators
        // are created on the UI thread after the 500 ms delay.
        val mHandler = Handler()
        mHandler.postDelayed({
            var count = 0
            for (img: View in imgList!!) {
                // count gives each view its position in the list, which sets its start delay; the
                // list size tells animation which view is last.
                animation(img, count++, imgList!!.size)
            }
        }, 500)
    }

    /**
     * Moves one view along a shrinking spiral to the fan using translation, rotation, scale and
     * alpha. distance measures from the view's margins to a point 50 px left of and above the
     * screen centre. endValue holds the translation toward that point horizontally and toward the
     * fan's vertical centre.
     */
    fun animation(img: View, idx: Int, leafCount: Int) {
        val params = img.layoutParams as FrameLayout.LayoutParams
        val startValue: Coordinate = Coordinate()
        startValue.x = params.leftMargin.toDouble()
        startValue.y = params.topMargin.toDouble()
        startValue.distance = sqrt((
                (width / 2 - params.leftMargin - 50) * (width / 2 - params.leftMargin - 50)
                        + (height / 2 - params.topMargin - 50) * (height / 2 - params.topMargin - 50)
                        ).toDouble()
        )

        val endValue: Coordinate = Coordinate()
        endValue.x = (width / 2 - params.leftMargin - 50).toDouble()
        endValue.y =
            (findViewById<ImageView>(R.id.imgFan)!!.y + findViewById<ImageView>(R.id.imgFan)!!.layoutParams!!.height / 2 - params.topMargin - 50f).toDouble()
        endValue.distance = startValue.distance

        val controlValue: Coordinate = Coordinate()
        // controlValue sits one radius to the right of the target and gives a fixed reference for
        // the starting angle.
        controlValue.x = endValue.x + endValue.distance
        controlValue.y = endValue.y

        // Spiral path towards the fan: the radius shrinks as the angle turns
        sprialAnimation = ValueAnimator.ofObject(
            TypeEvaluator<Coordinate> { fraction, startValue, endValue ->
                val coordinate: Coordinate = Coordinate()
                startValue.info()
                endValue.info()
                // The lambda's startValue and endValue shadow the outer ones and are the same
                // objects passed to ofObject. Treating S, C and M as side lengths of the
                // end-start-control triangle, the acos term is the law-of-cosines angle at the end
                // point, and A is its supplement in degrees.
                val S = Coordinate.distanceXY(endValue, startValue)
                val C = Coordinate.distanceXY(endValue, controlValue)
                val M = Coordinate.distanceXY(startValue, controlValue)
                val A = Math.toDegrees(Math.PI - Math.acos(
                    (S * S + C * C - M * M)
                            / (2 * S * C)
                )).toFloat()

                // alpha makes one full turn per run: at fraction 0 it is (120 + A) mod 360, and at
                // fraction 1 it is (480 + A) mod 360, which is the same angle.
                val alpha: Double = (fraction * 360 + 120 + A) % 360.0

                val RAD =
                    Math.toRadians(alpha).toFloat()
                // The radius falls linearly from distance to 0, so the view ends on the target;
                // with a distance of 400 at fraction 0.75, the view is 100 px from it.
                coordinate.x =
                    (endValue.x + cos(RAD.toDouble()) * (startValue.distance * (1 - fraction)).toFloat()).toFloat().toDouble()
                coordinate.y =
                    (endValue.y + (startValue.distance * (1 - fraction)).toFloat() * sin(RAD.toDouble())).toFloat().toDouble()
                coordinate.degree = alpha
                // Scale drops from endValue.scale + 0.3 to 0.3 at the end, and the same value
                // drives alpha.
                coordinate.scale = endValue.scale * (1 - fraction) + 0.3f

                coordinate
            }, startValue, endValue
        )

        sprialAnimation!!.addUpdateListener { valueAnimator ->
            val tmpCoordinate = valueAnimator.animatedValue as Coordinate
            img.translationX = tmpCoordinate.x.toFloat()
            img.translationY = tmpCoordinate.y.toFloat()
            img.rotation = tmpCoordinate.degree.toFloat()
            img.scaleX = tmpCoordinate.scale
            img.scaleY = tmpCoordinate.scale
            img.alpha = tmpCoordinate.scale
        }
        // Each view starts 200 ms after the previous one; index 19 waits 3800 ms and ends 4800 ms
        // after the post.
        var delayTime = (idx * 200).toLong()


        sprialAnimation!!.startDelay = delayTime
        sprialAnimation!!.duration = 1000
        // AccelerateInterpolator makes each icon move slowly at first and fastest as it reaches
        // the fan.
        sprialAnimation!!.interpolator = AccelerateInterpolator()


        // Only the last view's end callback drives the next stage. Start delays increase and
        // durations are equal, so this view is also the last to finish.
        if (idx == leafCount - 1) {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Views stay GONE until their own delay passes, so no icon shows before it
                    // moves.
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    val layout = findViewById<FrameLayout>(R.id.frmEffect)
                    // Each view is removed from frmEffect once its spiral ends.
                    layout?.removeView(img)
                    // timer is non-null here because initScan assigns it as soon as initData
                    // returns, seconds before this callback runs.
                    timer?.start()
                    AnimationUtils.scaleView(
                        findViewById<ImageView>(R.id.imgFan),
                        1.08f,
                        0f,
                        400,
                        object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                // Kill background processes of all non-system apps except this one
                                try {

                                    var pm = packageManager
                                    var packages: List<ApplicationInfo>? = null
                                    packages = pm.getInstalledApplications(0)
                                    val manager: ActivityManager =
                                        getSystemService(ACTIVITY_SERVICE) as ActivityManager
                                    var i = 0
                                    // An exception from the package query or from a kill call ends
                                    // the whole loop; it is printed and the animation carries on.
                                    while (i < packages!!.size) {
                                        var appInfo: ApplicationInfo = packages!!.get(i)
                                        // FLAG_SYSTEM is the bit value 1, so the masked result is
                                        // 1 only for system apps, which are skipped; every other
                                        // package except hp.soft.solution goes to
                                        // killBackgroundProcesses.
                                        if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1) {
                                        } else if (appInfo.packageName != "hp.soft.solution") {
                                            manager.killBackgroundProcesses(appInfo.packageName)
                                        }
                                        i++
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onAnimationEnd(animation: Animation?) {

                            }

                            override fun onAnimationRepeat(animation: Animation?) {

                            }
                        })
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            sprialAnimation!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    img.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    val layout = findViewById<FrameLayout>(R.id.frmEffect)
                    layout?.removeView(img)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        sprialAnimation!!.start()
    }

    private fun initScan() {
        // initData runs first; the timer is needed only when the last spiral ends, seconds later,
        // so assigning it afterwards is enough.
        initData()
        // The interstitial step runs once, when the fan has shrunk: the last icon's spiral starts
        // this 400 ms timer as it ends. onTick does nothing.
        timer = object : CountDownTimer(400, 20) {
            override fun onTick(millisUntilFinished: Long) {


            }

            override fun onFinish() {
                showInterstitial()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen the user has left opens neither the finish screen nor an ad
        timer?.cancel()
        timer = null
    }

    /**
     * When the Pref flag IN_APP is true, no ad is requested. Otherwise the interstitial for the
     * id_inter unit is stored in mInterstitialAd, which is set to null on failure.
     */
    private fun loadAd() {
        if (!Pref.getBoolean("IN_APP", false)) {
            var adRequest = AdRequest.Builder().build()


            InterstitialAd.load(
                this, getString(R.string.id_inter), adRequest,
                object : InterstitialAdLoadCallback() {


                    override fun onAdFailedToLoad(adError: LoadAdError) {

                        mInterstitialAd = null
                        mAdIsLoading = false
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                        mAdIsLoading = false
                    }
                }
            )
        }
    }


    /**
     * There are three paths. If IN_APP is set, the finish screen opens at once. If no ad has
     * loaded, SHOW_ADS is recorded as false and the finish screen opens. If an ad is loaded, it is
     * shown and the finish screen opens from its dismiss or show-failure callback, with SHOW_ADS
     * set to true only on dismiss.
     */
    private fun showInterstitial() {
        if (!Pref.getBoolean("IN_APP", false)) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Pref.putBoolean("SHOW_ADS", true)
                        // Clearing the used ad means a later call takes the no-ad branch.
                        mInterstitialAd = null
                        this@JunkEffect.startActivity(JunkcleanFinish::class.java)
                        finish()

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        mInterstitialAd = null
                        this@JunkEffect.startActivity(JunkcleanFinish::class.java)
                        finish()
                    }

                    override fun onAdShowedFullScreenContent() {
                    }
                }
                if (mInterstitialAd != null) {
                    mInterstitialAd?.show(this@JunkEffect)
                }
            } else {
                Pref.putBoolean("SHOW_ADS", false)
                this@JunkEffect.startActivity(JunkcleanFinish::class.java)
                finish()
            }
        } else {
            this@JunkEffect.startActivity(JunkcleanFinish::class.java)
            finish()
        }
    }


}
