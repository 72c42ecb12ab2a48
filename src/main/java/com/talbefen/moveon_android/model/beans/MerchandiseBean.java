package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One merchandise item. pricePerUnit is cents; size is a comma-separated list such as "S,M,L".
 * The first colour's image is the item's picture. Serializable, items included, because it
 * opens the details screen as the "Object" extra.
 */
public class MerchandiseBean implements Serializable {

    private int id;
    private String name;
    private String description;
    private double pricePerUnit;
    private String size;
    private List<MerchandiseColorItem> merchandiseColors;
    private List<MerchandisePostageItem> merchandisePostages;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPricePerUnit() {
        return pricePerUnit;
    }

    public String getSize() {
        return size;
    }

    public List<MerchandiseColorItem> getMerchandiseColors() {
        return merchandiseColors;
    }

    public List<MerchandisePostageItem> getMerchandisePostages() {
        return merchandisePostages;
    }

    /**
     * imageUrl is a path on the server, loaded as C.HOST + imageUrl.
     */
    public static class MerchandiseColorItem implements Serializable {
        private int id;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * The event postage shape: id, country and fee (cents).
     */
    public static class MerchandisePostageItem extends EventDetailsBean.EventPostagesItem {
    }
}
