/*
 * Plain row holder for ilacruhsatlariadapter; all String fields start null.
 */
package com.syrarex.mobile;

class ilacruhsatitem {
    String ID, Bitki, Latince, Hasat, Hastalik, Dozu;
}
