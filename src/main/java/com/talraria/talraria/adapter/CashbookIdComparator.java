/*
 * Orders cashbook entries by ascending id, returning zero when the ids compare equal.
 */
package com.talraria.talraria.adapter;

import com.talraria.talraria.model.Cashbook;

import java.util.Comparator;

public class CashbookIdComparator implements Comparator<Cashbook> {
    @Override
    public int compare(Cashbook o1, Cashbook o2) {
        return o1.getId()==o2.getId()?0:(o1.getId()>o2.getId()?1:-1);
    }
}
