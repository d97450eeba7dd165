package org.opencv.a;

import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class a_2 {
    /**
     * Packs each Mat's native pointer into one row of a count×1 two-int Mat, with the high 32 bits
     * first. A null or empty list gives an empty Mat.
     */
    public static Mat a(List<Mat> vector) {
        int count = (vector!=null) ? vector.size() : 0;
        Mat m = null;
        if (count>0)
        {
            m = new Mat(count,1,CvType.CV_32SC2);
            int[] mats = new int[count*2];
            for (int i = 0; i < count; i++)
            {
                long cur = vector.get(i).nativeObj;
                mats[i*2] = (int)(cur>>32);
                mats[i*2+1] = (int)(cur&~0);
            }
            m.put(0,0,mats);
        }
        else
        {
            m=new Mat();
        }

        return m;
    }

    public static void a(Mat m, List<Mat> mats) {
        if (mats == null)
            throw new IllegalArgumentException("mats == null");
        int count = m.rows();
        if (CvType.CV_32SC2 != m.type() || m.cols()!=1)
            throw new IllegalArgumentException("CvType.CV_32SC2 != m.type() ||  m.cols()!=1\n" +m);

        mats.clear();

        int mats_val[] = new int[count*m.cols()*2];

        m.get(0,0, mats_val);

        for(int i=0; i<count; i++)
        {
            // The mask stops the low half's sign bit from spreading into the high half.
            long v = (long)mats_val[i*2] <<32 | (mats_val[i*2+1]&0xFFFFFFFFl );
            mats.add(new Mat(v));
        }

    }

}
