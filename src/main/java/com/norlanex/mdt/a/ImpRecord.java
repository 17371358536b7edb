/*
 * Plain data holder for impression records. It maps a String key to a list of Imp entries, each
 * holding a placement, campaign, time string, package name, count and a last time stored as a
 * long. It only stores and prints values; nothing here fills or checks them.
 */
package com.norlanex.mdt.a;

import java.util.List;
import java.util.Map;

public final class ImpRecord {
    /**
     * Null until setImpMap is called; this class sets no meaning for the keys.
     */
    private Map<String, List<Imp>> impMap;

    @Override
    public final String toString() {
        return "ImpRecord{" +
                "mImpMap=" + impMap +
                '}';
    }

    public static final class Imp {
        private String placementId;
        private String campaignId;
        private String time;
        private String pkgName;
        private int impCount;
        /**
         * Stored as a long with no unit fixed here, unlike time, which is a String.
         */
        private long lastImpTime;

        @Override
        public final String toString() {
            // Labels use m-prefixed names, and lastImpTime prints under the label mLashImpTime, so
            // searches of log output must use these labels.
            return "Imp{" +
                    "mPlacementId='" + placementId + '\'' +
                    ", mCampaignId='" + campaignId + '\'' +
                    ", mTime='" + time + '\'' +
                    ", mPkgName='" + pkgName + '\'' +
                    ", mImpCount=" + impCount +
                    ", mLashImpTime=" + lastImpTime +
                    '}';
        }

        public final String getPlacementId() {
            return placementId;
        }

        public final void setPlacementId(String str) {
            placementId = str;
        }

        public final String getCampaignId() {
            return campaignId;
        }

        public final void setCampaignId(String str) {
            campaignId = str;
        }

        public final String getTime() {
            return time;
        }

        public final void setTime(String str) {
            time = str;
        }

        public final String getPkgName() {
            return pkgName;
        }

        public final void setPkgName(String str) {
            pkgName = str;
        }

        public final int getImpCount() {
            return impCount;
        }

        public final void setImpCount(int i) {
            impCount = i;
        }

        public final long getLastImpTime() {
            return lastImpTime;
        }

        public final void setLastImpTime(long j) {
            lastImpTime = j;
        }
    }

    /**
     * Returns the stored map itself, so changes made through it affect this record.
     */
    public final Map<String, List<Imp>> getImpMap() {
        return impMap;
    }

    public final void setImpMap(Map<String, List<Imp>> map) {
        impMap = map;
    }
}
