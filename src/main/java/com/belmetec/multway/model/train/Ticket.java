/*
 * Describes one ticket as a flat bean: seat and coach, ticket type and status, price and fees,
 * several time strings and flags. It also holds two nested objects, a PassengerDTO and a
 * StationTrainDTO for the train segment. Every accessor only reads or overwrites its own field,
 * with no derived value, validation or cross-field update. Several facts appear twice under
 * camelCase and snake_case names, and each pair is two independent fields, so keeping them in step
 * is the caller's job.
 */
package com.belmetec.multway.model.train;

import com.belmetec.multway.model.ClientModel;

public class Ticket extends ClientModel {
    /**
     * amount_char is an int and reads 0 when unset, while the similarly named fee_char and
     * deliver_fee_char are Strings that read null, so code comparing them must handle both types.
     */
    private int amount_char;
    private String batch_no;
    private String cancel_flag;
    private String coach_name;
    private String coach_no;
    private String come_go_traveller_ticket_page;
    private String confirm_flag;
    private String deliver_fee_char;
    private String dynamicProp;
    private String fee_char;
    private String insure_query_no;
    private String is_deliver;
    /**
     * Primitive boolean, false when unset. Its getter is is_need_alert_flag() but its setter is
     * setIs_need_alert_flag, so the two accessor names follow different patterns.
     */
    private boolean is_need_alert_flag;
    private String limit_time;
    private String lose_time;
    /**
     * Nested passenger record, null until setPassengerDTO is called; passengerName and
     * passengerIdTypeName are separate fields and are not filled from it.
     */
    private PassengerDTO passengerDTO;
    private String passengerIdTypeName;
    private String passengerName;
    /**
     * pay_limit_time, limit_time, lose_time and reserve_time are plain strings with no parsing, so
     * any comparison between them must parse them first.
     */
    private String pay_limit_time;
    private String pay_mode_code;
    private String print_eticket_flag;
    private String reserve_time;
    private String resign_flag;
    private String return_deliver_flag;
    private String return_flag;
    /**
     * seatTypeCode and seat_type_code, like seatTypeName and seat_type_name, are distinct fields;
     * setting one leaves its twin unchanged.
     */
    private String seatTypeCode;
    private String seatTypeName;
    private String seat_flag;
    private String seat_name;
    private String seat_no;
    private String seat_type_code;
    private String seat_type_name;
    private String sequence_no;
    private String start_train_date_page;
    /**
     * Train segment of the ticket; getStationTrainDTO returns it by reference, so changes made
     * through its setters show up in this ticket.
     */
    private StationTrainDTO stationTrainDTO;
    private String str_ticket_price_page;
    /**
     * ticketTypeName and ticket_type_name are twin fields that are set independently.
     */
    private String ticketTypeName;
    private String ticket_no;
    /**
     * The price as a double, 0.0 when unset, kept apart from the String str_ticket_price_page;
     * neither is computed from the other. Being binary floating point, sums of prices can pick up
     * rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double ticket_price;
    private String ticket_status_code;
    private String ticket_status_name;
    private String ticket_type_code;
    private String ticket_type_name;
    private String trade_mode;
    private String train_date;

    /**
     * Accessors return fields unchanged; unset String fields give null and unset primitives give 0
     * or false.
     */
    public int getAmount_char() {
        return this.amount_char;
    }

    public String getBatch_no() {
        return this.batch_no;
    }

    public String getCancel_flag() {
        return this.cancel_flag;
    }

    public String getCoach_name() {
        return this.coach_name;
    }

    public String getCoach_no() {
        return this.coach_no;
    }

    public String getCome_go_traveller_ticket_page() {
        return this.come_go_traveller_ticket_page;
    }

    public String getConfirm_flag() {
        return this.confirm_flag;
    }

    public String getDeliver_fee_char() {
        return this.deliver_fee_char;
    }

    public String getDynamicProp() {
        return this.dynamicProp;
    }

