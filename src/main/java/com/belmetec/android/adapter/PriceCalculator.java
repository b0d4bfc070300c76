package com.belmetec.android.adapter;

import com.belmetec.android.db.Passenger;
import com.belmetec.android.property.PassengerPrice;
import com.belmetec.multway.model.client.OpenSeat;

/**
 * 一位乘客在一段行程上的票价。
 * Flights (mode 1): adults pay the seat price, children priceCHD and infants priceINF; a seat
 * discount below 100 (e.g. 85) is kept as "8.5折" for adults. Trains (mode 2): adults the seat
 * price, children priceCHD, infants travel free.
 */
public class PriceCalculator {

	private PriceCalculator() {
	}

	public static PassengerPrice calculate(Passenger passenger, int mode, OpenSeat seat) {
		PassengerPrice price = new PassengerPrice();
		String pType = passenger.getPType();
		price.setMode(String.valueOf(mode));
		price.setPType(pType);
		double fare;
		if ("2".equals(pType)) {
			fare = seat.getPriceCHD();
		} else if ("3".equals(pType)) {
			fare = mode == 1 ? seat.getPriceINF() : 0;
		} else {
			fare = seat.getPrice();
			int discount = seat.getDiscount();
			if (mode == 1 && discount > 0 && discount < 100) {
				price.setDiscount(discount / 10f + "折");
			}
		}
		price.setDefaultPrice(fare);
		return price;
	}
}
