/*
 * ActiveAndroid model for a device type row: its type id, name and icon are columns, plus the row
 * id of its parent category-list row. Brands and products are not columns; each getter fills its
 * list on first call from rows whose devTypeIdBean column holds this row's id.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/** A device type of the server's category list, with its brands and products. */
@Table(name = "devtypeidbean")
public class DevTypeIdBean extends Model implements Serializable {
    @Column
    private int deviceTypeId;
    @Column
    private String deviceTypeName;
    @Column
    private String deviceTypeIcon;
    /** Id of the category list row this type belongs to. */
    @Column(name = "devallbean")
    private transient Long devAllBean;
    private List<DevBrandBean> brand;
    private List<DevProductBean> product;

    public int getDeviceTypeId() { return deviceTypeId; }
    public void setDeviceTypeId(int deviceTypeId) { this.deviceTypeId = deviceTypeId; }
    public void setDevAllBean(DevAllBean devAllBean) { this.devAllBean = devAllBean.getId(); }

    /**
     * Returns null until the row has an id. Once set or loaded, a list is kept and never re-read
     * from the table.
     */
    public List<DevBrandBean> getBrand() {
        if (brand == null && getId() != null) {
            brand = getMany(DevBrandBean.class, "devTypeIdBean");
        }
        return brand;
    }

    public List<DevProductBean> getProduct() {
        if (product == null && getId() != null) {
            product = getMany(DevProductBean.class, "devTypeIdBean");
        }
        return product;
    }

    public void setProduct(List<DevProductBean> product) { this.product = product; }
}
