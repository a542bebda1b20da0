/*
 * Keeps only the PlatformSet entries whose currency type contains the given text, ignoring case.
 */
package com.zb.newapp.module.search;

import com.zb.newapp.entity.PlatformSet;

import java.util.ArrayList;
import java.util.List;

public class PlatformSetFilter {

    public static List<PlatformSet> filterByCurrency(List<PlatformSet> platformSet,String currencyType) {
        // A null or empty filter returns the same list object, not a copy.
        if(currencyType == null || currencyType.isEmpty()) {
            return platformSet;
        }
        List<PlatformSet> newPlatformSet = new ArrayList<>() ;
        for(int i = 0; i < platformSet.size(); i++) {
            PlatformSet platformSet_i = platformSet.get(i);
            // Substring match on lower-cased text: the filter "usd" keeps entries typed "USDT" or
            // "usdc".
            if(platformSet_i.getCurrencyType().toLowerCase().contains(currencyType.toLowerCase().toLowerCase()))
                newPlatformSet.add(platformSet_i);
        }
        return newPlatformSet;
    }

}
