/*
 * Converts a list of integers to one text value and back, joining the numbers with = and splitting
 * on it again, through greenDAO's PropertyConverter contract.
 */
package com.zalsano.cxwlocator.greendao;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ColorPropertyConverter implements PropertyConverter<List<Integer>, String> {


    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        List<Integer> list = null;
        if (TextUtils.isEmpty(databaseValue)) {
            list = null;
        } else {
            list   = new ArrayList<>();
            String[] strs = databaseValue.split("=");
            if (strs.length < 0) {
                list = null;
            } else {
                for (int i = 0; i < strs.length; i++) {
                    String s = strs[i];
                    // Empty pieces, as from a leading, trailing or doubled =, are skipped; a piece
                    // that is not a whole number makes Integer.valueOf throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(s)) {
                        list.add((Integer.valueOf(strs[i])));
                    }
                }
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        StringBuffer sb = new StringBuffer();
        // Each number is followed by =, so [5, 9] builds 5=9= before the last character is cut
        // off; an empty list stays an empty string.
        for (int i = 0; i < entityProperty.size(); i++) {
            sb.append(entityProperty.get(i));
            sb.append("=");
        }
        String res = sb.toString();
        // Strip the trailing separator, if any
        return sb.length() > 0 ? res.substring(0, sb.length() - 1) : res;
    }
}
