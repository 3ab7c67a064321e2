package com.fennefen.module.gift;

/**
 * Tag of a search-history row's add button: the row's keyword.
 */
public class GiftSearchTag {

    private final String keyword;

    public GiftSearchTag(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
