package model;

/**
 * One item of the promo feed: its name, icon address and the link a tap opens.
 */
public class ContentItem {
    public final String name;
    public final String iconUrl;
    public final String link;

    public ContentItem(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }
}
