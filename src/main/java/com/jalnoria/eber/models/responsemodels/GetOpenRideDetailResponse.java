/*
 * Models the JSON reply that reports one ride's full state: a success flag plus a "trip" object
 * that holds prices, payments, addresses, timestamps, status history and the rider and driver
 * records. Gson fills each field through its @SerializedName key. The getters then only hand those
 * values back. No setters exist, so after parsing the values change only if a caller edits a
 * returned list. Keys missing from the JSON leave Java defaults: 0, false or null. Of the nested
 * types, only UserDetails can also be written to and rebuilt from an Android Parcel.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Top-level envelope. Gson reads only the "success" and "trip" keys into it, and ignores any other
 * keys in the reply.
 */
public class GetOpenRideDetailResponse {

    /**
     * Stays false when the key is absent, as well as when the server sends false.
     */
    @SerializedName("success")
    private boolean success;
    /**
     * The JSON key is "trip", not "details". Renaming the Java field is harmless, but changing the
     * string breaks the mapping. When the key is missing or null, this field stays null.
     */
    @SerializedName("trip")
    private Details details;

    /**
     * Returns null when the reply carried no "trip" object, so check it before calling any Details
     * getter.
     */
    public Details getDetails() {
        return details;
    }

    /**
     * A false result cannot tell a reported failure apart from a reply that lacks the key.
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * Flat mapping of the "trip" object. Most numeric keys, including flag-like ones, are declared
     * double, so Gson accepts both integral and fractional JSON numbers for them. A value that
     * cannot be read as the declared type, such as an object where a number is expected, makes the
     * whole parse of the response fail, not just this field.
     */
    public static class Details {

