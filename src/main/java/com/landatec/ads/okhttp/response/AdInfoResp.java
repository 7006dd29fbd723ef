/*
 * Gson target for the ad server's answer; fields are filled by reflection and read through
 * getters. data holds the auction id, the Advert with its image, tracking and landing URLs, and
 * the Space layout. Any object the JSON omits stays null, so callers check getData() and
 * getAdvert() before use.
 */
package com.landatec.ads.okhttp.response;

/**
 * The ad server's answer to an ad request.
 */
public class AdInfoResp extends BaseResp {

    /**
     * Null when the JSON has no data key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Advert advert;
        private String auction_id;
        private Space space;

        public Advert getAdvert() {
            return advert;
        }

        public String getAuction_id() {
            return auction_id;
        }

        public Space getSpace() {
            return space;
        }
    }

    public static class Advert {
        private String pic_url;
        private String pic_close_url;
        private String pv_url;
        private String click_url;
        private String landing_page_url;

        public String getPic_url() {
            return pic_url;
        }

        public String getPic_close_url() {
            return pic_close_url;
        }

        public String getPv_url() {
            return pv_url;
        }

        public String getClick_url() {
            return click_url;
        }

        public String getLanding_page_url() {
            return landing_page_url;
        }
    }

    /**
     * The ad slot's layout: display_position "top" or "bottom", close_position "left" or "right".
     */
    public static class Space {
        private String display_position;
        private String close_position;

        public String getDisplay_position() {
            return display_position;
        }

        public String getClose_position() {
            return close_position;
        }
    }
}
