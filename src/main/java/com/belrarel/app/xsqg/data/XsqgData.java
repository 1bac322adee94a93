/*
 * JSON model wrapping the QuickCut list of XsqgQuickCutData entries.
 */
package com.belrarel.app.xsqg.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class XsqgData implements JsonInterface {
    public List<XsqgQuickCutData> QuickCut;
}
