/*
 * The only content kind, used as the fragment tag and as the factory's switch key.
 */
package com.dalsabex.lottolbl.enums;

public enum ContentType {
    WEB
}
