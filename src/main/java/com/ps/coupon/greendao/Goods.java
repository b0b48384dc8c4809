/*
 * Holds one product-and-coupon record as plain mutable fields and lets Android pass it between
 * components through a Parcel. A Goods is built in one of three ways: the all-field constructor,
 * the no-argument constructor followed by setters, or the Parcel constructor that CREATOR calls.
 * writeToParcel and the Parcel constructor must visit the 24 fields in the same order and with
 * matching types, because a Parcel carries no field names. Getters and setters store and return
 * values unchanged, with no checks.
 */
package com.ps.coupon.greendao;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable {
    /**
     * Boxed Long, so unlike the primitive counters it can be null; it is parcelled with writeValue
     * and readValue, which record a type tag and so carry null through.
     */
    private Long num_iid;//商品ID
    private String title; //商品名称
    private int volume;
    private String pict_url;
    private int user_type; //卖家类型
    /**
     * real_coupon and price_current are ints while price_original is a String, so any arithmetic
     * between the prices must parse price_original first.
     */
    private int real_coupon; //优惠券面额
    private String price_original; //商品原价
    private int price_current; //商品在售价
    private String coupon_end_time; //优惠券结束时间
    private String commission_rate; //佣金比例
    private String coupon_info;     //优惠券信息：满38元减2元
    /**
     * Held as one String rather than a collection of image entries.
     */
    private String small_images; //小图列表
    private String coupon_start_time; //优惠券开始时间
    private String shop_title;    //店铺名称
    private String openId; //联系人旺旺
    private String coupon_click_url; //商品优惠券推广链接
    private String click_url;     //商品链接
    private String end_time;      //商品下架时间
    private boolean isLimit; //是否限量
    private boolean isCoupon; //是否有券
    private int sold_num;         //月销量
    /**
     * Primitive long, so it reads 0 until set when the no-argument constructor is used.
     */
    private long collectTime; //收藏时间
    private String start_time;      //商品上架时间
    private int total_amount; //优惠券总量


    /**
     * Copies each argument into its same-named field with no validation; many neighbouring
     * parameters share a type (runs of Strings and ints), so two swapped arguments still compile
     * and silently land in the wrong fields.
     */
    public Goods(Long num_iid, String title, int volume, String pict_url,
            int user_type, int real_coupon, String price_original,
            int price_current, String coupon_end_time, String commission_rate,
            String coupon_info, String small_images, String coupon_start_time,
            String shop_title, String openId, String coupon_click_url,
            String click_url, String end_time, boolean isLimit, boolean isCoupon,
            int sold_num, long collectTime, String start_time, int total_amount) {
        this.num_iid = num_iid;
        this.title = title;
        this.volume = volume;
        this.pict_url = pict_url;
        this.user_type = user_type;
        this.real_coupon = real_coupon;
        this.price_original = price_original;
        this.price_current = price_current;
        this.coupon_end_time = coupon_end_time;
        this.commission_rate = commission_rate;
        this.coupon_info = coupon_info;
        this.small_images = small_images;
        this.coupon_start_time = coupon_start_time;
        this.shop_title = shop_title;
        this.openId = openId;
        this.coupon_click_url = coupon_click_url;
        this.click_url = click_url;
        this.end_time = end_time;
        this.isLimit = isLimit;
        this.isCoupon = isCoupon;
        this.sold_num = sold_num;
        this.collectTime = collectTime;
        this.start_time = start_time;
        this.total_amount = total_amount;
    }
    /**
     * Leaves references null, numbers 0 and booleans false until the setters fill them.
     */
    public Goods() {
    }
    public Long getNum_iid() {
        return this.num_iid;
    }
    public void setNum_iid(Long num_iid) {
        this.num_iid = num_iid;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getVolume() {
        return this.volume;
    }
    public void setVolume(int volume) {
        this.volume = volume;
    }
    public String getPict_url() {
        return this.pict_url;
    }
    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }
    public int getUser_type() {
        return this.user_type;
    }
    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
    public int getReal_coupon() {
        return this.real_coupon;
    }
    public void setReal_coupon(int real_coupon) {
        this.real_coupon = real_coupon;
    }
    public String getPrice_original() {
        return this.price_original;
    }
    public void setPrice_original(String price_original) {
        this.price_original = price_original;
    }
    public int getPrice_current() {
        return this.price_current;
    }
    public void setPrice_current(int price_current) {
        this.price_current = price_current;
    }
    public String getCoupon_end_time() {
        return this.coupon_end_time;
    }
    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }
    public String getCommission_rate() {
        return this.commission_rate;
    }
    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }
    public String getCoupon_info() {
        return this.coupon_info;
    }
    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }
    public String getSmall_images() {
        return this.small_images;
    }
    public void setSmall_images(String small_images) {
        this.small_images = small_images;
    }
    public String getCoupon_start_time() {
        return this.coupon_start_time;
    }
    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }
    public String getShop_title() {
        return this.shop_title;
    }
    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }
    public String getOpenId() {
        return this.openId;
    }
    public void setOpenId(String openId) {
        this.openId = openId;
    }
    public String getCoupon_click_url() {
        return this.coupon_click_url;
    }
    public void setCoupon_click_url(String coupon_click_url) {
        this.coupon_click_url = coupon_click_url;
    }
    public String getClick_url() {
        return this.click_url;
    }
    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
    public String getEnd_time() {
        return this.end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public boolean getIsLimit() {
        return this.isLimit;
    }
    public void setIsLimit(boolean isLimit) {
        this.isLimit = isLimit;
    }
    public boolean getIsCoupon() {
        return this.isCoupon;
    }
    public void setIsCoupon(boolean isCoupon) {
        this.isCoupon = isCoupon;
    }
    public int getSold_num() {
        return this.sold_num;
    }
    public void setSold_num(int sold_num) {
        this.sold_num = sold_num;
    }
    public long getCollectTime() {
        return this.collectTime;
    }
    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }
    public String getStart_time() {
        return this.start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    public int getTotal_amount() {
        return this.total_amount;
    }
    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only values and strings, never file descriptors.
        return 0;
    }

    /**
     * The write sequence here is the whole wire format. Adding a field needs a write here and a
     * read at the same position in Goods(Parcel). The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.num_iid);
        dest.writeString(this.title);
        dest.writeInt(this.volume);
        dest.writeString(this.pict_url);
        dest.writeInt(this.user_type);
        dest.writeInt(this.real_coupon);
        dest.writeString(this.price_original);
        dest.writeInt(this.price_current);
        dest.writeString(this.coupon_end_time);
        dest.writeString(this.commission_rate);
        dest.writeString(this.coupon_info);
        dest.writeString(this.small_images);
        dest.writeString(this.coupon_start_time);
        dest.writeString(this.shop_title);
        dest.writeString(this.openId);
        dest.writeString(this.coupon_click_url);
        dest.writeString(this.click_url);
        dest.writeString(this.end_time);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isLimit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCoupon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sold_num);
        // collectTime is the only long, so it must be read back with readLong at exactly this
        // position.
        dest.writeLong(this.collectTime);
        dest.writeString(this.start_time);
        dest.writeInt(this.total_amount);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. If one read is dropped or reordered, every
     * later field shifts: for example, reading title before num_iid would treat the Long's type
     * tag as string data.
     */
    protected Goods(Parcel in) {
        // readValue returns Object and needs a class loader to resolve the type, so Long's loader
        // is passed and the result is cast; a parcelled null comes back as null.
        this.num_iid = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.volume = in.readInt();
        this.pict_url = in.readString();
        this.user_type = in.readInt();
        this.real_coupon = in.readInt();
        this.price_original = in.readString();
        this.price_current = in.readInt();
        this.coupon_end_time = in.readString();
        this.commission_rate = in.readString();
        this.coupon_info = in.readString();
        this.small_images = in.readString();
        this.coupon_start_time = in.readString();
        this.shop_title = in.readString();
        this.openId = in.readString();
        this.coupon_click_url = in.readString();
        this.click_url = in.readString();
        this.end_time = in.readString();
        // Any nonzero byte counts as true, matching the 1 written for true.
        this.isLimit = in.readByte() != 0;
        this.isCoupon = in.readByte() != 0;
        this.sold_num = in.readInt();
        this.collectTime = in.readLong();
        this.start_time = in.readString();
        this.total_amount = in.readInt();
    }

    /**
     * Android finds this public static final field named CREATOR when it rebuilds Goods objects
     * from a Parcel, including arrays and lists of them.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel to fill.
            return new Goods[size];
        }
    };
}
