/*
 * Replacement for multiplemodel's PagerModelManager (the library is served by no registry):
 * the list of pages of a ModelPagerAdapter. Each argument added makes one page: a fragment of
 * the given class with that argument, under its title.
 */
package github.chenupt.multiplemodel.viewpager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {
    static final String DATA = "data";

    final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    final List<Bundle> arguments = new ArrayList<>();
    final List<String> titles = new ArrayList<>();

    public void addCommonFragment(Class<? extends Fragment> clazz,
                                  List<? extends Serializable> args, List<String> titles) {
        for (int i = 0; i < args.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATA, args.get(i));
            fragmentClasses.add(clazz);
            arguments.add(bundle);
            this.titles.add(titles.get(i));
        }
    }
}
