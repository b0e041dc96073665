/*
 * Puts a fixed leaf drawable on the given image view and returns square FrameLayout parameters,
 * offset from the top and left by the same margin.
 */
package hp.soft.solution.cachejunk.hieuung;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import hp.soft.solution.R;

// call quạt
public class ImageViewLeaf {
    public static FrameLayout.LayoutParams getImageLeaf(Context context, ImageView imageView, int side, int padding, int margin){
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fake_leaf));
        // Width and height both equal side; the caller must still attach these params to the view.
        FrameLayout.LayoutParams lpLeaf = new FrameLayout.LayoutParams(side, side);
        lpLeaf.leftMargin = margin;
        lpLeaf.topMargin = margin;
        return lpLeaf;
    }
}
