/*
 * Pairs a coupon with either a display name or an index, each set by its own constructor; the
 * coupon itself is attached later through setCoupon.
 */
package app.player.model;

import com.my.mylib.bizinterface.model.CouponInfo;

/**
 * @ClassName: CouponHolder
 */
public class CouponHolder {
    public int index;
    private CouponInfo coupon;
    public String name;

    public CouponHolder(String name){
        this.name=name;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        this.coupon = coupon;
    }

    public CouponHolder(int index){
        this.index=index;
    }
}
