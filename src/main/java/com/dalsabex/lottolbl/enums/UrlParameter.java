/*
 * Enum mapping its single constant to a fixed query string suffix, which getUrlParameter returns
 * unchanged.
 */
package com.dalsabex.lottolbl.enums;

public enum UrlParameter {
    URL_TO_LOAD("?url=yes");

    private final String urlParameter;

    UrlParameter(final String data) {
        this.urlParameter = data;
    }

    public String getUrlParameter() {
        return this.urlParameter;
    }
}
