/*
 * Plain row holder for mrladapter, which displays all four Strings.
 */
package com.syrarex.mobile;

class mrlitem {
    String Bitki, Turkiye, Rusya, Avrupa;
}
