/*
 * Wraps a single content string so it can be passed as a Parcel, either built empty, built from a
 * given string, or read back through CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class OpenTaoBaoData implements Parcelable, JsonInterface {

    public OpenTaoBaoData(){

    }

    /**
     * Stores the argument as is; a null argument leaves content null, which writeString and
     * readString carry through unchanged.
     */
    public OpenTaoBaoData(String Content){
        this.content = Content;
    }

    protected OpenTaoBaoData(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenTaoBaoData> CREATOR = new Creator<OpenTaoBaoData>() {
        @Override
        public OpenTaoBaoData createFromParcel(Parcel in) {
            return new OpenTaoBaoData(in);
        }

        @Override
        public OpenTaoBaoData[] newArray(int size) {
            return new OpenTaoBaoData[size];
        }
    };

    public String content;
}
