/*
 * Appends a child account id, found through account rules, to the second slash-separated segment
 * of a DFP key.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.text.TextUtils;
import android.util.Log;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.module.AccountRulesManager;
import com.taltator.addapptr.module.Logger;

public class DFPHelper {
    public static String addChildAccountIdToKey(String key) {
        String[] tokens = key.split("/");

        // A key without a slash comes back unchanged.
        if (tokens.length < 2) {
            Logger.isLoggable(Log.WARN);
            return key;
        }

        String accountUnitIds = tokens[1];
        String childAccountId = AccountRulesManager.getChildAccountId(AdNetwork.DFP, accountUnitIds);
        String newKey = key;
        if (childAccountId != null) {
            // Example: "/1234/unit" splits into "", "1234", "unit", and a child "99" yields
            // "/1234,99/unit", because the empty first token keeps the leading slash.
            accountUnitIds += "," + childAccountId;
            tokens[1] = accountUnitIds;

            newKey = TextUtils.join("/", tokens);
            Logger.isLoggable(Log.VERBOSE);
        }
        return newKey;
    }
}
