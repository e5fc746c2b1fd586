/*
 * Parcelable value that carries a device address and an int title between components, and in the
 * shown code the preferences read only the address. The no-argument constructor is private, so
 * instances come from the Builder or are restored from a Parcel through CREATOR.
 */
package com.brilanex.onepluspods.settings.functionlist.noisereduction;

import android.os.Parcel;
import android.os.Parcelable;

public class NoiseReductionInfoBus implements Parcelable {
    private String address;
    private int title;

    public String getAddress() {
        return address;
    }

    public int getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NoiseReductionInfoBus{" +
                "title=" + title +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title and then the address; the Parcel constructor reads in the same order, and
     * both must change together or the fields are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.title);
        dest.writeString(this.address);
    }

    private NoiseReductionInfoBus() {
    }

    protected NoiseReductionInfoBus(Parcel in) {
        this.title = in.readInt();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<NoiseReductionInfoBus> CREATOR = new Parcelable.Creator<NoiseReductionInfoBus>() {
        @Override
        public NoiseReductionInfoBus createFromParcel(Parcel source) {
            return new NoiseReductionInfoBus(source);
        }

        @Override
        public NoiseReductionInfoBus[] newArray(int size) {
            return new NoiseReductionInfoBus[size];
        }
    };

    /**
     * Any field left unset builds with a null address or a title of 0.
     */
    public static class Builder {
        private String address;
        private int title;

        public Builder withAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder withTitle(int title) {
            this.title = title;
            return this;
        }

        public NoiseReductionInfoBus build() {
            NoiseReductionInfoBus bus = new NoiseReductionInfoBus();
            bus.address = address;
            bus.title = title;
            return bus;
        }
    }
}
