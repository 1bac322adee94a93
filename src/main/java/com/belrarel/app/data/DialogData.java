/*
 * Holds a single Dialog string mapped from JSON. It is not parcelable.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class DialogData implements JsonInterface {

    public String Dialog;

}
