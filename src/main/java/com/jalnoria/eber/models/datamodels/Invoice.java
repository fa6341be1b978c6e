/*
 * A plain mutable holder for one invoice line, built through its setters. The price is already
 * text, so the amount is formatted before setPrice is called, and subTitle stays null when a row
 * has no rate.
 */
package com.jalnoria.eber.models.datamodels;

/**
 * One invoice row: a title, the formatted amount and an optional subtitle (the rate).
 */
public class Invoice {

    private String title;
    private String price;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
