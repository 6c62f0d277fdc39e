/*
 * Holds one contact: ID, name, number and three int settings named receive, send and receiveCalls,
 * all set by the constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassPeople {

    int ID=0;
    String name="";
    String number="";
    int receive=0;
    int send=0;
    int receiveCalls = 0;
    public ClassPeople(int ID,String name,String number,int receive,int send,int receiveCalls){
        this.ID=ID;
        this.name=name;
        this.number=number;
        this.receive=receive;
        this.send=send;
        this.receiveCalls=receiveCalls;
    }
}
