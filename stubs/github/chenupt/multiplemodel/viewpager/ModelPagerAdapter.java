/*
 * Replacement for multiplemodel's ModelPagerAdapter (the library is served by no registry): a
 * fragment pager adapter (androidx ViewPager) showing the pages of a PagerModelManager, titled for
 * the SpringIndicator.
 */
package github.chenupt.multiplemodel.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ModelPagerAdapter extends FragmentStatePagerAdapter {
    private final PagerModelManager manager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        this.manager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = manager.fragmentClasses.get(position).newInstance();
            fragment.setArguments(manager.arguments.get(position));
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return manager.fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return manager.titles.get(position);
    }
}
