/*
 * Orders dates newest first by comparing the second date against the first.
 */
package com.ixlelix.stylishgirl.datamodel;

import java.util.Comparator;
import java.util.Date;

class CustomComparator implements Comparator<Date> {
    @Override
    public int compare(Date o1, Date o2) {
        return o2.compareTo(o1);
    }
}
