/*
 * Plain row holder for muadililaclaradapter; all String fields start null.
 */
package com.syrarex.mobile;

class muadililaclaritem {
    String IlacID, RuhsatAnaID, EtkiliMadde, Adi, Firma, Yasak;
}
