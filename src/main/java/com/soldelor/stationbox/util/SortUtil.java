/*
 * Sorts a list in place by a property that is read through public getters found by reflection. The
 * getter is called either directly on each element or on a sub-object returned by another getter.
 * Each value is turned into a string and compared by compareValues, and the result is multiplied
 * by order: 1 sorts ascending, -1 descending, and 0 leaves the order unchanged because
 * Collections.sort is stable. Reflection failures are printed and the pair counts as equal.
 */
package com.soldelor.stationbox.util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil<T> {

    public List<T> sort(List<T> objects, final Class<?> clz, final String fieldName, final int order) {
        // Returns null for a null list or field name; otherwise returns the same list object, now
        // sorted.
        if (objects == null || fieldName == null) {
            return null;
        }

        // 拼接字符串获取get方法
        final String methodName = "get" + toFirstLetterUpperCase(fieldName);

        // getMethod finds only public no-argument methods; if none matches, every comparison
        // returns 0 and the list keeps its order.
        Collections.sort(objects, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                try {
                    Object lo = clz.getMethod(methodName).invoke(lhs);
                    Object ro = clz.getMethod(methodName).invoke(rhs);

                    // A null value becomes the empty text, which sorts after numbers and before
                    // any other text.
                    String lhsStr = lo == null ? "" : lo.toString();
                    String rhsStr = ro == null ? "" : ro.toString();

                    return compareValues(lhsStr, rhsStr) * order;
                } catch (NoSuchMethodException nsmE) {
                    nsmE.printStackTrace();
                } catch (InvocationTargetException ie) {
                    ie.printStackTrace();
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                }
                return 0;
            }
        });
        return objects;
    }

    public List<T> sort(List<T> objects, final Class<?> clz, final String subClassName, final String fieldName, final int order) {
        if (objects == null || subClassName == null || fieldName == null) {
            return null;
        }

        // 拼接字符串获取get方法
        final String subMethodName = "get" + toFirstLetterUpperCase(subClassName);
        // For example, subClassName "station" with fieldName "name" reads getStation().getName()
        // on each element.
        final String fieldMethodName = "get" + toFirstLetterUpperCase(fieldName);

        Collections.sort(objects, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                try {

                    Object l = clz.getMethod(subMethodName).invoke(lhs);
                    Object r = clz.getMethod(subMethodName).invoke(rhs);

                    // The field getter is looked up on the runtime class of each sub-object; a
                    // null sub-object yields a null value, compared as the empty text.
                    Object lo = l == null ? null : l.getClass().getMethod(fieldMethodName).invoke(l);
                    Object ro = r == null ? null : r.getClass().getMethod(fieldMethodName).invoke(r);

                    String lhsStr = lo == null ? "" : lo.toString();
                    String rhsStr = ro == null ? "" : ro.toString();

                    return compareValues(lhsStr, rhsStr) * order;
                } catch (NoSuchMethodException nsmE) {
                    nsmE.printStackTrace();
                } catch (InvocationTargetException ie) {
                    ie.printStackTrace();
                } catch (IllegalAccessException iae) {
                    iae.printStackTrace();
                }
                return 0;
            }
        });
        return objects;
    }

    /**
     * Two numbers compare by value (9 before 10), two texts as text, and a number comes before a
     * text; a null value sorts as the empty text.
     */
    private static int compareValues(String l, String r) {
        // Numeric means an optional minus, then digits, then an optional decimal part: "-3.5" is a
        // number, but "+3", "1e3" and "1,000" are compared as text.
        boolean ln = l.matches("-?\\d+(\\.\\d+)?"), rn = r.matches("-?\\d+(\\.\\d+)?");
        // BigDecimal compares by value regardless of scale, so "1.50" equals "1.5" and "9" comes
        // before "10".
        if (ln && rn) return new BigDecimal(l).compareTo(new BigDecimal(r));
        // In a mixed pair the number side is smaller; two texts fall back to String.compareTo,
        // which orders by UTF-16 code units, so "B" comes before "a".
        return ln != rn ? (ln ? -1 : 1) : l.compareTo(r);
    }

    /**
     * 首字母转大写
     */
    public static String toFirstLetterUpperCase(String str) {
        // Strings shorter than two characters come back unchanged: field "x" gives method name
        // "getx", while "price" gives "getPrice".
        if (str == null || str.length() < 2) {
            return str;
        }
        String strFirstLetter = str.substring(0, 1).toUpperCase();
        return strFirstLetter + str.substring(1, str.length());
    }
}