        @SerializedName("server_start_time_for_schedule")
        private String serverStartTimeForSchedule;
        @SerializedName("total_service_fees")
        private double totalServiceFees;
        @SerializedName("total")
        private double total;
        @SerializedName("admin_currency")
        private String adminCurrency;
        @SerializedName("total_in_admin_currency")
        private double totalInAdminCurrency;
        @SerializedName("total_after_promo_payment")
        private double totalAfterPromoPayment;
        @SerializedName("total_after_wallet_payment")
        private double totalAfterWalletPayment;
        @SerializedName("payment_intent_id")
        private String paymentIntentId;
        /**
         * Declared double although it behaves as a code. Compare it numerically, since a JSON 1
         * arrives as 1.0.
         */
        @SerializedName("payment_gateway_type")
        private double paymentGatewayType;
        /**
         * Gson reads only JSON true/false, or a string such as "true", into a boolean field. A
         * numeric 0 or 1 here would fail the parse, unlike the double-typed flags around it.
         */
        @SerializedName("is_provider_earning_set_in_wallet")
        private boolean isProviderEarningSetInWallet;
        @SerializedName("is_provider_earning_added_in_wallet")
        private boolean isProviderEarningAddedInWallet;
        @SerializedName("provider_service_fees_in_admin_currency")
        private double providerServiceFeesInAdminCurrency;
        @SerializedName("provider_income_set_in_wallet")
        private double providerIncomeSetInWallet;
        @SerializedName("provider_service_fees")
        private double providerServiceFees;
        @SerializedName("provider_profit_fees")
        private double providerProfitFees;
        @SerializedName("is_transfered")
        private boolean isTransfered;
        /**
         * Named like a flag but typed double. Test it against a number (for example != 0) rather
         * than treating it as a boolean.
         */
        @SerializedName("is_surge_hours")
        private double isSurgeHours;
        @SerializedName("service_total_in_admin_currency")
        private double serviceTotalInAdminCurrency;
        @SerializedName("promo_payment")
        private double promoPayment;
        @SerializedName("is_toll")
        private boolean isToll;
        @SerializedName("toll_amount")
        private double tollAmount;
        @SerializedName("surge_multiplier")
        private double surgeMultiplier;
        @SerializedName("cancel_reason")
        private String cancelReason;
        @SerializedName("payment_error")
        private String paymentError;
        @SerializedName("payment_error_message")
        private String paymentErrorMessage;
        @SerializedName("luggage_allowacation")
        private double luggageAllowacation;
        @SerializedName("is_provider_invoice_show")
        private double isProviderInvoiceShow;
        @SerializedName("complete_date_tag")
        private String completeDateTag;
        @SerializedName("currencycode")
        private String currencycode;
        @SerializedName("destination_city_name")
        private String destinationCityName;
        @SerializedName("source_city_name")
        private String sourceCityName;
        @SerializedName("is_min_fare_used")
        private double isMinFareUsed;
        @SerializedName("admin_currencycode")
        private String adminCurrencycode;
        /**
         * Gson fills each list field with a new list in JSON array order. It stays null when the
         * key is absent, and becomes an empty list for an empty array.
         */
        @SerializedName("actual_destination_addresses")
        private List<String> actualDestinationAddresses;
        @SerializedName("destination_addresses")
        private List<String> destinationAddresses;
        @SerializedName("destination_address")
        private String destinationAddress;
        @SerializedName("source_address")
        private String sourceAddress;
        @SerializedName("type_id")
        private String typeId;
        @SerializedName("service_type_id")
        private String serviceTypeId;
        @SerializedName("trip_service_city_type_id")
        private String tripServiceCityTypeId;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("is_cancellation_fee")
        private double isCancellationFee;
        @SerializedName("total_time")
        private double totalTime;
        /**
         * Elements are declared String. Gson turns a JSON number element into its text, but an
         * object element would fail the parse.
         */
        @SerializedName("payment_transaction")
        private List<String> paymentTransaction;
        @SerializedName("remaining_payment")
        private double remainingPayment;
        @SerializedName("wallet_payment")
        private double walletPayment;
        @SerializedName("card_payment")
        private double cardPayment;
        @SerializedName("cash_payment")
        private double cashPayment;
        @SerializedName("trip_type_amount")
        private double tripTypeAmount;
        /**
         * Holds one TripStatus per JSON array element, in the order the server sent them. Nothing
         * here sorts or de-duplicates the entries.
         */
        @SerializedName("trip_status")
        private List<TripStatus> tripStatus;
        /**
         * Elements are boxed Integer. A JSON value such as 2 parses, while 2.5 raises a parse
         * error, unlike the double fields.
         */
        @SerializedName("booking_type")
        private List<Integer> bookingType;
        @SerializedName("user_device_type")
        private String userDeviceType;
        @SerializedName("provider_device_type")
        private String providerDeviceType;
        /**
         * One of the few int fields in this class: a seat count like 3 parses, but 3.5 makes Gson
         * throw instead of truncating.
         */
        @SerializedName("booked_seats")
        private int bookedSeats;
        @SerializedName("vehicle_capacity")
        private int vehicleCapacity;
        @SerializedName("received_trip_from_gender")
        private List<String> receivedTripFromGender;
        @SerializedName("provider_language")
        private List<String> providerLanguage;
        @SerializedName("accessibility")
        private List<String> accessibility;
        @SerializedName("user_ids")
        private List<String> userIds;
        /**
         * Times in this class stay as raw JSON strings. No date parsing or time-zone handling
         * happens here.
         */
        @SerializedName("schedule_start_time")
        private String scheduleStartTime;
        @SerializedName("is_paid")
        private double isPaid;
        @SerializedName("provider_arrived_time")
        private String providerArrivedTime;
        @SerializedName("provider_app_version")
        private String providerAppVersion;
        @SerializedName("timezone")
        private String timezone;
        @SerializedName("total_stop_waiting_time")
        private double totalStopWaitingTime;
        @SerializedName("total_waiting_time")
        private double totalWaitingTime;
        @SerializedName("is_trip_completed")
        private double isTripCompleted;
        @SerializedName("is_trip_cancelled")
        private double isTripCancelled;
        @SerializedName("is_provider_status")
        private double isProviderStatus;
        @SerializedName("provider_id")
        private String providerId;
        @SerializedName("provider_have_cash")
        private double providerHaveCash;
        @SerializedName("speed")
        private double speed;
        @SerializedName("bearing")
        private double bearing;
        @SerializedName("total_after_user_tax_fees")
        private double totalAfterUserTaxFees;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("token")
        private String token;
        @SerializedName("tip_payment_intent_id")
        private String tipPaymentIntentId;
        @SerializedName("user_app_version")
        private String userAppVersion;
        @SerializedName("currency")
        private String currency;
        @SerializedName("trip_type")
        private double tripType;
        @SerializedName("total_distance")
        private double totalDistance;
        @SerializedName("pay_to_provider")
        private double payToProvider;
        @SerializedName("is_tip")
        private boolean isTip;
        @SerializedName("tip_amount")
        private double tipAmount;
        @SerializedName("is_trip_end")
        private double isTripEnd;
        @SerializedName("provider_vehicle_id")
        private String providerVehicleId;
        @SerializedName("current_rate")
        private double currentRate;
        @SerializedName("unit")
        private double unit;
        @SerializedName("support_phone_user")
        private String supportPhoneUser;
        @SerializedName("is_user_rated")
        private double isUserRated;
        @SerializedName("is_provider_rated")
        private double isProviderRated;
        @SerializedName("provider_trip_end_time")
        private String providerTripEndTime;
        @SerializedName("provider_trip_start_time")
        private String providerTripStartTime;
        @SerializedName("user_create_time")
        private String userCreateTime;
        @SerializedName("estimate_price")
        private double estimatePrice;
        @SerializedName("estimate_time")
        private double estimateTime;
        @SerializedName("estimate_distance")
        private double estimateDistance;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("country_id")
        private String countryId;
        @SerializedName("invoice_number")
        private String invoiceNumber;
        /**
         * Declared int, so only integral JSON numbers are accepted.
         */
        @SerializedName("unique_id")
        private int uniqueId;
        /**
         * Each element is a full UserDetails; this is the list that can later be passed through a
         * Parcel one element at a time.
         */
        @SerializedName("user_details")
        private List<UserDetails> userDetails;
        @SerializedName("sourceLocation")
        private List<Double> sourcelocation;
        @SerializedName("destinationLocation")
        private List<Double> destinationlocation;
        @SerializedName("initialDestinationLocation")
        private List<Double> initialdestinationlocation;
        /**
         * Unlike the Double location lists, these elements are Strings. Gson converts a numeric
         * element such as 12.5 into the string "12.5", so callers must parse it back before doing
         * any arithmetic.
         */
        @SerializedName("providerLocation")
        private List<String> providerlocation;
        @SerializedName("provider_details")
        private List<ProviderDetails> providerDetails;
        /**
         * Key "__v" maps to a field named V. The getter getV must keep that exact name for callers
         * to compile.
         */
        @SerializedName("__v")
        private double V;
        @SerializedName("created_by")
        private double createdBy;
        /**
         * Key "_id" maps to Id. getId below returns it unchanged.
         */
        @SerializedName("_id")
        private String Id;

