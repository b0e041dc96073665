/*
 * Shows a full-screen splash whose icon fades and scales in over 3300 ms. After 4200 ms it starts
 * the Services component if it is not already running, opens MainActivity and closes itself.
 * Navigation comes from a Handler posted in onCreate and cleared in onDestroy.
 */
package hp.soft.solution;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.utils.Utils;
import hp.soft.solution.servicebattery.Services;

public class Splash extends AppCompatActivity {

    Context mContext;

    ImageView imgSplash;

    /**
     * Created on the main thread during construction, so the posted goToHome runs on the UI
     * thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        Pref.init(this);

        imgSplash = findViewById(R.id.imgSplash);

        Glide.with(this).load(R.mipmap.icon_192).into(imgSplash);

        animationshow();


        // Assigned before the delayed goToHome can run; goToHome uses it to build the MainActivity
        // intent.
        mContext = this;


        // The 4200 ms delay lets the 3300 ms scale-in finish about 900 ms before navigation.
        handler.postDelayed(this::goToHome, 4200);
    }

    public void goToHome() {
        // When checkdevice returns true, the service is started only below Android O, and on O and
        // later nothing is started. Otherwise O and later use startForegroundService and older
        // versions use startService. In every branch the running check prevents a second start.
        if (Constant.checkdevice()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(this, Services.class);


                if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                    startService(serviceIntent);

                }

            }

        } else
        {
            Intent serviceIntent = new Intent(this, Services.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                    startForegroundService(serviceIntent);

                }
            } else {
                if (!Utils.isMyServiceRunning(Services.class, getApplicationContext())) {
                    startService(serviceIntent);

                }
            }

        }

        // Reached in every branch, whether or not a service was started; finish drops the splash
        // from the back stack.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();

    }

    private void animationshow() {

        // Starts the view invisible and at zero size so the animation grows it to full opacity and
        // normal scale.
        imgSplash.setAlpha(0f);
        imgSplash.setScaleX(0f);
        imgSplash.setScaleY(0f);

        imgSplash.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(3300).start();


    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
