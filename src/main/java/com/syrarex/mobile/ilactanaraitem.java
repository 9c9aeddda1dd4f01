/*
 * Plain row holder for ilacadapter, which reads Adi, Firma, EtkiliMadde.
 */
package com.syrarex.mobile;

class ilactanaraitem {
    String IlacID, RuhsatAnaID, EtkiliMaddeSade, EtkiliMadde, Adi, Firma;
}
