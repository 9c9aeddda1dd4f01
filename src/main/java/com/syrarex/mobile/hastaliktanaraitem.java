/*
 * Plain row holder of a plant name and a disease name, read by hastalikadapter.
 */
package com.syrarex.mobile;

class hastaliktanaraitem {
	String Bitki;
	String Hastalik;
}
