package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng social SDK's SocializeEntity (no registry serves it): handed to
 * SnsPostListener.onComplete, where the app never reads it (the stand-in passes null).
 */
public class SocializeEntity {
}
