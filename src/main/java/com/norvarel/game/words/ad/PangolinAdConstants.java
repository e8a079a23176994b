package com.norvarel.game.words.ad;

public class PangolinAdConstants {

    /**
     * The page's "type" numbers, each with the local broadcast action that carries it.
     */
    public enum PangolinAdType {
        AD_BANNER(1, "com.norvarel.game.words.ad.BANNER"),
        AD_ENCOURAGE_VIDEO(2, "com.norvarel.game.words.ad.ENCOURAGE_VIDEO");

        private final int type;
        private final String action;

        PangolinAdType(int type, String action) {
            this.type = type;
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        /**
         * Null for a number that names no type.
         */
        public static PangolinAdType getPangolinAdType(int type) {
            for (PangolinAdType adType : values()) {
                if (adType.type == type) {
                    return adType;
                }
            }
            return null;
        }
    }
}
