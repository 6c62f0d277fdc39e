/*
 * Pairs a server id with its list of info command strings.
 */
package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

public class ClassInfoCommandListWithServerID{

    public int serverID;
    public ArrayList<String> infoCommandList=new ArrayList<>();

}
