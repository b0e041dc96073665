/*
 * Custom view that shows the lower part of a foreground image up to a level set by progress, with
 * a scan bitmap drawn at that level. start() posts a runnable every 20 ms that moves progress
 * between 0 and 100 in steps of 2 and redraws. stop() clears the flag, removes the callback and
 * sets progress past 100.
 */
package hp.soft.solution.cachejunk.hieuung;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import hp.soft.solution.R;

public class CpuCoolView extends View {
    Context mContext;
    Handler handler;
    Paint paint;
    Bitmap fgBitmap;
    Bitmap scanBitmap;
    BitmapShader fgShader;
    Matrix scanMatrix;
    int height = 0;
    int progress = 0;
    boolean run;
    boolean raise;
    private int scanWidth;
    Runnable runnable = new ProgressRunnable();

    public CpuCoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.CPU_coolview);
        handler = new Handler();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Attribute index 0 picks the foreground and index 1 the scan image; the foreground is
        // forced to 220x220 dp, while the scan image keeps its own height.
        fgBitmap = BitMapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), typedArray.getResourceId(0, R.drawable.ic_cool_down_circuit_board)),
                SysUtil.dptopx(context, 220), SysUtil.dptopx(context, 220));
        scanBitmap = BitMapUtils.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), typedArray.getResourceId(1, R.drawable.animation02_01_bg)),
                SysUtil.dptopx(context, 220));
        typedArray.recycle();
        // The CLAMP shader paints the bitmap at its own positions, so a rectangle from the level
        // down to the bottom shows only that slice.
        fgShader = new BitmapShader(fgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        scanMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        scanWidth = scanBitmap.getWidth();
        height = fgBitmap.getHeight();
        // The measure specs are ignored, so the view always takes the foreground bitmap's size.
        setMeasuredDimension(fgBitmap.getWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(fgShader);
        // The top edge is height*(100-progress)/100; with height 600 and progress 40 it is 360,
        // which shows the lower 40 percent.
        canvas.drawRect(0, height*(100-progress)/100, getRight(), height, paint);
        scanMatrix.setTranslate((getWidth() - scanWidth)/2,height*(100-progress)/100);
        canvas.drawBitmap(scanBitmap, scanMatrix, paint);
    }

    public void start(){
        run = true;
        progress = 40;
        handler.postDelayed(runnable, 20);
    }

    public void stop(){
        run = false;
        // At 1000 the top edge is negative (height 600 gives -5400), so the next draw shows the
        // whole image.
        progress = 1000;
        postInvalidate();
        handler.removeCallbacks(runnable);
    }

    class ProgressRunnable implements Runnable{

        @Override
        public void run() {
            if(run){
                // Because raise starts false, progress first falls from 40 to 0, then climbs to
                // 100 and back; the exact-equality checks rely on progress staying even.
                if(progress==0){
                    raise = true;
                }else if(progress==100){
                    raise = false;
                }

                if (raise){
                    progress+=2;
                }else{
                    progress-=2;
                }
                postInvalidate();
                // The runnable reposts itself only while run is true.
                handler.postDelayed(runnable, 20);
            }
        }
    }
}
