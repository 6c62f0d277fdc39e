/*
 * Plain holder for a tutorial entry's int type, name, url and comment, all set once by the
 * constructor.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTutorial
{
    int type;
    String name;
    String url;
    String comment;




    public ClassTutorial(int type,String name,String url,String comment)
    {
        this.type=type;
        this.name =name;
        this.url=url;
        this.comment=comment;
    }
}
