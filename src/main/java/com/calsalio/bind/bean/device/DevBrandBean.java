/*
 * ActiveAndroid model for a brand row. Its brand id and name are columns, and it links to its type
 * row by storing only that row's id. The product list is not a column: getProduct loads it on
 * first call from the products whose devBrandBean column holds this row's id, but only once this
 * row has an id.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/** A brand inside a device type of the server's category list, with its products. */
@Table(name = "devbrandbean")
public class DevBrandBean extends Model implements Serializable {
    @Column
    private int brandId;
    @Column
    private String brandName;
    /** Id of the type row this brand is listed under. */
    @Column(name = "devTypeIdBean")
    private transient Long devTypeIdBean;
    private List<DevProductBean> product;

    public int getBrandId() { return brandId; }
    public void setBrandId(int brandId) { this.brandId = brandId; }
    public String getBrandName() { return brandName; }
    /**
     * Stores only the type's row id, so the type must be saved first for the link to mean
     * anything; a null argument throws.
     */
    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) { this.devTypeIdBean = devTypeIdBean.getId(); }

    public List<DevProductBean> getProduct() {
        if (product == null && getId() != null) {
            product = getMany(DevProductBean.class, "devBrandBean");
        }
        return product;
    }

    public void setProduct(List<DevProductBean> product) { this.product = product; }
}
