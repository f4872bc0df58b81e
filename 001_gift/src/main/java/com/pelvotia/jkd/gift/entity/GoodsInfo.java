/*
 * A JPA entity for one goods record, stored in table xd_gift_goods_info. The mapping annotations
 * sit on the getters, so the persistence provider reads and writes state through getter and setter
 * pairs. Each column name and length therefore comes from a getter, not from the field it wraps.
 * goodsId is the primary key. Prices and amounts are held as Integer values, and the update time
 * is held as text.
 */
package com.pelvotia.jkd.gift.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "xd_gift_goods_info")
public class GoodsInfo implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier can still be deserialized after
     * the class changes.
     */
    private static final long serialVersionUID = -8442454308932047378L;

    private String sku;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String goodsDetail;
    private Integer goodsNum;
    private String goodsType; //	分类
    private Integer goodsAmt; //	金额
    private String goodsState; //	商家自有货品状态
    private Integer price;
    private Integer jdprice;

    private String updatetime;

    /**
     * JPA needs a no-argument constructor to build instances when it loads rows.
     */
    public GoodsInfo() {
        super();
    }

    /**
     * The primary key is assigned by the caller, since no generation strategy is declared; at most
     * 35 characters.
     */
    @Id
    @Column(length = 35)
    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Column(length = 200)
    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    @Column(length = 200)
    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * Holds a code of up to two characters; the same column length applies to goodsState.
     */
    @Column(length = 2)
    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    @Column(length = 2)
    public String getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(String goodsState) {
        this.goodsState = goodsState;
    }

    @Column(length = 35)
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Column(length = 12)
    public Integer getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * Declared as Integer, so fractional values cannot be held here, whatever the column settings
     * say; the same holds for jdprice and goodsAmt.
     */
    @Column(length = 12, scale = 2)
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @Column(length = 12, scale = 2)
    public Integer getJdprice() {
        return jdprice;
    }

    public void setJdprice(Integer jdprice) {
        this.jdprice = jdprice;
    }

    @Column(length = 12, scale = 2)
    public Integer getGoodsAmt() {
        return goodsAmt;
    }

    public void setGoodsAmt(Integer goodsAmt) {
        this.goodsAmt = goodsAmt;
    }

    /**
     * The CLOB column definition is passed to the database as written when the schema is
     * generated, so that database must accept that type name.
     */
    @Column(columnDefinition = "CLOB")
    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    /**
     * Stored as a string of up to 20 characters rather than a date type, so any sorting or
     * comparison on it is textual.
     */
    @Column(length = 20)
    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
