/*
 * Carries an ad request's type and slot id. Gson fills it from the JSON keys type and codeId, and
 * it travels between components inside an Intent as a Parcelable.
 */
package com.norvarel.game.words.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.qtt.perfmonitor.trace.core.MethodBeat;

/**
 *
 * 文件描述：穿山甲广告参数
 */

public class PangolinAdParam implements Parcelable {
    @SerializedName("type")
    private int type;
    @SerializedName("codeId")
    private String codeId;

    public int getType() {
        return type;
    }

    public String getCodeId() {
        return codeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodBeat.i(855);
        // The order written is codeId, then type; the Parcel constructor must read in the same
        // order, or the fields come back wrong.
        dest.writeString(this.codeId);
        dest.writeInt(this.type);
        MethodBeat.o(855);
    }

    public PangolinAdParam() {
    }

    protected PangolinAdParam(Parcel in) {
        MethodBeat.i(856);
        this.codeId = in.readString();
        this.type = in.readInt();
        MethodBeat.o(856);
    }

    /**
     * Android rebuilds Parcelable objects through a static field named exactly CREATOR; it is
     * assigned in the static block below.
     */
    public static final Parcelable.Creator<PangolinAdParam> CREATOR;

    static {
        MethodBeat.i(857);
        CREATOR = new Parcelable.Creator<PangolinAdParam>() {
            @Override
            public PangolinAdParam createFromParcel(Parcel source) {
                MethodBeat.i(850);
                PangolinAdParam pangolinAdParam = new PangolinAdParam(source);
                MethodBeat.o(850);
                return pangolinAdParam;
            }

            @Override
            public PangolinAdParam[] newArray(int size) {
                MethodBeat.i(851);
                // The elements start out null, which matches the Parcelable.Creator contract for
                // newArray.
                PangolinAdParam[] pangolinAdParams = new PangolinAdParam[size];
                MethodBeat.o(851);
                return pangolinAdParams;
            }
        };
        MethodBeat.o(857);
    }
}
