/*
 * Plain holder of package-visible fields; the String, Date and boxed values start null.
 */
package com.syrarex.mobile;

import java.util.Date;

public class uyeleritem {
    String id, adi, ilceid, sifre, cep, telefon, email, adres, firma;
    Date tarih, baslangic;
    Byte program;
    Integer kullanim;
    Boolean lisansli;

}
