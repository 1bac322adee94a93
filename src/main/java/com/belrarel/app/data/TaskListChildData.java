/*
 * Holds one task entry's strings, a NeedCallBack flag and an integer Status, with no parcel
 * support.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class TaskListChildData implements JsonInterface {
    public String Icon ;
    public String Title ;
    public String Desc ;
    public String Image ;
    public String BtnIcon ;
    public String Url ;
    public String BtnText ;
    public boolean NeedCallBack ;
    public String Tip ;
    public String TaskId ;
    public int Status;
}
