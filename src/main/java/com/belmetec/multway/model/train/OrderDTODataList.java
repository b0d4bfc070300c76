/*
 * Holds one order entry as a bean whose field and accessor names use underscore form. Flags,
 * dates, times and the record count are Strings, ticket_price_all is a double, ticket_totalnum an
 * int, and passenger and station names are Lists. No conversion, validation or cross-field
 * derivation happens, so each getter returns what its setter last stored, or null, 0 or 0.0 if
 * nothing was set. OrderDBList in this package declares the same fields with the same types, and
 * nothing keeps the two classes in step when one of them changes.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

import java.util.List;

public class OrderDTODataList extends ClientModel {

	/**
	 * Stores the list reference handed to the setter rather than a copy, so edits to that list by
	 * its owner are reflected here.
	 */
	private List<String> array_passser_name_page;
	
	private String arrive_time_page;

	private String canOffLinePay;

	/**
	 * Flag fields such as cancel_flag, pay_flag and return_flag are Strings, so any marker value
	 * is accepted and null is possible.
	 */
	private String cancel_flag;

	private String come_go_traveller_order_page;

	private String confirm_flag;
	
	/**
	 * Station names are held as lists, but nothing here requires the from and to lists to have the
	 * same length or to match train_code_page.
	 */
	private List<String> from_station_name_page;
	
	private String if_deliver;
	
	private String if_show_resigning_info;
	
	private String insure_query_no;
	
	private String isNeedSendMailAndMsg;
	
	/**
	 * Dates and times in this class are stored as text and never parsed, so a malformed value
	 * passes through unchanged.
	 */
	private String order_date;
	
	private String pay_flag;
	
	private String pay_resign_flag;
	
	private String print_eticket_flag;
	
	/**
	 * A String, so a numeric count in it must be parsed by whoever reads it; nothing here checks
	 * it.
	 */
	private String recordCount;
	
	private String reserve_flag_query;
	
	private String resign_flag;
	
	private String return_flag;
	
	private String sequence_no;
	
	private String start_time_page;
	
	private String start_train_date_page;
	
	/**
	 * The double price and the text total in ticket_total_price_page are independent fields, so
	 * one can be set without the other.
	 */
	private double ticket_price_all;
	
	private String ticket_total_price_page;
	
	/**
	 * Defaults to 0 when unset and is never recomputed from the tickets list.
	 */
	private int ticket_totalnum;
	
	/**
	 * Stays null until setTickets runs, which callers must tell apart from an empty list.
	 */
	private List<Ticket> tickets;
	
	private List<String> to_station_name_page;
	
	private String train_code_page;

	public List<String> getArray_passser_name_page() {
		return array_passser_name_page;
	}

	public String getArrive_time_page() {
		return arrive_time_page;
	}

	public String getCanOffLinePay() {
		return canOffLinePay;
	}

	public String getCancel_flag() {
		return cancel_flag;
	}

	public String getCome_go_traveller_order_page() {
		return come_go_traveller_order_page;
	}

	public String getConfirm_flag() {
		return confirm_flag;
	}

	public List<String> getFrom_station_name_page() {
		return from_station_name_page;
	}

	public String getIf_deliver() {
		return if_deliver;
	}

	public String getIf_show_resigning_info() {
		return if_show_resigning_info;
	}

	public String getInsure_query_no() {
		return insure_query_no;
	}

	public String getIsNeedSendMailAndMsg() {
		return isNeedSendMailAndMsg;
	}

	public String getOrder_date() {
		return order_date;
	}

	public String getPay_flag() {
		return pay_flag;
	}

	public String getPay_resign_flag() {
		return pay_resign_flag;
	}

	public String getPrint_eticket_flag() {
		return print_eticket_flag;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public String getReserve_flag_query() {
		return reserve_flag_query;
	}

	public String getResign_flag() {
		return resign_flag;
	}

	public String getReturn_flag() {
		return return_flag;
	}

	public String getSequence_no() {
		return sequence_no;
	}

	public String getStart_time_page() {
		return start_time_page;
	}

	public String getStart_train_date_page() {
		return start_train_date_page;
	}

	/**
	 * Returned as a double, so values such as decimal fares may show binary rounding in arithmetic
	 * or equality checks.
	 */
	public double getTicket_price_all() {
		return ticket_price_all;
	}

	public String getTicket_total_price_page() {
		return ticket_total_price_page;
	}

	public int getTicket_totalnum() {
		return ticket_totalnum;
	}

	/**
	 * Returns the stored list itself, so callers adding or removing tickets change this object's
	 * contents.
	 */
	public List<Ticket> getTickets() {
		return tickets;
	}

	public List<String> getTo_station_name_page() {
		return to_station_name_page;
	}

	public String getTrain_code_page() {
		return train_code_page;
	}

	public void setArray_passser_name_page(List<String> array_passser_name_page) {
		this.array_passser_name_page = array_passser_name_page;
	}

	public void setArrive_time_page(String arrive_time_page) {
		this.arrive_time_page = arrive_time_page;
	}

	public void setCanOffLinePay(String canOffLinePay) {
		this.canOffLinePay = canOffLinePay;
	}

	public void setCancel_flag(String cancel_flag) {
		this.cancel_flag = cancel_flag;
	}

	public void setCome_go_traveller_order_page(String come_go_traveller_order_page) {
		this.come_go_traveller_order_page = come_go_traveller_order_page;
	}

	public void setConfirm_flag(String confirm_flag) {
		this.confirm_flag = confirm_flag;
	}

	public void setFrom_station_name_page(List<String> from_station_name_page) {
		this.from_station_name_page = from_station_name_page;
	}

	public void setIf_deliver(String if_deliver) {
		this.if_deliver = if_deliver;
	}

	public void setIf_show_resigning_info(String if_show_resigning_info) {
		this.if_show_resigning_info = if_show_resigning_info;
	}

	public void setInsure_query_no(String insure_query_no) {
		this.insure_query_no = insure_query_no;
	}

	public void setIsNeedSendMailAndMsg(String isNeedSendMailAndMsg) {
		this.isNeedSendMailAndMsg = isNeedSendMailAndMsg;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public void setPay_flag(String pay_flag) {
		this.pay_flag = pay_flag;
	}

	public void setPay_resign_flag(String pay_resign_flag) {
		this.pay_resign_flag = pay_resign_flag;
	}

	public void setPrint_eticket_flag(String print_eticket_flag) {
		this.print_eticket_flag = print_eticket_flag;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public void setReserve_flag_query(String reserve_flag_query) {
		this.reserve_flag_query = reserve_flag_query;
	}

	public void setResign_flag(String resign_flag) {
		this.resign_flag = resign_flag;
	}

	public void setReturn_flag(String return_flag) {
		this.return_flag = return_flag;
	}

	public void setSequence_no(String sequence_no) {
		this.sequence_no = sequence_no;
	}

	public void setStart_time_page(String start_time_page) {
		this.start_time_page = start_time_page;
	}

	public void setStart_train_date_page(String start_train_date_page) {
		this.start_train_date_page = start_train_date_page;
	}

	public void setTicket_price_all(double ticket_price_all) {
		this.ticket_price_all = ticket_price_all;
	}

	public void setTicket_total_price_page(String ticket_total_price_page) {
		this.ticket_total_price_page = ticket_total_price_page;
	}

	public void setTicket_totalnum(int ticket_totalnum) {
		this.ticket_totalnum = ticket_totalnum;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}

	public void setTo_station_name_page(List<String> to_station_name_page) {
		this.to_station_name_page = to_station_name_page;
	}

	public void setTrain_code_page(String train_code_page) {
		this.train_code_page = train_code_page;
	}
	
}