        public String getServerStartTimeForSchedule() {
            return serverStartTimeForSchedule;
        }

        public double getTotalServiceFees() {
            return totalServiceFees;
        }

        public double getTotal() {
            return total;
        }

        public String getAdminCurrency() {
            return adminCurrency;
        }

        public double getTotalInAdminCurrency() {
            return totalInAdminCurrency;
        }

        public double getTotalAfterPromoPayment() {
            return totalAfterPromoPayment;
        }

        public double getTotalAfterWalletPayment() {
            return totalAfterWalletPayment;
        }

        public String getPaymentIntentId() {
            return paymentIntentId;
        }

        public double getPaymentGatewayType() {
            return paymentGatewayType;
        }

        public boolean getIsProviderEarningSetInWallet() {
            return isProviderEarningSetInWallet;
        }

        public boolean getIsProviderEarningAddedInWallet() {
            return isProviderEarningAddedInWallet;
        }

        public double getProviderServiceFeesInAdminCurrency() {
            return providerServiceFeesInAdminCurrency;
        }

        public double getProviderIncomeSetInWallet() {
            return providerIncomeSetInWallet;
        }

        public double getProviderServiceFees() {
            return providerServiceFees;
        }

        public double getProviderProfitFees() {
            return providerProfitFees;
        }