    public String getFee_char() {
        return this.fee_char;
    }

    public String getInsure_query_no() {
        return this.insure_query_no;
    }

    public String getIs_deliver() {
        return this.is_deliver;
    }

    public String getLimit_time() {
        return this.limit_time;
    }

    public String getLose_time() {
        return this.lose_time;
    }

    /**
     * Returns the stored PassengerDTO itself, not a copy.
     */
    public PassengerDTO getPassengerDTO() {
        return this.passengerDTO;
    }

    public String getPassengerIdTypeName() {
        return this.passengerIdTypeName;
    }

    public String getPassengerName() {
        return this.passengerName;
    }

    public String getPay_limit_time() {
        return this.pay_limit_time;
    }

    public String getPay_mode_code() {
        return this.pay_mode_code;
    }

    public String getPrint_eticket_flag() {
        return this.print_eticket_flag;
    }

    public String getReserve_time() {
        return this.reserve_time;
    }

    public String getResign_flag() {
        return this.resign_flag;
    }

    public String getReturn_deliver_flag() {
        return this.return_deliver_flag;
    }

    public String getReturn_flag() {
        return this.return_flag;
    }

    public String getSeatTypeCode() {
        return this.seatTypeCode;
    }

    public String getSeatTypeName() {
        return this.seatTypeName;
    }

    public String getSeat_flag() {
        return this.seat_flag;
    }

    public String getSeat_name() {
        return this.seat_name;
    }

    public String getSeat_no() {
        return this.seat_no;
    }

    public String getSeat_type_code() {
        return this.seat_type_code;
    }

    public String getSeat_type_name() {
        return this.seat_type_name;
    }

    public String getSequence_no() {
        return this.sequence_no;
    }

    public String getStart_train_date_page() {
        return this.start_train_date_page;
    }

    public StationTrainDTO getStationTrainDTO() {
        return this.stationTrainDTO;
    }

    public String getStr_ticket_price_page() {
        return this.str_ticket_price_page;
    }

    public String getTicketTypeName() {
        return this.ticketTypeName;
    }

    public String getTicket_no() {
        return this.ticket_no;
    }

    public double getTicket_price() {
        return this.ticket_price;
    }

    public String getTicket_status_code() {
        return this.ticket_status_code;
    }

    public String getTicket_status_name() {
        return this.ticket_status_name;
    }

    public String getTicket_type_code() {
        return this.ticket_type_code;
    }

    public String getTicket_type_name() {
        return this.ticket_type_name;
    }

    public String getTrade_mode() {
        return this.trade_mode;
    }

    public String getTrain_date() {
        return this.train_date;
    }

    public boolean is_need_alert_flag() {
        return this.is_need_alert_flag;
    }

