/*
 * Plain record of one email message: its ID (-1 when not set), text, date kept as a long, and a
 * status code.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailInfo {

    public int ID = -1;
    public String message = "";
    public long date = 0;
    public int status = 0;

    public ClassEmailInfo(int ID, String message, long date, int status) {

        this.ID = ID;
        this.message = message;
        this.date = date;
        this.status = status;

    }
}
