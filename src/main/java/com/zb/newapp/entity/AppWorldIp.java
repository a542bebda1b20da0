/*
 * Holds three parallel arrays (domains, IPs and per-domain area flags) and picks or orders domains
 * by whether the device's network is in China. An area value of 0, or a missing area entry, marks
 * a domain as China-side, and any other value marks it as non-China. getWrapperDomains returns the
 * domains with those on the current network's side first, and rewrites area to plain 0/1 flags in
 * the original domain order. Both selection methods catch any exception, log it, and fall back to
 * null or the unchanged domains.
 */
package com.zb.newapp.entity;

import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NetworkInfoUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AppWorldIp {
    private String[] domains;
    private String[] ips;
    private int[] area;

    /**
     * A null area, or an index past its end, counts as China-side, so domains with no matching
     * flag are treated as China-side.
     */
    private boolean isChinaDomain(int i) {
        return area == null || (area != null && area.length <= i) || area[i] == 0;
    }

    public int[] getArea() {
        return area;
    }

    /**
     * Returns the first domain on the requested side, or null if none match or domains is null
     * (the exception is caught). Example: domains {a, b}, area {1, 0}, isChinaIp true gives b.
     */
    public String getDefaultDomain(boolean isChinaIp) {
        try {
            for (int i = 0; i < domains.length; i++) {
                if (isChinaIp && isChinaDomain(i)) {
                    return domains[i];
                } else if (!isChinaIp && !isChinaDomain(i)) {
                    return domains[i];
                }
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        return null;
    }

    public String[] getDomains() {
        return domains;
    }

    public String[] getIp() {
        return ips;
    }

    /**
     * Example: in China with domains {a, b, c} and area {1, 0, 5}, this returns {b, a, c} and sets
     * area to {1, 0, 1}.
     */
    public String[] getWrapperDomains() {
        try {
            boolean isChinaIp = NetworkInfoUtils.isIpInChina();
            ArrayList<String> chinaDomains = new ArrayList<>();
            ArrayList<String> otherDomains = new ArrayList<>();
            ArrayList<Integer> chinasArea = new ArrayList<>();
            for (int i = 0; i < domains.length; i++) {
                if (isChinaIp) {
                    if (isChinaDomain(i)) {
                        chinaDomains.add(domains[i]);
                        chinasArea.add(0);
                        continue;
                    } else {
                        chinasArea.add(1);
                    }
                } else {
                    if (!isChinaDomain(i)) {
                        chinaDomains.add(domains[i]);
                        chinasArea.add(1);
                        continue;
                    } else {
                        chinasArea.add(0);
                    }
                }
                otherDomains.add(domains[i]);
            }
            chinaDomains.addAll(otherDomains);
            // Only empty when domains itself is empty, because every domain goes into one of the
            // two lists.
            if (chinaDomains.isEmpty()) {
                return domains;
            } else {
                int[] areas = new int[chinasArea.size()];
                for (int i = 0; i < chinasArea.size(); i++) {
                    areas[i] = chinasArea.get(i);
                }
                setArea(areas);
                return chinaDomains.toArray(new String[0]);
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        return domains;
    }

    public void setArea(int[] area) {
        this.area = area;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public void setIp(String[] ip) {
        this.ips = ip;
    }

    @Override
    public String toString() {
        return "AppWorldIp{" + "ip=" + Arrays.toString(ips) + ", domains=" + Arrays.toString(domains) + '}';
    }
}