    /**
     * Setters store their argument as given, with no range or null check, so a later call simply
     * replaces the earlier value.
     */
    public void setAmount_char(int amount_char) {
        this.amount_char = amount_char;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public void setCancel_flag(String cancel_flag) {
        this.cancel_flag = cancel_flag;
    }

    public void setCoach_name(String coach_name) {
        this.coach_name = coach_name;
    }

    public void setCoach_no(String coach_no) {
        this.coach_no = coach_no;
    }

    public void setCome_go_traveller_ticket_page(String come_go_traveller_ticket_page) {
        this.come_go_traveller_ticket_page = come_go_traveller_ticket_page;
    }

    public void setConfirm_flag(String confirm_flag) {
        this.confirm_flag = confirm_flag;
    }

    public void setDeliver_fee_char(String deliver_fee_char) {
        this.deliver_fee_char = deliver_fee_char;
    }

    public void setDynamicProp(String dynamicProp) {
        this.dynamicProp = dynamicProp;
    }

    public void setFee_char(String fee_char) {
        this.fee_char = fee_char;
    }

    public void setInsure_query_no(String insure_query_no) {
        this.insure_query_no = insure_query_no;
    }

    public void setIs_deliver(String is_deliver) {
        this.is_deliver = is_deliver;
    }

    /**
     * Sets the boolean that is_need_alert_flag() returns.
     */
    public void setIs_need_alert_flag(boolean is_need_alert_flag) {
        this.is_need_alert_flag = is_need_alert_flag;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public void setLose_time(String lose_time) {
        this.lose_time = lose_time;
    }

    /**
     * Stores the reference, so a caller who keeps and later changes the same PassengerDTO changes
     * this ticket too.
     */
    public void setPassengerDTO(PassengerDTO passengerDTO) {
        this.passengerDTO = passengerDTO;
    }

    public void setPassengerIdTypeName(String passengerIdTypeName) {
        this.passengerIdTypeName = passengerIdTypeName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPay_limit_time(String pay_limit_time) {
        this.pay_limit_time = pay_limit_time;
    }

    public void setPay_mode_code(String pay_mode_code) {
        this.pay_mode_code = pay_mode_code;
    }

    public void setPrint_eticket_flag(String print_eticket_flag) {
        this.print_eticket_flag = print_eticket_flag;
    }

    public void setReserve_time(String reserve_time) {
        this.reserve_time = reserve_time;
    }

    public void setResign_flag(String resign_flag) {
        this.resign_flag = resign_flag;
    }

    public void setReturn_deliver_flag(String return_deliver_flag) {
        this.return_deliver_flag = return_deliver_flag;
    }

    public void setReturn_flag(String return_flag) {
        this.return_flag = return_flag;
    }

    /**
     * Writes only seatTypeCode; seat_type_code keeps its own value.
     */
    public void setSeatTypeCode(String seatTypeCode) {
        this.seatTypeCode = seatTypeCode;
    }

    public void setSeatTypeName(String seatTypeName) {
        this.seatTypeName = seatTypeName;
    }

    public void setSeat_flag(String seat_flag) {
        this.seat_flag = seat_flag;
    }

    public void setSeat_name(String seat_name) {
        this.seat_name = seat_name;
    }

    public void setSeat_no(String seat_no) {
        this.seat_no = seat_no;
    }

    /**
     * Writes only seat_type_code; seatTypeCode is left untouched.
     */
    public void setSeat_type_code(String seat_type_code) {
        this.seat_type_code = seat_type_code;
    }

    public void setSeat_type_name(String seat_type_name) {
        this.seat_type_name = seat_type_name;
    }

    public void setSequence_no(String sequence_no) {
        this.sequence_no = sequence_no;
    }

    public void setStart_train_date_page(String start_train_date_page) {
        this.start_train_date_page = start_train_date_page;
    }

    /**
     * Stores the segment reference as given; passing null clears it.
     */
    public void setStationTrainDTO(StationTrainDTO stationTrainDTO) {
        this.stationTrainDTO = stationTrainDTO;
    }

    public void setStr_ticket_price_page(String str_ticket_price_page) {
        this.str_ticket_price_page = str_ticket_price_page;
    }

    /**
     * Only ticketTypeName changes; ticket_type_name is set through setTicket_type_name.
     */
    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    /**
     * Accepts any double, including negatives and NaN; nothing here checks it.
     */
    public void setTicket_price(double ticket_price) {
        this.ticket_price = ticket_price;
    }

    public void setTicket_status_code(String ticket_status_code) {
        this.ticket_status_code = ticket_status_code;
    }

    public void setTicket_status_name(String ticket_status_name) {
        this.ticket_status_name = ticket_status_name;
    }

    public void setTicket_type_code(String ticket_type_code) {
        this.ticket_type_code = ticket_type_code;
    }

    public void setTicket_type_name(String ticket_type_name) {
        this.ticket_type_name = ticket_type_name;
    }

    public void setTrade_mode(String trade_mode) {
        this.trade_mode = trade_mode;
    }

    /**
     * The date stays text; the class does not compare it with start_train_date_page or check that
     * the two agree.
     */
    public void setTrain_date(String train_date) {
        this.train_date = train_date;
    }
}
