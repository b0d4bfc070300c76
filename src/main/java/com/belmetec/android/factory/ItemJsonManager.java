/*
 * Turns trip JSON objects, whose keys come in several spellings, into Mode items, and works out
 * per-passenger prices and discount labels. getModel reads each field from the first key spelling
 * present and picks an icon by mode: "1" uses the air code as a resource, "2" uses the uppercase
 * number prefix, "3" uses a fixed bus icon. The two getPassenger overloads apply the same fare
 * rules, one to a JSON passenger and one to a Passenger object. getPeopleResId maps passenger type
 * and sex to an icon.
 */
package com.belmetec.android.factory;

import android.content.Context;
import android.text.TextUtils;

import com.belmetec.android.R;
import com.belmetec.android.db.Passenger;
import com.belmetec.android.property.Mode;
import com.belmetec.android.property.PassengerPrice;
import com.belmetec.android.util.FileUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemJsonManager
{
	/**
	 * Compared with the sex argument in getPeopleResId to choose the female variant of each icon.
	 */
	private static final String mWoman = "女";

	public static Mode getModel(Context context, JSONObject jObj)
			throws JSONException
	{
		Mode item = new Mode();

		String mStartTime = null;
		String mEndTime = null;

		// Each end key is read from the same spelling as its start key, so a present start key
		// with a missing end key throws JSONException out of getModel. If no spelling matches,
		// both values stay null.
		if (jObj.has("Starttime"))
		{
			mStartTime = jObj.getString("Starttime");
			mEndTime = jObj.getString("Endtime");
		} else if (jObj.has("Stime"))
		{
			mStartTime = jObj.getString("Stime");
			mEndTime = jObj.getString("Etime");
		} else if (jObj.has("starttime"))
		{
			mStartTime = jObj.getString("starttime");
			mEndTime = jObj.getString("endtime");
		}

		String mMode = null;
		if (jObj.has("Mode"))
		{
			mMode = jObj.getString("Mode");
		} else if (jObj.has("mode"))
		{
			mMode = jObj.getString("mode");
		} else if (jObj.has("Type"))
		{
			mMode = jObj.getString("Type");
		}

		String mFrom = null, mTo = null;
		if (jObj.has("From"))
		{
			mFrom = jObj.getString("From");
			mTo = jObj.getString("To");
		} else if (jObj.has("from"))
		{
			mFrom = jObj.getString("from");
			mTo = jObj.getString("to");
		}

		String mAir = null;
		// The air code is read only for mode "1"; for other modes it stays null.
		if ("1".equals(mMode))
		{
			if (jObj.has("Aircode"))
			{
				mAir = jObj.getString("Aircode");
			} else if (jObj.has("Aircom"))
			{
				mAir = jObj.getString("Aircom");
			} else if (jObj.has("aircode"))
			{
				mAir = jObj.getString("aircode");
			} else if (jObj.has("aircom"))
			{
				mAir = jObj.getString("aircom");
			}
		}

		String mNo = null;
		if (jObj.has("No"))
		{
			mNo = jObj.getString("No");
		} else if (jObj.has("no"))
		{
			mNo = jObj.getString("no");
		} else if (jObj.has("Train_no"))
		{
			mNo = jObj.getString("Train_no");
		} else if (jObj.has("Tripcode"))
		{
			mNo = jObj.getString("Tripcode");
		}

		int mIcon = -1;
		String aircomname = "";
		if ("2".equals(mMode))
		{
			if (mNo != null)
			{
				mNo = mNo.toUpperCase();
				// After uppercasing, "g123" becomes "G123" and takes the first icon; a null number
				// leaves mIcon at -1.
				if (mNo.startsWith("G") || mNo.startsWith("C")
						|| mNo.startsWith("D"))
				{
					mIcon = R.drawable.plane_zg;
				} else
				{
					mIcon = R.drawable.plane_zk;
				}
			}
		} else if ("1".equals(mMode))
		{
			// The air code is looked up as a resource name through FileUtils.getResId.
			mIcon = FileUtils.getResId(context, mAir);
			if (jObj.has("aircomname")) {
				aircomname = jObj.getString("aircomname");
			} else if (jObj.has("Tripname")) {
				aircomname = jObj.getString("Tripname");
			}
		} else if ("3".equals(mMode))
		{
			mIcon = R.drawable.price_icon_bus;
		}

		String mCabinName = null;
		// When the cabin name key is present, it overrides the cabin code read just before.
		if (jObj.has("Defaultcabin"))
		{
			mCabinName = jObj.getString("Defaultcabin");
			if (jObj.has("Defaultcabinname"))
			{
				mCabinName = jObj.getString("Defaultcabinname");
			}
		} else if (jObj.has("defaultcabin"))
		{
			mCabinName = jObj.getString("defaultcabin");
			if (jObj.has("defaultcabinname"))
			{
				mCabinName = jObj.getString("defaultcabinname");
			}
		}

		double mDefaultPrice = 0.0, mYPrice = 0.0;
		// yprice is required once defaultprice exists, and a non-numeric value in either throws
		// NumberFormatException out of getModel. Without defaultprice both prices stay 0.0.
		if (jObj.has("defaultprice"))
		{
			mDefaultPrice = Double.parseDouble(jObj.getString("defaultprice"));
			mYPrice = Double.parseDouble(jObj.getString("yprice"));
		}

		String mRemarks = null;
		if (jObj.has("Remarks"))
		{
			mRemarks = jObj.getString("Remarks");
		} else if (jObj.has("remarks"))
		{
			mRemarks = jObj.getString("remarks");
		}

		item.setRemarks(mRemarks);
		item.setYPrice(mYPrice);
		item.setDefaultPrice(mDefaultPrice);
		item.setCabinName(mCabinName);
		item.setIcon(mIcon);
		item.setNo(mNo);
		item.setMode(mMode);
		item.setEndTime(mEndTime);
		item.setStartTime(mStartTime);
		item.setAir(mAir);
		item.setFrom(mFrom);
		item.setTo(mTo);
		item.setAircomname(aircomname);
		return item;
	}

	public static int getPeopleResId(String pType, String sex)
	{
		int iconId;

		// Types "3" and "2" have their own icons, and any other type uses the third set. A null
		// type or sex throws NullPointerException.
		if (pType.equals("3"))
		{
			if (sex.equals(mWoman))
			{
				iconId = R.drawable.passenger_body_girl;
			} else
			{
				iconId = R.drawable.passenger_body_boy;
			}
		} else if (pType.equals("2"))
		{
			if (sex.equals(mWoman))
			{
				iconId = R.drawable.passenger_people_woman;
			} else
			{
				iconId = R.drawable.passenger_people_man;
			}
		} else
		{
			if (sex.equals(mWoman))
			{
				iconId = R.drawable.passenger_children_girl;
			} else
			{
				iconId = R.drawable.passenger_children_boy;
			}
		}

		return iconId;
	}

	/**
	 * These pricing rules match the Passenger overload, so change both together. A JSONException,
	 * or a Height that is not a number, leaves the returned object partly or wholly unset.
	 */
	public static PassengerPrice getPassenger(JSONObject jObj, String mode,
			double yPrice, double defaultprice)
	{
		PassengerPrice passengerPrice = new PassengerPrice();
		try
		{
			String p_type;
			// If both spellings are missing, getString throws JSONException, which is caught
			// below.
			if (jObj.has("P_Type")) {
				p_type = jObj.getString("P_Type");
			} else {
				p_type = jObj.getString("P_type");
			}
			double dPrice = defaultprice;
			String mDiscount = "";

			// Mode "1" prices are scaled first and then rounded upward to tens, so 375 becomes
			// 380.
			if ("1".equals(mode))
			{
				// A yPrice of 0 makes this Infinity, or NaN when both prices are 0, so no
				// discount<1 branch is taken and types "3" and "2" scale the default price.
				double discount = defaultprice / yPrice;

				// Example: yPrice 1000 and defaultprice 750 give a discount of 0.75, so type "3"
				// pays 1000 * 0.1 = 100 and type "2" pays 500. With defaultprice 1200 the discount
				// is 1.2, and type "2" pays 600.
				if (p_type.equals("3"))
				{
					if (discount < 1)
					{
						dPrice = yPrice * 0.1;
					} else
					{
						dPrice = dPrice * 0.1;
					}
					mDiscount = "1折";
				} else if (p_type.equals("2"))
				{
					if (discount < 1)
					{
						dPrice = yPrice * 0.5;
					} else
					{
						dPrice = dPrice * 0.5;
					}
					mDiscount = "5折";
				}
				// Other types on a reduced fare get a label from the ratio in tenths: 0.75 becomes
				// 7.5, formatted "7.5", giving "7.5折"; 0.8 formats as "8.0" and is stripped to
				// "8折". A full or higher fare leaves the label empty.
				if (discount < 1 && discount > 0) {
					if (TextUtils.isEmpty(mDiscount)) {
						DecimalFormat df = new DecimalFormat("#.0");
						discount *= 10;
						mDiscount = df.format(discount).replace(".0", "") + "折";
					}
				}

				// round up to the next multiple of 10
				dPrice = Math.ceil(dPrice / 10) * 10;
			} else if ("2".equals(mode))
			{
				// A non-numeric Height throws NumberFormatException, which is caught below before
				// any setter runs.
				int height = Integer.parseInt(jObj.getString("Height"));

				// Below 120 the price is 0, from 120 to 149 it is half with a "5折" label, and from
				// 150 up it stays the default price; no rounding is applied in this mode.
				if (height < 120)
				{
					dPrice = 0;
				} else if ((height >= 120) && (height < 150))
				{
					dPrice = dPrice * 0.5;
					mDiscount = "5折";
				}

			}

			// Modes other than "1" and "2" reach here with the default price unchanged and an
			// empty label.
			passengerPrice.setMode(mode);
			passengerPrice.setDefaultPrice(dPrice);
			passengerPrice.setDiscount(mDiscount);
			passengerPrice.setPType(p_type);
			passengerPrice.setYprice(yPrice);

		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return passengerPrice;
	}

	public static PassengerPrice getPassenger(Passenger passenger, String mode,
			double yPrice, double defaultprice)
	{
		PassengerPrice passengerPrice = new PassengerPrice();
		// A null type from the object throws NullPointerException in the mode "1" branch.
		String p_type = passenger.getPType();
		double dPrice = defaultprice;
		String mDiscount = "";

		if ("1".equals(mode))
		{
			double discount = defaultprice / yPrice;

			if (p_type.equals("3"))
			{
				if (discount < 1)
				{
					dPrice = yPrice * 0.1;
				} else
				{
					dPrice = dPrice * 0.1;
				}
				mDiscount = "1折";
			} else if (p_type.equals("2"))
			{
				if (discount < 1)
				{
					dPrice = yPrice * 0.5;
				} else
				{
					dPrice = dPrice * 0.5;
				}
				mDiscount = "5折";
			}

			if (discount < 1 && discount > 0) {
				if (TextUtils.isEmpty(mDiscount)) {
					DecimalFormat df = new DecimalFormat("#.0");
					discount *= 10;
					mDiscount = df.format(discount).replace(".0", "") + "折";
				}
			}

			// round up to the next multiple of 10
			dPrice = Math.ceil(dPrice / 10) * 10;
		} else if ("2".equals(mode))
		{
			// Height is already an int here, so unlike the JSON overload no parsing can fail.
			int height = passenger.getHeight();

			if (height < 120)
			{
				dPrice = 0;
			} else if ((height >= 120) && (height < 150))
			{
				dPrice = dPrice * 0.5;
				mDiscount = "5折";
			}

		}

		passengerPrice.setMode(mode);
		passengerPrice.setDefaultPrice(dPrice);
		passengerPrice.setDiscount(mDiscount);
		passengerPrice.setPType(p_type);
		passengerPrice.setYprice(yPrice);

		return passengerPrice;
	}
}
