/*
 * Declares a package-private getCards method that takes no arguments and returns nothing.
 */
package com.selvenor.petalarm.ui.user.fragment;

public class Cards {
    void getCards() {
    }
}
