/*
 * Builds the main screen: it initialises preferences, places a banner ad in its container, fills a
 * swipeable pager with FragmentOne and FragmentTwo linked to a spring indicator, and asks for
 * storage read and write permissions. A cancelled permission request closes the activity. The ad
 * view is released when the activity is destroyed.
 */
package hp.soft.solution;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.common.collect.Lists;

import github.chenupt.multiplemodel.viewpager.ModelPagerAdapter;
import github.chenupt.multiplemodel.viewpager.PagerModelManager;
import github.chenupt.springindicator.SpringIndicator;
import github.chenupt.springindicator.viewpager.ScrollerViewPager;

import hp.soft.solution.cachejunk.constans.Pref;
import hp.soft.solution.cachejunk.utils.PermissionUtils;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private AdView adView;
    ScrollerViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialised here, ahead of the IN_APP lookup further down that reads from Pref.
        Pref.init(this);

        viewPager = findViewById(R.id.view_pager);
        SpringIndicator springIndicator = findViewById(R.id.indicator);

        // Instantiate an AdView view
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        // The ad is requested either way; only its container is hidden when the stored IN_APP flag
        // is true, and a missing flag counts as false.
        if (Pref.getBoolean("IN_APP", false)) {

            adContainer.setVisibility(View.GONE);
        }

        // Registers FragmentOne and then FragmentTwo, each with a one-item background list and a
        // one-item title list built by the helpers below.
        PagerModelManager manager = new PagerModelManager();
        manager.addCommonFragment(FragmentOne.class, getBgRes(), getTitles());
        manager.addCommonFragment(FragmentTwo.class, getBgRes2(), getTitles2());
        ModelPagerAdapter adapter = new ModelPagerAdapter(getSupportFragmentManager(), manager);
        viewPager.setAdapter(adapter);
        viewPager.fixScrollSpeed();


        // just set viewPager
        springIndicator.setViewPager(viewPager);

        // A cancelled request finishes the activity, while an accepted one needs no further
        // action.
        PermissionUtils.requestStoragePermission(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 22, new PermissionUtils.OnRequestPermissionsResult() {

            @Override
            public void permissionCancel(int requestCode) {

                finish();

            }

            @Override
            public void permissionAccept(int requestCode) {


            }
        });


    }


    /**
     * Single bullet title for the first page, matching getTitles2 for the second.
     */
    private List<String> getTitles() {
        return Lists.newArrayList("●");
    }

    private List<Integer> getBgRes() {
        return Lists.newArrayList(R.drawable.ic_charge);
    }

    private List<String> getTitles2() {
        return Lists.newArrayList("●");
    }


    private List<Integer> getBgRes2() {
        return Lists.newArrayList(R.drawable.ic_charge);
    }

    /**
     * Releases the banner before the superclass tears down the activity.
     */
    @Override
    protected void onDestroy() {

        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
