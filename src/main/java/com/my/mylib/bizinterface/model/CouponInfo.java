/*
 * Holds the CouponInfo answer as a list of coupons, each with an end time and a price kept as
 * strings beside the BaseResult status.
 */
package com.my.mylib.bizinterface.model;

import java.util.List;

/**
 * CouponInfo answer (also the coupon cache file).
 */
public class CouponInfo extends BaseResult {
    private List<CoupoBean> coupo;

    public List<CoupoBean> getCoupo() {
        return coupo;
    }

    public static class CoupoBean {
        /** yyyy-MM-dd HH:mm:ss */
        private String endtime;
        private String price;

        public String getEndtime() {
            return endtime;
        }

        public String getPrice() {
            return price;
        }
    }
}
