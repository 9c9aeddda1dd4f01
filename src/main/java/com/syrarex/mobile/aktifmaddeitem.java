/*
 * Plain row holder whose package-visible fields the active-ingredient adapter reads directly.
 */
package com.syrarex.mobile;

public class aktifmaddeitem {
	String ID;
	String AktifMadde;
	String Miktari;
	String Formulasyon;
}
