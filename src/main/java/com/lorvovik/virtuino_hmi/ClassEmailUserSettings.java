/*
 * Holds the email account name and its password, both starting as empty strings.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailUserSettings {
    public String emailAccount="";
    public String emailPassword="";

    public ClassEmailUserSettings(String emailAccount,String emailPassword,String email_userEmailID){
        this.emailAccount=emailAccount;
        this.emailPassword=emailPassword;
    }
}
