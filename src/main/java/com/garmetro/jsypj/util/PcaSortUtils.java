/*
 * Orders PCA records by their pinyin text when sorting lists.
 */
package com.garmetro.jsypj.util;

import com.garmetro.jsypj.greendao.PCA;

import java.util.Comparator;

public class PcaSortUtils {
    /**
     * Raw Comparator: both arguments are cast to PCA, so other element types throw
     * ClassCastException, and null elements fail on getPinYin.
     */
    public static class PinYinComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return comparePinYin((PCA) o1, (PCA) o2);
        }

        /**
         * "#" sorts first, a null pinyin last, the rest in String order.
         */
        public int comparePinYin(PCA o1, PCA o2) {
            String py1 = o1.getPinYin();
            String py2 = o2.getPinYin();
            // 判断是否为null
            if (py1 == null || py2 == null) {
                // Two nulls compare equal; e.g. sorting B, null, #, A gives #, A, B, null.
                return py1 == py2 ? 0 : py1 == null ? 1 : -1;//如果拼音为null 则排在后面
            } else if (py1.equals("#")) {
                // "#"排在第一
                return py2.equals("#") ? 0 : -1;
            } else if (py2.equals("#")) {
                return 1;
            } else {
                return py1.compareTo(py2);
            }
        }

    }
}
