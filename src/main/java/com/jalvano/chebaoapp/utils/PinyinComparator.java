package com.jalvano.chebaoapp.utils;

import com.jalvano.chebaoapp.model.CarBrandsItems;

import java.util.Comparator;

/**
 * Orders car brands by their index letter, A to Z, with "#" (names that do not start with a
 * letter) last. A brand with no letter yet counts as "#".
 */
public class PinyinComparator implements Comparator<CarBrandsItems> {

    @Override
    public int compare(CarBrandsItems o1, CarBrandsItems o2) {
        // A missing letter and "#" compare equal, so both sort last together.
        String letter1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String letter2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        if (letter1.equals(letter2)) {
            return 0;
        }
        if (letter1.equals("#")) {
            return 1;
        }
        if (letter2.equals("#")) {
            return -1;
        }
        // Plain String order, so single upper-case letters come out A to Z.
        return letter1.compareTo(letter2);
    }
}
