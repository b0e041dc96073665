/*
 * Binds a list of launchable apps to rows that show an icon, a label, a size figure and a random
 * percentage bar. The row count comes from the ResolveInfo list, while the ApplicationInfo list is
 * read at the same position for the size, so the two lists must line up index for index. Row views
 * are recycled through a ViewHolder kept as the view's tag.
 */
package hp.soft.solution.cachejunk.killcache.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hp.soft.solution.R;
import hp.soft.solution.cachejunk.killcache.utils.ExtensionsKt;

import java.io.File;
import java.util.List;
import java.util.Random;

public class AdapterBattery extends BaseAdapter {

    Random r = new Random();
    int min = 3;
    /**
     * Bounds for the bar value: max is 58, so nextInt(58 - 3 + 1) + 3 gives 3 to 58 inclusive.
     */
    int max = 80 - 22;
    private LayoutInflater infater = null;
    private Context context;
    private PackageManager mPackageManager;
    private List<ResolveInfo> resInfo;
    private  List<ApplicationInfo> applicationInfo;
    private ResolveInfo res;

    public    AdapterBattery(Context context, List<ResolveInfo> resInfo, PackageManager mPackageManager , List<ApplicationInfo> applicationInfos) {
        this.context = context;
        this.resInfo = resInfo;
        this.applicationInfo = applicationInfos;
        this.mPackageManager = mPackageManager;
        infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return resInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View myView = convertView;

        // A view without a tag is treated as fresh and inflated, so the else branch only runs on
        // views that already carry a ViewHolder.
        if (myView == null || myView.getTag() == null) {

            myView = infater.inflate(R.layout.item_adapter_battery, null);
            holder = new ViewHolder(myView);

            myView.setTag(holder);

        } else
            holder = (ViewHolder) myView.getTag();
        // Kept in a field but only read within this call.
        res = resInfo.get(position);
        Drawable drawable = res.loadIcon(mPackageManager);
        ExtensionsKt.showImageDrawable(holder.appIcon, drawable);
        holder.tvAppLabel.setText(res.loadLabel(mPackageManager).toString());
        try {
            final File appFile = new File(applicationInfo.get(position).sourceDir);
            // Integer division halves the length before it is widened, so 1001 bytes gives 500.
            double x = appFile.length() / 2;
            holder.tv_size.setText("" + Formatter.formatShortFileSize(context, (long) x));
            int percent = r.nextInt(max - min + 1) + min;
            holder.SeekBar_percent.setProgress(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on reused rows.
     */
    class ViewHolder {
        ImageView appIcon;
        TextView tvAppLabel;
        ProgressBar SeekBar_percent;
        TextView tv_size;
        public ViewHolder(View v) {
            appIcon = (ImageView) v.findViewById(R.id.app_icon);
            tvAppLabel = (TextView) v.findViewById(R.id.app_name);
            tv_size = (TextView) v.findViewById(R.id.app_size);
            SeekBar_percent = (ProgressBar) v.findViewById(R.id.SeekBar_percent);
        }
    }
}
