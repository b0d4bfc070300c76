/*
 * Groups the price lines of one leg: the leg itself plus a list of ItemPriceDetail rows. Each row
 * carries a label, a title, a unit price and a count, and can be sent through a Parcel.
 * QueryParams stores single rows of this type for its adult, child and infant fares.
 */
package com.belmetec.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmetec.multway.model.client.OpenLeg;

import java.util.ArrayList;
import java.util.List;

public class LegPriceDetail {

    private OpenLeg leg;
    private List<ItemPriceDetail> itemPriceDetails;

    public OpenLeg getLeg() {
        return leg;
    }

    public void setLeg(OpenLeg leg) {
        this.leg = leg;
    }

    public List<ItemPriceDetail> getItems() {
        // The list is created on first access, so getItems never returns null. Adding to the
        // returned list changes this object.
        if (itemPriceDetails == null) {
            itemPriceDetails = new ArrayList<>();
        }
        return itemPriceDetails;
    }

    public static class ItemPriceDetail implements Parcelable {
        private String label;
        private String title;
        private double price;
        /**
         * Rows built in code start at 1. The Parcel constructor replaces this with the written
         * value.
         */
        private int count = 1;

        public ItemPriceDetail() {
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: label, title, price,
         * then count.
         */
        protected ItemPriceDetail(Parcel in) {
            label = in.readString();
            title = in.readString();
            price = in.readDouble();
            count = in.readInt();
        }

        /**
         * Android reads this public static field to rebuild rows from a Parcel, for example when
         * QueryParams reads its fares.
         */
        public static final Creator<ItemPriceDetail> CREATOR = new Creator<ItemPriceDetail>() {
            @Override
            public ItemPriceDetail createFromParcel(Parcel in) {
                return new ItemPriceDetail(in);
            }

            @Override
            public ItemPriceDetail[] newArray(int size) {
                return new ItemPriceDetail[size];
            }
        };

        /** 乘客类型(1 成人、2 儿童、3 婴儿)，与名称一起区分价格行 */
        public String getType() {
            // Returns the title field, which setType also writes, so type and title are one value.
            return title;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(String title) {
            this.title = title;
        }

        /** 价格行的名称，如座位名或“机建费” */
        public String getName() {
            // Backed by the label field, which setName writes.
            return label;
        }

        public void setName(String label) {
            this.label = label;
        }

        public double getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(title);
            dest.writeDouble(price);
            dest.writeInt(count);
        }
    }
}
