/*
 * Holds the four OAuth strings that ClassTwiter.sendTweetDirectMessage reads to authenticate and
 * send. The constructor overwrites the empty defaults, so null arguments stay null.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTwitterSettings
{
    public String consumerApiKey="";
    public String consumerApiSecretKey ="";
    public String accessToken ="";
    public String accessTokenSecret="";


    public ClassTwitterSettings(String consumerApiKey,String consumerApiSecretKey,String accessToken,String accessTokenSecret)
    {
        this.consumerApiKey = consumerApiKey;
        this.consumerApiSecretKey = consumerApiSecretKey;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }
}