        public boolean getIsTransfered() {
            return isTransfered;
        }

        public double getIsSurgeHours() {
            return isSurgeHours;
        }

        public double getServiceTotalInAdminCurrency() {
            return serviceTotalInAdminCurrency;
        }

        public double getPromoPayment() {
            return promoPayment;
        }

        public boolean getIsToll() {
            return isToll;
        }

        public double getTollAmount() {
            return tollAmount;
        }

        public double getSurgeMultiplier() {
            return surgeMultiplier;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public String getPaymentError() {
            return paymentError;
        }

        public String getPaymentErrorMessage() {
            return paymentErrorMessage;
        }

        public double getLuggageAllowacation() {
            return luggageAllowacation;
        }

        public double getIsProviderInvoiceShow() {
            return isProviderInvoiceShow;
        }

        public String getCompleteDateTag() {
            return completeDateTag;
        }

        public String getCurrencycode() {
            return currencycode;
        }

        public String getDestinationCityName() {
            return destinationCityName;
        }

        public String getSourceCityName() {
            return sourceCityName;
        }

        public double getIsMinFareUsed() {
            return isMinFareUsed;
        }

        public String getAdminCurrencycode() {
            return adminCurrencycode;
        }

        /**
         * Returns the list Gson built, not a copy. Any change a caller makes is seen by every
         * other holder of this Details.
         */
        public List<String> getActualDestinationAddresses() {
            return actualDestinationAddresses;
        }

        public List<String> getDestinationAddresses() {
            return destinationAddresses;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public String getSourceAddress() {
            return sourceAddress;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getServiceTypeId() {
            return serviceTypeId;
        }

        public String getTripServiceCityTypeId() {
            return tripServiceCityTypeId;
        }

        public String getCityId() {
            return cityId;
        }

        public double getIsCancellationFee() {
            return isCancellationFee;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public List<String> getPaymentTransaction() {
            return paymentTransaction;
        }

        public double getRemainingPayment() {
            return remainingPayment;
        }

        public double getWalletPayment() {
            return walletPayment;
        }

        public double getCardPayment() {
            return cardPayment;
        }

        public double getCashPayment() {
            return cashPayment;
        }

        public double getTripTypeAmount() {
            return tripTypeAmount;
        }

        /**
         * May return null, and the list itself may be empty. Index into it only after checking
         * both.
         */
        public List<TripStatus> getTripStatus() {
            return tripStatus;
        }

        public List<Integer> getBookingType() {
            return bookingType;
        }

        public String getUserDeviceType() {
            return userDeviceType;
        }

        public String getProviderDeviceType() {
            return providerDeviceType;
        }

        public int getBookedSeats() {
            return bookedSeats;
        }

        public int getVehicleCapacity() {
            return vehicleCapacity;
        }

        public List<String> getReceivedTripFromGender() {
            return receivedTripFromGender;
        }

        public List<String> getProviderLanguage() {
            return providerLanguage;
        }

        public List<String> getAccessibility() {
            return accessibility;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public double getIsPaid() {
            return isPaid;
        }

        public String getProviderArrivedTime() {
            return providerArrivedTime;
        }

        public String getProviderAppVersion() {
            return providerAppVersion;
        }

        public String getTimezone() {
            return timezone;
        }

        public double getTotalStopWaitingTime() {
            return totalStopWaitingTime;
        }

        public double getTotalWaitingTime() {
            return totalWaitingTime;
        }

        public double getIsTripCompleted() {
            return isTripCompleted;
        }

        public double getIsTripCancelled() {
            return isTripCancelled;
        }

        public double getIsProviderStatus() {
            return isProviderStatus;
        }

        public String getProviderId() {
            return providerId;
        }

        public double getProviderHaveCash() {
            return providerHaveCash;
        }

        public double getSpeed() {
            return speed;
        }

        public double getBearing() {
            return bearing;
        }

        public double getTotalAfterUserTaxFees() {
            return totalAfterUserTaxFees;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getToken() {
            return token;
        }

        public String getTipPaymentIntentId() {
            return tipPaymentIntentId;
        }

        public String getUserAppVersion() {
            return userAppVersion;
        }

        public String getCurrency() {
            return currency;
        }

        public double getTripType() {
            return tripType;
        }

        public double getTotalDistance() {
            return totalDistance;
        }

        public double getPayToProvider() {
            return payToProvider;
        }

        public boolean getIsTip() {
            return isTip;
        }

        public double getTipAmount() {
            return tipAmount;
        }

        public double getIsTripEnd() {
            return isTripEnd;
        }

        public String getProviderVehicleId() {
            return providerVehicleId;
        }

        public double getCurrentRate() {
            return currentRate;
        }

        public double getUnit() {
            return unit;
        }

        public String getSupportPhoneUser() {
            return supportPhoneUser;
        }

        public double getIsUserRated() {
            return isUserRated;
        }

        public double getIsProviderRated() {
            return isProviderRated;
        }

        public String getProviderTripEndTime() {
            return providerTripEndTime;
        }

        public String getProviderTripStartTime() {
            return providerTripStartTime;
        }

        public String getUserCreateTime() {
            return userCreateTime;
        }

        public double getEstimatePrice() {
            return estimatePrice;
        }

        public double getEstimateTime() {
            return estimateTime;
        }

        public double getEstimateDistance() {
            return estimateDistance;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        /**
         * Returns the int as parsed, unlike ProviderDetails and UserDetails, whose getUniqueId
         * widens to double.
         */
        public int getUniqueId() {
            return uniqueId;
        }

        public List<UserDetails> getUserDetails() {
            return userDetails;
        }

        /**
         * Unboxing an element with a primitive double throws NullPointerException when the JSON
         * array held null.
         */
        public List<Double> getSourcelocation() {
            return sourcelocation;
        }

        public List<Double> getDestinationlocation() {
            return destinationlocation;
        }

        public List<Double> getInitialdestinationlocation() {
            return initialdestinationlocation;
        }

        /**
         * Elements are text; see the field note for how numbers arrive.
         */
        public List<String> getProviderlocation() {
            return providerlocation;
        }

        public List<ProviderDetails> getProviderDetails() {
            return providerDetails;
        }

        public double getV() {
            return V;
        }

        public double getCreatedBy() {
            return createdBy;
        }

        public String getId() {
            // Returns the "_id" value, or null when the key was missing.
            return Id;
        }
    }

    /**
     * One entry of the "provider_details" array. It is parsed only by Gson and has no Parcel
     * support, so it cannot be placed in a Bundle as it stands.
     */
    public static class ProviderDetails {

        @SerializedName("country_phone_code")
        private String countryPhoneCode;
        @SerializedName("email")
        private String email;
        @SerializedName("picture")
        private String picture;
        @SerializedName("phone")
        private String phone;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        /**
         * Stored as int, but getUniqueId below returns it widened to double.
         */
        @SerializedName("unique_id")
        private int uniqueId;
        @SerializedName("rate")
        private double rate;
        @SerializedName("_id")
        private String Id;

        public String getCountryPhoneCode() {
            return countryPhoneCode;
        }

        public String getEmail() {
            return email;
        }

        public String getPicture() {
            return picture;
        }

        public String getPhone() {
            return phone;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * Widens the int field to double. For example, 1042 comes back as 1042.0, which prints as
         * "1042.0" when concatenated into a string.
         */
        public double getUniqueId() {
            return uniqueId;
        }

        /**
         * Returns 0.0 both for a real zero and for a missing "rate" key.
         */
        public double getRate() {
            return rate;
        }

        public String getId() {
            return Id;
        }

    }


    /**
     * One entry of the "user_details" array. It is filled by Gson from JSON and can also be copied
     * through a Parcel using the constructor and writeToParcel below. The class has no no-argument
     * constructor, so Gson cannot call one when it creates instances.
     */
    public static class UserDetails implements Parcelable {

        @SerializedName("total")
        private double total;
        @SerializedName("payment_intent_id")
        private String paymentIntentId;
        @SerializedName("payment_gateway_type")
        private double paymentGatewayType;
        @SerializedName("cancel_reason")
        private String cancelReason;
        @SerializedName("is_user_invoice_show")
        private double isUserInvoiceShow;
        /**
         * Two separate keys exist: "booking_cancell_by_user" here and "booking_cancelled_by_user"
         * further down. Each has its own field, getter and Parcel slot, so editing one never
         * affects the other.
         */
        @SerializedName("booking_cancell_by_user")
        private double bookingCancellByUser;
        @SerializedName("user_booked_time")
        private String userBookedTime;
        @SerializedName("unique_id")
        private int uniqueId;
        @SerializedName("wallet_payment")
        private double walletPayment;
        @SerializedName("card_payment")
        private double cardPayment;
        @SerializedName("cash_payment")
        private double cashPayment;
        /**
         * The only boolean in this class. In a Parcel it travels as a single byte.
         */
        @SerializedName("is_amount_refund")
        private boolean isAmountRefund;
        @SerializedName("refund_amount")
        private double refundAmount;
        @SerializedName("remaining_payment")
        private double remainingPayment;
        @SerializedName("payment_status")
        private double paymentStatus;
        @SerializedName("payment_mode")
        private double paymentMode;
        @SerializedName("status")
        private double status;
        @SerializedName("booking_cancelled")
        private double bookingCancelled;
        @SerializedName("booking_cancelled_by_provider")
        private double bookingCancelledByProvider;
        @SerializedName("booking_cancelled_by_user")
        private double bookingCancelledByUser;
        @SerializedName("rate")
        private double rate;
        @SerializedName("picture")
        private String picture;
        @SerializedName("email")
        private String email;
        @SerializedName("phone")
        private String phone;
        @SerializedName("country_phone_code")
        private String countryPhoneCode;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("_id")
        private String Id;

        /**
         * Rebuilds the object from a Parcel. Every read must match writeToParcel in type and
         * position, because a Parcel carries no field names. For example, swapping the reads of
         * walletPayment and cardPayment would silently exchange the two amounts. Adding a read
         * with no matching write shifts every later value.
         */
        protected UserDetails(Parcel in) {
            Id = in.readString();
            cancelReason = in.readString();
            bookingCancelledByProvider = in.readDouble();
            bookingCancellByUser = in.readDouble();
            bookingCancelled = in.readDouble();
            userBookedTime = in.readString();
            isUserInvoiceShow = in.readDouble();
            // Read as int to match writeInt. Reading it with readDouble would consume 8 bytes
            // instead of 4 and misalign everything after it.
            uniqueId = in.readInt();
            walletPayment = in.readDouble();
            cardPayment = in.readDouble();
            cashPayment = in.readDouble();
            // Any non-zero byte counts as true; writeToParcel only ever writes 1 or 0.
            isAmountRefund = in.readByte() != 0;
            refundAmount = in.readDouble();
            remainingPayment = in.readDouble();
            total = in.readDouble();
            paymentStatus = in.readDouble();
            paymentMode = in.readDouble();
            status = in.readDouble();
            paymentIntentId = in.readString();
            paymentGatewayType = in.readDouble();
            picture = in.readString();
            email = in.readString();
            phone = in.readString();
            countryPhoneCode = in.readString();
            lastName = in.readString();
            firstName = in.readString();
            userId = in.readString();
            // Read near the end rather than beside its similarly named field, because that is
            // where writeToParcel puts it.
            bookingCancelledByUser = in.readDouble();
            rate = in.readDouble();
        }

        /**
         * Android finds this creator by its exact name CREATOR, so it must stay public, static and
         * final, or unparcelling this class fails.
         */
        public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
            @Override
            public UserDetails createFromParcel(Parcel in) {
                // Delegates to the Parcel constructor, so the read order lives in one place.
                return new UserDetails(in);
            }

            @Override
            public UserDetails[] newArray(int size) {
                // Returns an array of nulls; the framework fills the slots itself.
                return new UserDetails[size];
            }
        };

        /**
         * Reads the "booking_cancell_by_user" key, not "booking_cancelled_by_user"; see
         * getBookingCancelledByUser for the other one.
         */
        public double getBookingCancellByUser() {
            return bookingCancellByUser;
        }

        public double getBookingCancelled() {
            return bookingCancelled;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public double getBookingCancelledByProvider() {
            return bookingCancelledByProvider;
        }

        public double getBookingCancelledByUser() {
            return bookingCancelledByUser;
        }

        public String getUserBookedTime() {
            return userBookedTime;
        }

        public double getStatus() {
            return status;
        }

        public String getPaymentIntentId() {
            return paymentIntentId;
        }

        public double getPaymentGatewayType() {
            return paymentGatewayType;
        }

        public double getRate() {
            return rate;
        }

        public String getPicture() {
            return picture;
        }

        public boolean getIsAmountRefund() {
            return isAmountRefund;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountryPhoneCode() {
            return countryPhoneCode;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Widens the int field to double, as in ProviderDetails: 57 is returned as 57.0.
         */
        public double getUniqueId() {
            return uniqueId;
        }

        public String getId() {
            return Id;
        }

        /**
         * Like the other amounts here, returns 0.0 when the key was absent, which is
         * indistinguishable from a real zero.
         */
        public double getRemainingPayment() {
            return remainingPayment;
        }

        public double getTotal() {
            return total;
        }

        public double getPaymentStatus() {
            return paymentStatus;
        }

        public double getPaymentMode() {
            return paymentMode;
        }

        public double getWalletPayment() {
            return walletPayment;
        }

        public double getCardPayment() {
            return cardPayment;
        }

        public double getCashPayment() {
            return cashPayment;
        }

        public double getRefundAmount() {
            return refundAmount;
        }

        @Override
        public int describeContents() {
            // A zero result means the flattened data holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all 29 fields. The sequence here is the wire format the constructor reads
            // back. Any new field must be added at the same position in both places.
            dest.writeString(Id);
            dest.writeString(cancelReason);
            dest.writeDouble(bookingCancelledByProvider);
            dest.writeDouble(bookingCancellByUser);
            dest.writeDouble(bookingCancelled);
            dest.writeString(userBookedTime);
            dest.writeDouble(isUserInvoiceShow);
            // Written as a 4-byte int, matching readInt in the constructor.
            dest.writeInt(uniqueId);
            dest.writeDouble(walletPayment);
            dest.writeDouble(cardPayment);
            dest.writeDouble(cashPayment);
            // Stores the boolean as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isAmountRefund ? 1 : 0));
            dest.writeDouble(refundAmount);
            dest.writeDouble(remainingPayment);
            dest.writeDouble(total);
            dest.writeDouble(paymentStatus);
            dest.writeDouble(paymentMode);
            dest.writeDouble(status);
            dest.writeString(paymentIntentId);
            dest.writeDouble(paymentGatewayType);
            dest.writeString(picture);
            dest.writeString(email);
            dest.writeString(phone);
            dest.writeString(countryPhoneCode);
            dest.writeString(lastName);
            dest.writeString(firstName);
            dest.writeString(userId);
            // The last two slots; a field added after these must also be read after rate in the
            // constructor.
            dest.writeDouble(bookingCancelledByUser);
            dest.writeDouble(rate);
        }

        /**
         * Placed after writeToParcel in the class but still covered by it: isUserInvoiceShow is
         * the seventh value written and read.
         */
        public double getIsUserInvoiceShow() {
            return isUserInvoiceShow;
        }
    }

    /**
     * One element of the "trip_status" array. Gson fills it and only the getters expose it. It has
     * no Parcel support.
     */
    public static class TripStatus {

        @SerializedName("username")
        private String username;
        /**
         * Kept as the raw JSON string; nothing here parses it into a date or orders entries by it.
         */
        @SerializedName("timestamp")
        private String timestamp;
        /**
         * Typed double like most codes in this model, so a JSON 1 is stored as 1.0.
         */
        @SerializedName("user_type")
        private double userType;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("status")
        private double status;

        /**
         * Compare numerically: a check such as status == 2 works because the JSON 2 was stored as
         * 2.0.
         */
        public double getStatus() {
            return status;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public double getUserType() {
            return userType;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Returns null when the entry had no "username" key.
         */
        public String getUsername() {
            return username;
        }
    }
}
