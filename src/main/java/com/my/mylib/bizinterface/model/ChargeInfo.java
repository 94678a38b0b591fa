/*
 * Holds the VIP products from queryProductInfo along with the BaseResult status. Each ProductBean
 * keeps id, type, title, quantity, price and promotion price as strings, so callers must parse any
 * number they need, and a null product list means none were sent.
 */
package com.my.mylib.bizinterface.model;

import java.util.List;

/**
 * queryProductInfo answer (also the charge cache file): the VIP products on sale.
 */
public class ChargeInfo extends BaseResult {
    private List<ProductBean> product;

    public List<ProductBean> getProduct() {
        return product;
    }

    public static class ProductBean {
        private String productId;
        private String productType;
        private String title;
        private String quantity;
        private String price;
        private String promotionPrice;

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public String getTitle() {
            return title;
        }

        /** months */
        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }
    }
}
