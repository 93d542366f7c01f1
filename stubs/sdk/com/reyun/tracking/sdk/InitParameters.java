// Stand-in for the ReYun ad-tracking SDK's init parameters (com.reyun.tracking.sdk.InitParameters):
// only the fields ReYunUtil sets.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
}
