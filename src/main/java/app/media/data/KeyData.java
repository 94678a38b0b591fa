/*
 * Holds one user's ad-removal flag, local coin count, VIP status and VIP end time. The field
 * initialisers give the defaults used by the no-arg constructor: userid 0, ads not removed, 0
 * coins, vipStatus -1 and an empty end time. The full constructor replaces all of them. The ad
 * flag has two getter/setter pairs (getIsDelAd/setIsDelAd and isDelAd/setDelAd) that read and
 * write the same field.
 */
package app.media.data;

import java.io.Serializable;

/**
 * 类描述：保存去广告、金币和会员状态
 */
public class KeyData implements Serializable {
    private static final long serialVersionUID = 7469021523456972352L;
    private static final String TAG = KeyData.class.getSimpleName();

    /**
     * id is a primitive long, unlike the Long ids of the other entities, so it is never null and
     * starts at 0.
     */
    private long id;
    private long userid = 0;

    private boolean isDelAd = false;

    private int localCoins = 0;

    /**
     * -1 is the starting value. This class gives no meaning to any vipStatus value.
     */
    private int vipStatus = -1;

    private String vipEndTime = "";

    public KeyData() {

    }

    /**
     * Overwrites every default, so passing null for vipEndTime replaces the initial empty string.
     */
    public KeyData(long id, long userid, boolean isDelAd, int localCoins, int vipStatus, String vipEndTime) {
        this.id = id;
        this.userid = userid;
        this.isDelAd = isDelAd;
        this.localCoins = localCoins;
        this.vipStatus = vipStatus;
        this.vipEndTime = vipEndTime;
    }

    public long getId() {
        return this.id;
    }

    public boolean getIsDelAd() {
        return this.isDelAd;
    }

    public int getLocalCoins() {
        return this.localCoins;
    }

    public long getUserid() {
        return this.userid;
    }

    public String getVipEndTime() {
        return this.vipEndTime;
    }

    public int getVipStatus() {
        return this.vipStatus;
    }

    /**
     * Same field as getIsDelAd, and setDelAd mirrors setIsDelAd. Either pair can be used.
     */
    public boolean isDelAd() {
        return isDelAd;
    }

    public void setDelAd(boolean delAd) {
        isDelAd = delAd;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDelAd(boolean isDelAd) {
        this.isDelAd = isDelAd;
    }

    public void setLocalCoins(int localCoins) {
        this.localCoins = localCoins;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KeyData{");
        sb.append("id=").append(id);
        sb.append(", userid=").append(userid);
        sb.append(", isDelAd=").append(isDelAd);
        sb.append(", localCoins=").append(localCoins);
        sb.append(", vipStatus=").append(vipStatus);
        sb.append(", vipEndTime='").append(vipEndTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
