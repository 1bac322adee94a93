/*
 * Groups TaskListChildData entries under a single Title string.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class TaskListData implements JsonInterface {
    public String Title ;
    public List<TaskListChildData> List ;
}
