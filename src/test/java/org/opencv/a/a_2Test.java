package org.opencv.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2Test {
    // The unpacked Mats share their native objects with the packed ones: none may be collected
    // and freed twice while the tests run.
    private static final List<Mat> kept = new ArrayList<>();

    @BeforeClass
    public static void loadOpenCv() {
        assertTrue(OpenCVLoader.initDebug());
    }

    @Test
    public void packsMatsIntoOneMatAndUnpacksTheSameOnes() {
        Mat first = new Mat(2, 2, CvType.CV_8UC1);
        Mat second = new Mat(3, 1, CvType.CV_32F);
        Mat packed = a_2.a(Arrays.asList(first, second));
        assertEquals(2, packed.rows());
        assertEquals(1, packed.cols());
        assertEquals(CvType.CV_32SC2, packed.type());

        List<Mat> unpacked = new ArrayList<>();
        a_2.a(packed, unpacked);
        kept.addAll(Arrays.asList(first, second, packed));
        kept.addAll(unpacked);
        assertEquals(2, unpacked.size());
        assertEquals(first.nativeObj, unpacked.get(0).nativeObj);
        assertEquals(second.nativeObj, unpacked.get(1).nativeObj);
    }

    @Test
    public void nullOrEmptyListGivesAnEmptyMat() {
        assertTrue(a_2.a(null).empty());
        assertTrue(a_2.a(new ArrayList<Mat>()).empty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void matOfAnotherTypeIsRefused() {
        a_2.a(new Mat(2, 1, CvType.CV_8UC1), new ArrayList<Mat>());
    }
}
