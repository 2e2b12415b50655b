/*
 * Plain holder for version and setup values: version and update strings for each platform, service
 * addresses, download links and two integer news fields.
 */
package com.cymeto.suqianbus.bean;

public class CheckVersion {


    public String androidVersion;
    public String iosVersion;
    public String weathUrl;
    public String apiAddress;
    public String h5Address;
    public String androidUpdate;
    public String iosUpdate;
    public int newsVersion;
    public int news;
    public String androidDownLoad;
    public String androidDownLoadMobile;

}
