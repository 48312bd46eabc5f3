package com.syrenia.linking.model;

/**
 * Holds one order record: an action title, a level id, a quantity and a count, a price, a
 * description, a paid flag, a name and a cover URL, each read and written through plain accessors
 * with no checks.
 */
public class Order {
    private String actionTitle;
    private String levelId;
    /**
     * quantity and count are separate ints with separate setters, and neither is derived from the
     * other.
     */
    private int quantity;

    public int getCount() {
        return count;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public double getPrice() {
        return price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The price is stored as a double exactly as given, and no total is computed here from price
     * with quantity or count.
     */
    private double price;
    private int count;
    private String description;
    /**
     * paid and description are set independently, and neither updates the other.
     */
    private boolean paid;
    private String name;
    /**
     * coverUrl is kept as text and is never parsed.
     */
    private String coverUrl;

    public String getActionTitle() {
        return actionTitle;
    }
}
