/*
 * Plain record of one email user: ID, name, address, and two int flags named receive and send, all
 * package-private.
 */
package com.lorvovik.virtuino_hmi;

public class ClassEmailUser {
    int ID;
    String name;
    String email;
    int receive;
    int send;

    public ClassEmailUser(int ID, String name, String email, int receive, int send) {
        this.ID = ID;
        this.name = name;
        this.email = email;
        this.receive = receive;
        this.send = send;
    }

}
