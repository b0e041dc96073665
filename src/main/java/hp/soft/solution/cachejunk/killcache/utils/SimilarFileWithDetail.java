/*
 * Groups files that look alike: two files match when both are pictures whose 64-bit fingerprints
 * differ in fewer than 5 bits, or when their tempSize and title are equal. find first fills each
 * picture's finger field from its MediaStore micro thumbnail, shrunk to 8x8 and turned to gray
 * values, where each bit records whether a pixel is at or above the mean gray. Grouping then takes
 * each remaining file in turn, pulls every later match out of the caller's list into its group,
 * and emits one GroupFileDup per remaining file, single files included.
 */
package hp.soft.solution.cachejunk.killcache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;

import hp.soft.solution.cachejunk.constans.GroupFileDup;
import hp.soft.solution.cachejunk.constans.Icons;
import hp.soft.solution.cachejunk.killcache.model.FileWithDetail;

import java.util.ArrayList;
import java.util.List;

public class SimilarFileWithDetail {
    private static final String TAG = "SimilarFileWithDetail";

    /**
     * Changes its argument: matched files are removed from it and finger is overwritten for
     * pictures. Matching is not carried through a chain: if A matches B and B matches C but A does
     * not match C, B joins A's group and is removed, so C is never compared with B and ends in a
     * group of its own.
     */
    public static List<GroupFileDup> find(Context context, List<FileWithDetail> list) {
        calculateFingerPrint(context,list);

        List<GroupFileDup>listGroup=new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FileWithDetail fileItem1 = list.get(i);
            List<FileWithDetail> listItem=new ArrayList<>();
            listItem.add(fileItem1);
            for (int j = i + 1; j < list.size(); j++) {
                FileWithDetail fileItem2 = list.get(j);
                // check file difference less than 5 and is picture or size and name equals
                if ((hamDist(fileItem1.finger, fileItem2.finger) < 5 && Icons.isPicture(fileItem1.getDesc())
                        && Icons.isPicture(fileItem2.getDesc()))||(fileItem1.tempSize == fileItem2.tempSize && fileItem1.getTitle().equals(fileItem2.getTitle()))) {
                    //add to list duplicate
                    listItem.add(fileItem2);
                    // Removing shifts the next file into slot j, so j steps back to check that
                    // file rather than skip it.
                    list.remove(fileItem2);
                    j--;
                }

            }

            // Every outer pass emits a group, so a file with no match still yields a one-item
            // group.
            GroupFileDup groupFileDup = new GroupFileDup();
            groupFileDup.setFileWithDetails(listItem);
            listGroup.add(groupFileDup);

        }
        return listGroup;
    }

    private static void calculateFingerPrint(Context context, List<FileWithDetail> list) {
        for (FileWithDetail fileItem : list) {
            // Non-pictures, and pictures with no thumbnail, keep whatever finger they already had.
            if (!Icons.isPicture(fileItem.getDesc())) {
                continue;
            }
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), fileItem.idFile, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                // These factors shrink the thumbnail to exactly 8x8, e.g. a width of 96 gives 8/96
                // ≈ 0.083, which is the size getGrayPixels reads.
                float scaleWidth = 8 / (float) bitmap.getWidth();
                float scaleHeight = 8 / (float) bitmap.getHeight();

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap bitmapRescale = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                fileItem.finger = getFingerPrint(bitmapRescale);
                // Both bitmaps are recycled only after the fingerprint has been read from the
                // rescaled one.
                bitmap.recycle();
                bitmapRescale.recycle();
            }


        }
    }

    private static long getFingerPrint(Bitmap bitmap) {
        double[][] pixels = getGrayPixels(bitmap);
        double avg = getGrayAvg(pixels);
        return getFingerPrint(pixels, avg);
    }

    /**
     * Each gray value becomes one code: 1 at or above the mean, 0 below, so with a mean of 120 the
     * values 130 and 119 give 1 and 0.
     */
    private static long getFingerPrint(double[][] pixels, double avgValue) {
        int width = pixels[0].length, height = pixels.length;
        byte[] fingerPrintCode = new byte[width * height];
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                //bien doi anh 0 den 1 2d vuong thanh 1 mang 1 chieu
                if (pixels[i][j] >= avgValue)//grey pixel value>=aver value
                {
                    // Codes are stored row by row at i*height+j, so in the 8x8 grid pixels[2][3]
                    // lands at index 19.
                    fingerPrintCode[i * height + j] = 1;
                    stringBuilder.append("1");
                } else {
                    fingerPrintCode[i * height + j] = 0;
                    stringBuilder.append("0");

                }
            }
        }
        Log.d(TAG, "getFingerPrint: " +stringBuilder.toString());
        long result1 = 0;
        long result2 = 0;
        // The long is read from the end of the array: in the low 32 bits, code 63 becomes bit 0
        // and code 32 becomes bit 31.
        for (int i = 0; i < 64; i++) {
            if (i < 32) {
                result1 += (long) fingerPrintCode[63 - i] << i;
            } else {
                result2 += (long) (fingerPrintCode[63 - i] << (i - 31));
            }
        }
        return (result2 << 32) + result1;

    }

    /**
     * The running total is kept as an int and divided in integer arithmetic, so the mean is a
     * whole number, e.g. totals of 8000 and 8031 over 64 pixels both give 125.
     */
    private static double getGrayAvg(double[][] pixels) {
        int width = pixels[0].length, height = pixels.length;
        int sum = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                sum += pixels[i][j];
            }
        }
        return sum / (width * height);
    }


    /**
     * get gray pixel value of bitmap
     *
     * @param bitmap
     * @return grey pixel value
     */
    private static double[][] getGrayPixels(Bitmap bitmap) {
        // getPixel(i, j) takes i as x, so the bitmap must be at least 8x8, which the rescale in
        // calculateFingerPrint provides.
        double[][] pixels = new double[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                pixels[i][j] = computeGrayValue(bitmap.getPixel(i, j));
            }
        }
        return pixels;
    }

    /***
     * method compute gray value
     * Y =0.3* Red + 0.59 * GREEN +0.11* BLUE!
     *
     * @param rgb
     * @return gray value
     */
    private static double computeGrayValue(int rgb) {
        // For 0xFF8040, R=255, G=128 and B=64, giving 76.5 + 75.52 + 7.04 = 159.06.
        int R = (rgb >> 16) & 0xff;
        int G = (rgb >> 8) & 0xff;
        int B = (rgb >> 0) & 0xff;

        return (0.3 * R + 0.59 * G + 0.11 * B);
    }

    /***
     *
     * @param dig1
     * @param dig2
     * @return hamming distance of two fingerprint
     */
    private static int hamDist(long dig1, long dig2) {
        // XOR leaves a 1 wherever the fingerprints differ. For 1011 and 0001 it gives 1010, which
        // the loop clears as 1010, then 1000, then 0, counting 2.
        long x = dig1 ^ dig2;
        int setBits = 0;
        while (x != 0) {
            //clear the lowest set bit
            setBits++;
            x &= x - 1;
        }
        return setBits;
    }

}
