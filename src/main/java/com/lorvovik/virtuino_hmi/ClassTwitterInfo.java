/*
 * Holds one message entry: its id, text, timestamp, a status code with its text, and the twitter
 * and friendly names. The only constructor sets every field, so the field initializers are always
 * overwritten.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterInfo
{
    public int                      ID =-1;
    public String                   message ="";
    public long                     date=0;
    public int                      status=0;
    public String                   twitterName ="";
    public String                   friendlyName="";
    public String                   statusText="";




    public ClassTwitterInfo (int id,String message, long date, int status,String twitterName,String friendlyName,String statusText)
    {
        this.ID =id;
        this.message =message;
        this.date=date;
        this.status=status;
        this.twitterName=twitterName;
        this.statusText=statusText;
        this.friendlyName=friendlyName;
    }
}
