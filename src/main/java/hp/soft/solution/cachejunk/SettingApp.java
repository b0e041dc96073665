/*
 * Builds a settings screen where each row flips a boolean stored through Pref:
 * "CHECK_SHOW_HISTORY", "SETTING_BAOPINDAY", "SETTING_CHARGE" and the temperature unit
 * "SETTING_CF". onCreate seeds each checkbox from its preference. Each click then writes the
 * opposite value and sets the checkbox to match. Changing the unit also starts or restarts
 * Services with the same SDK and device rules on both branches. Other rows open UpgradeApp or
 * SelectBatLv, or an email composer. An AdMob banner is loaded on every resume and hidden when
 * "IN_APP" is set.
 */
package hp.soft.solution.cachejunk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hp.soft.solution.MainActivity;
import hp.soft.solution.R;
import hp.soft.solution.UpgradeApp;
import hp.soft.solution.cachejunk.constans.Constant;
import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.utils.Utils;
import hp.soft.solution.servicebattery.Services;

public class SettingApp extends AppCompatActivity {
    CheckBox cbFullAlarm;
    TextView tvBat_lv, tvF, tvC;
    LinearLayout lnSelectbatlv;
    LinearLayout lnInapp;
    LinearLayout ln_history, ln_sacnhanh, ln_ChangeTemp, ln_dich;
    CheckBox cb_history, cb_sacnhanh;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_app);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.action_settings);
        }
        // Must come before every Pref read below.
        Pref.init(this);
        tvBat_lv = (TextView) findViewById(R.id.tvBat_lv);
        tvC = (TextView) findViewById(R.id.tvC);
        ln_history = (LinearLayout) findViewById(R.id.ln_history);
        tvF = (TextView) findViewById(R.id.tvF);
        cbFullAlarm = (CheckBox) findViewById(R.id.cbFullAlarm);
        lnSelectbatlv = (LinearLayout) findViewById(R.id.lnSelectbatlv);
        cb_history = (CheckBox) findViewById(R.id.cb_history);
        lnInapp = (LinearLayout) findViewById(R.id.lnInapp);

        cb_history.setChecked(Pref.getBoolean("CHECK_SHOW_HISTORY", false));


        // Hides the whole banner container; initAds separately hides the AdView itself under the
        // same flag.
        if (Pref.getBoolean("IN_APP", false)) {
            ((LinearLayout) findViewById(R.id.banner_container)).setVisibility(View.GONE);
        }

        // Both navigation rows finish this activity after starting the next one, so it is not left
        // on the back stack.
        lnInapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingApp.this, UpgradeApp.class);
                startActivity(intent);
                finish();

            }
        });


        lnSelectbatlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingApp.this, SelectBatLv.class);
                startActivity(intent);
                finish();
            }
        });
        // The label is read only here in onCreate; the default 100 shows "100%".
        tvBat_lv.setText(Pref.getInt("SETTING_BATT_LV", 100) + "%");

        cbFullAlarm.setChecked(Pref.getBoolean("SETTING_BAOPINDAY", false));

        // The toggle reads the stored preference rather than the checkbox, so the preference
        // decides the new state and the checkbox is set to match it.
        ln_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pref.getBoolean("CHECK_SHOW_HISTORY", false)) {
                    Pref.putBoolean("CHECK_SHOW_HISTORY", false);
                    cb_history.setChecked(false);
                } else {
                    Pref.putBoolean("CHECK_SHOW_HISTORY", true);
                    cb_history.setChecked(true);
                }

            }
        });


        // A CheckBox toggles itself before onClick runs; setChecked then forces it to agree with
        // the newly written preference.
        cbFullAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pref.getBoolean("SETTING_BAOPINDAY", false)) {
                    Pref.putBoolean("SETTING_BAOPINDAY", false);
                    cbFullAlarm.setChecked(false);
                } else {
                    Pref.putBoolean("SETTING_BAOPINDAY", true);
                    cbFullAlarm.setChecked(true);
                }

            }
        });

        cb_sacnhanh = (CheckBox) findViewById(R.id.cb_sacnhanh);
        // cb_sacnhanh is changed afterwards only through the ln_sacnhanh row listener below.
        if (Pref.getBoolean("SETTING_CHARGE", false)) {
            cb_sacnhanh.setChecked(true);
        } else {
            cb_sacnhanh.setChecked(false);
        }


        // true means Fahrenheit, matching the °F label on the cooler screen; the selected unit's
        // text gets colorAccent and the other gets zhiti2.
        if (Pref.getBoolean("SETTING_CF", true)) {
            tvC.setBackgroundColor(getResources().getColor(R.color.zhiti2));
            tvF.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            tvC.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            tvF.setBackgroundColor(getResources().getColor(R.color.zhiti2));
        }
        ln_ChangeTemp = (LinearLayout) findViewById(R.id.ln_ChangeTemp);
        ln_ChangeTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true switches to Celsius and false switches back to Fahrenheit. Both branches
                // recolour the two labels and then run identical service logic.
                if (Pref.getBoolean("SETTING_CF", true)) {
                    Pref.putBoolean("SETTING_CF", false);
                    tvC.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    tvF.setBackgroundColor(getResources().getColor(R.color.zhiti2));

                    // With Constant.checkdevice() true, the service is touched only below O; on O
                    // and later this branch starts nothing.
                    if (Constant.checkdevice()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startService(intentservice);
                            } else {
                                stopService(intentservice);
                                startService(intentservice);
                            }
                        }

                    } else {

                        // Otherwise, O and later use startForegroundService. A running service is
                        // stopped first so that it is started anew.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startForegroundService(intentservice);
                            } else {
                                stopService(intentservice);
                                startForegroundService(intentservice);
                            }

                        } else {
                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startService(intentservice);
                            } else {
                                stopService(intentservice);
                                startService(intentservice);
                            }
                        }
                    }
                } else {
                    // Mirror of the branch above, restoring Fahrenheit.
                    Pref.putBoolean("SETTING_CF", true);
                    tvC.setBackgroundColor(getResources().getColor(R.color.zhiti2));
                    tvF.setBackgroundColor(getResources().getColor(R.color.colorAccent));


                    if (Constant.checkdevice()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startService(intentservice);
                            } else {
                                stopService(intentservice);
                                startService(intentservice);
                            }
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startForegroundService(intentservice);
                            } else {
                                stopService(intentservice);
                                startForegroundService(intentservice);
                            }

                        } else {
                            Intent intentservice = new Intent(SettingApp.this, Services.class);
                            if (!Utils.isMyServiceRunning(Services.class, SettingApp.this)) {
                                startService(intentservice);
                            } else {
                                stopService(intentservice);
                                startService(intentservice);
                            }
                        }
                    }
                }

            }
        });

        ln_dich = (LinearLayout) findViewById(R.id.ln_dich);
        ln_dich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_Tran();

            }
        });
        ln_sacnhanh = (LinearLayout) findViewById(R.id.ln_sacnhanh);
        ln_sacnhanh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pref.getBoolean("SETTING_CHARGE", false)) {
                    cb_sacnhanh.setChecked(false);
                    Pref.putBoolean("SETTING_CHARGE", false);
                } else {
                    cb_sacnhanh.setChecked(true);
                    Pref.putBoolean("SETTING_CHARGE", true);
                }
            }
        });
    }

    /**
     * Called from onResume, so a new ad request is made on every resume. The view is hidden after
     * loading when "IN_APP" is set.
     */
    void initAds() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (Pref.getBoolean("IN_APP", false)) {
            mAdView.setVisibility(View.GONE);
        }
    }


    void Click_Tran() {
        dichapp(getResources().getString(R.string.email), getString(R.string.dich_));
    }

    /**
     * The mailto address always comes from R.string.email, while the email argument goes only into
     * EXTRA_EMAIL. The subject and the R.string.dich_text body are added as extras.
     */
    public void dichapp(String email, String subject) {
        Intent myIntent = new Intent(Intent.ACTION_SENDTO);
        myIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email)));
        myIntent.putExtra(Intent.EXTRA_EMAIL, email);
        myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.dich_text));

        // If no app resolves ACTION_SENDTO, nothing is started, which avoids an
        // ActivityNotFoundException.
        if (myIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
            startActivity(myIntent);
    }

    /**
     * Up opens MainActivity and finishes; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens MainActivity and finishes before super.onBackPressed runs.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        initAds();
    }


    /**
     * mAdView is null if onResume never ran, hence the check.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
