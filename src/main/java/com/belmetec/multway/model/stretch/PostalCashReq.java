package com.belmetec.multway.model.stretch;

import com.belmetec.multway.model.BaseReq;

/**
 * Wraps one PostalCashDetail; the accessors are named postalCash while the field is named money.
 */
public class PostalCashReq extends BaseReq {

	private PostalCashDetail money;
	
	public PostalCashDetail getPostalCash() {
		return money;
	}

	public void setPostalCash(PostalCashDetail money) {
		this.money = money;
	}




	/**
	 * Holds name, code and amount, with setters only; amount defaults to 0.0 when unset.
	 * setAlipay and setPrice are the withdrawal screen's names for code (the Alipay account) and
	 * amount.
	 */
	static public class PostalCashDetail{
		private String name;
		private String code;
		private double amount;
		public void setAmount(double amount) {
			this.amount = amount;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public void setAlipay(String alipay) {
			this.code = alipay;
		}
		public void setPrice(double price) {
			this.amount = price;
		}
		
		
	}
}
