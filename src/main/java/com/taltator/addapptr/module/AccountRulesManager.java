/*
 * Keeps one map of parent account ids and one of child account ids, both keyed by ad network.
 * update replaces both together. getChildAccountId returns the child id only when the given id
 * matches that network's parent id, and returns null otherwise or while either map is null.
 */
package com.taltator.addapptr.module;

import com.taltator.addapptr.AdNetwork;

import java.util.Map;

/**
 * Holds parent and child account ids per {@link AdNetwork}.
 */
public class AccountRulesManager {

    public static Map<AdNetwork, String> parentAccounts;
    public static Map<AdNetwork, String> childAccounts;

    public static String getChildAccountId(AdNetwork adNetwork, String givenAccountId) {
        if (childAccounts != null && parentAccounts != null) {
            String parentId = parentAccounts.get(adNetwork);
            // Example: if the parent for a network is "p1", asking with "p1" returns that
            // network's child id, which may itself be null; asking with any other id returns null.
            if (parentId != null && parentId.equals(givenAccountId)) {
                return childAccounts.get(adNetwork);
            }
        }
        return null;
    }

    public static void update(Map<AdNetwork, String> parents, Map<AdNetwork, String> children) {
        AccountRulesManager.parentAccounts = parents;
        AccountRulesManager.childAccounts = children;
    }
}
