/*
 * Row holder for ruhsatliilaclaradapter; Strings start null, Iptal and Orjinal false.
 */
package com.syrarex.mobile;

class ruhsatliilaclaritem {
    String IlacID, RuhsatAnaID, EtkiSekli, EtkiliMadde, Adi, Firma, KullanimDozu, HasatSuresi, Yasak, Aciklama;
    boolean Iptal, Orjinal;
}
