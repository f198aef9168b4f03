/*
 * Callback that hands a single int position to its implementer.
 */
package com.pelderia.play.deal4u.interfaces;

public interface OffersInterface {
    void respond(int position);
}
