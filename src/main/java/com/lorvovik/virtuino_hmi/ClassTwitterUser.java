/*
 * Holds a user's id, twitter and friendly names and two int values. The constructor takes receive
 * before send, the reverse of the field order.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterUser
{
    int     ID;
    String  twitterName;
    String  friendlyName;
    int     send;
    int     receive;


    public ClassTwitterUser(int id,String twitterName, String friendlyName, int receive, int send)
    {
        this.ID =id;
        this.friendlyName =friendlyName;
        this.twitterName =twitterName;
        this.receive =receive;
        this.send =send;
    }
}
