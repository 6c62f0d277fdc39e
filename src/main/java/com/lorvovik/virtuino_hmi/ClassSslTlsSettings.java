/*
 * Holds file names, passwords and an encryption type; the strings start empty and encryptionType
 * starts at -1, outside the listed codes.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSslTlsSettings {
    public String filename1 = "";
    public String filename2 = "" ;
    public String filename3 = "" ;
    public String password1 = "" ;
    public String filename4 = "" ;
    public String password2 = "" ;
    public String filename5 = "" ;
    public int encryptionType= -1 ;      //0=TLS Certificate, 1=SSL PSK, 2=SSL CRT KEY
}
