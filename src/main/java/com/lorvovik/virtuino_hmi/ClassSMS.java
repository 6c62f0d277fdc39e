/*
 * Holds one SMS record: ID, phone number, text, date, state, attemts, status, linked ioID and
 * info. The constructor sets every field, replacing the defaults such as ID and ioID of -1.
 */
package com.lorvovik.virtuino_hmi;

public class ClassSMS {
    public int ID=-1;
    public String phoneNumber= "";
    public String smsText="";
    public long date=0;
    public int state=0;
    public int attemts=0;
    public int status=0;
    public int ioID=-1;
    public String info="";
    public ClassSMS(int ID,String phoneNumber,String smsText,long date,int state ,int attemts,int status,int ioID,String info){
        this.ID=ID;
        this.phoneNumber=phoneNumber;
        this.smsText=smsText;
        this.date=date;
        this.state=state;
        this.attemts=attemts;
        this.status=status;
        this.ioID=ioID;
        this.info=info;
    }

}
