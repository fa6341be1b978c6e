/*
 * Holds the parsed form of a JSON reply made of a success flag and a list of ride records, filled
 * by Gson reflection from the @SerializedName keys rather than by any constructor or setter shown
 * here. The outer object owns the ride list, and each UserRideList in turn holds lists of
 * ProviderDetails, UserDetails and TripStatus plus one VehiclesDetail, so Gson walks the JSON tree
 * top-down and fills each nested class the same way. Every field carries @Expose, so the same
 * fields are read whether or not the Gson instance excludes unannotated fields. Keys absent from
 * the JSON leave Java defaults: null for strings, lists and nested objects, 0 or 0.0 for numbers,
 * false for booleans.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level target type for the whole reply. Neither field is checked here: a reply without
 * "success" reads as false, and one without "user_ride_list" leaves the list null rather than
 * empty, so code reading it has to handle both cases.
 */
public class GetOpenRideListResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * Gson matches on the annotation string, not the Java name, so renaming the field is harmless
     * while editing "user_ride_list" breaks the mapping and leaves the list null.
     */
    @SerializedName("user_ride_list")
    @Expose
    private List<UserRideList> userRideList;

    public boolean getSuccess() {
        return success;
    }

    /**
     * Returns the list Gson built, not a copy, so an edit made through this reference is seen by
     * every other holder of the same response object.
     */
    public List<UserRideList> getUserRideList() {
        return userRideList;
    }


    /**
     * One ride record. Numeric JSON values land in double, int or List<Integer> fields; the int
     * ones (bookedSeats, uniqueId, unit, vehicleCapacity) reject a fractional value such as 2.5
     * with a parse error, while the double ones take both 2 and 2.5, the first read as 2.0.
     */
    public static class UserRideList {

        /**
         * Maps the JSON key "_id"; the capitalised Java name is only a label, and Gson fills it
         * purely from the annotation.
         */
        @SerializedName("_id")
        @Expose
        private String Id;
        /**
         * Read as double, so an integer JSON value such as 3 comes back from getV as 3.0.
         */
        @SerializedName("__v")
        @Expose
        private double V;
        @SerializedName("accessibility")
        @Expose
        private List<String> accessibility;
        /**
         * Filled from its own key, separate from "destination_addresses" below; Gson does not
         * relate the two lists, and either may be null while the other is set.
         */
        @SerializedName("actual_destination_addresses")
        @Expose
        private List<String> actualDestinationAddresses;
        @SerializedName("admin_currency")
        @Expose
        private String adminCurrency;
        @SerializedName("admin_currencycode")
        @Expose
        private String adminCurrencycode;
        @SerializedName("bearing")
        @Expose
        private double bearing;
        @SerializedName("booked_seats")
        @Expose
        private int bookedSeats;
        /**
         * Elements are boxed Integer, so a JSON null inside the array is stored as a null element
         * and unboxing it in a caller throws NullPointerException.
         */
        @SerializedName("booking_type")
        @Expose
        private List<Integer> bookingType;
        @SerializedName("cancel_reason")
        @Expose
        private String cancelReason;
        /**
         * Money amounts here and below are plain doubles, so sums can carry binary rounding, for
         * example 0.1 + 0.2 yields 0.30000000000000004; format before display rather than
         * comparing with ==.
         */
        @SerializedName("card_payment")
        @Expose
        private double cardPayment;
        @SerializedName("cash_payment")
        @Expose
        private double cashPayment;
        @SerializedName("city_id")
        @Expose
        private String cityId;
        @SerializedName("complete_date_tag")
        @Expose
        private String completeDateTag;
        @SerializedName("country_id")
        @Expose
        private String countryId;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        /**
         * Held as a number, not as an id string like cityId or countryId; a JSON string holding
         * non-numeric text here fails to parse.
         */
        @SerializedName("created_by")
        @Expose
        private double createdBy;
        @SerializedName("currency")
        @Expose
        private String currency;
        @SerializedName("currencycode")
        @Expose
        private String currencycode;
        @SerializedName("current_rate")
        @Expose
        private double currentRate;
        @SerializedName("destination_address")
        @Expose
        private String destinationAddress;
        @SerializedName("destination_addresses")
        @Expose
        private List<String> destinationAddresses;
        @SerializedName("destination_city_name")
        @Expose
        private String destinationCityName;
        /**
         * This key is camelCase "destinationLocation" while most keys are snake_case; Gson matches
         * keys case-sensitively, so a reply sending "destination_location" would leave this list
         * null.
         */
        @SerializedName("destinationLocation")
        @Expose
        private List<Double> destinationlocation;
        @SerializedName("estimate_distance")
        @Expose
        private double estimateDistance;
        @SerializedName("estimate_price")
        @Expose
        private double estimatePrice;
        @SerializedName("estimate_time")
        @Expose
        private double estimateTime;
        /**
         * Kept apart from destinationlocation; the class never copies one into the other, so both
         * reflect only what the JSON sent.
         */
        @SerializedName("initialDestinationLocation")
        @Expose
        private List<Double> initialdestinationlocation;
        @SerializedName("invoice_number")
        @Expose
        private String invoiceNumber;
        /**
         * Several "is_" keys are read as double rather than boolean: a JSON 1 becomes 1.0, and a
         * JSON true in one of these keys fails with a parse error instead of being converted.
         */
        @SerializedName("is_cancellation_fee")
        @Expose
        private double isCancellationFee;
        @SerializedName("is_min_fare_used")
        @Expose
        private double isMinFareUsed;
        @SerializedName("is_paid")
        @Expose
        private double isPaid;
        /**
         * Unlike the numeric "is_" fields, this one and the other boolean flags expect JSON true
         * or false; a number sent here does not parse.
         */
        @SerializedName("is_provider_earning_added_in_wallet")
        @Expose
        private boolean isProviderEarningAddedInWallet;
        @SerializedName("is_provider_earning_set_in_wallet")
        @Expose
        private boolean isProviderEarningSetInWallet;
        @SerializedName("is_provider_invoice_show")
        @Expose
        private double isProviderInvoiceShow;
        @SerializedName("is_provider_rated")
        @Expose
        private double isProviderRated;
        @SerializedName("is_provider_status")
        @Expose
        private double isProviderStatus;
        @SerializedName("is_surge_hours")
        @Expose
        private double isSurgeHours;
        @SerializedName("is_tip")
        @Expose
        private boolean isTip;
        @SerializedName("is_toll")
        @Expose
        private boolean isToll;
        @SerializedName("is_transfered")
        @Expose
        private boolean isTransfered;
        @SerializedName("is_trip_cancelled")
        @Expose
        private double isTripCancelled;
        @SerializedName("is_trip_completed")
        @Expose
        private double isTripCompleted;
        @SerializedName("is_trip_end")
        @Expose
        private double isTripEnd;
        @SerializedName("is_user_rated")
        @Expose
        private double isUserRated;
        @SerializedName("luggage_allowacation")
        @Expose
        private double luggageAllowacation;
        @SerializedName("pay_to_provider")
        @Expose
        private double payToProvider;
        @SerializedName("payment_error")
        @Expose
        private String paymentError;
        @SerializedName("payment_error_message")
        @Expose
        private String paymentErrorMessage;
        /**
         * A numeric code kept as received; nothing in this class maps it to a named value.
         */
        @SerializedName("payment_gateway_type")
        @Expose
        private double paymentGatewayType;
        @SerializedName("payment_intent_id")
        @Expose
        private String paymentIntentId;
        /**
         * Elements are read as strings, so each array item must be a string or number; a nested
         * object inside the array fails to parse.
         */
        @SerializedName("payment_transaction")
        @Expose
        private List<String> paymentTransaction;
        @SerializedName("promo_payment")
        @Expose
        private double promoPayment;
        @SerializedName("provider_app_version")
        @Expose
        private String providerAppVersion;
        @SerializedName("provider_arrived_time")
        @Expose
        private String providerArrivedTime;
        /**
         * Filled from a JSON array, so an object in this key fails to parse; nothing here ties its
         * entries to the single providerId field below, as both are read independently.
         */
        @SerializedName("provider_details")
        @Expose
        private List<ProviderDetails> providerDetails;
        @SerializedName("provider_device_type")
        @Expose
        private String providerDeviceType;
        @SerializedName("provider_have_cash")
        @Expose
        private double providerHaveCash;
        @SerializedName("provider_id")
        @Expose
        private String providerId;
        @SerializedName("provider_income_set_in_wallet")
        @Expose
        private double providerIncomeSetInWallet;
        @SerializedName("provider_language")
        @Expose
        private List<String> providerLanguage;
        @SerializedName("provider_profit_fees")
        @Expose
        private double providerProfitFees;
        @SerializedName("provider_service_fees")
        @Expose
        private double providerServiceFees;
        @SerializedName("provider_service_fees_in_admin_currency")
        @Expose
        private double providerServiceFeesInAdminCurrency;
        @SerializedName("provider_trip_end_time")
        @Expose
        private String providerTripEndTime;
        @SerializedName("provider_trip_start_time")
        @Expose
        private String providerTripStartTime;
        @SerializedName("provider_vehicle_id")
        @Expose
        private String providerVehicleId;
        /**
         * Element type is String, unlike the Double lists used for sourceLocation and
         * destinationLocation; Gson stores a JSON number here as its text, so 12.5 becomes "12.5"
         * and has to be parsed again before arithmetic.
         */
        @SerializedName("providerLocation")
        @Expose
        private List<String> providerlocation;
        /**
         * Raw strings as received; the class applies no checks on the allowed values.
         */
        @SerializedName("received_trip_from_gender")
        @Expose
        private List<String> receivedTripFromGender;
        @SerializedName("remaining_payment")
        @Expose
        private double remainingPayment;
        /**
         * Time values in this class are kept as the raw JSON text; no parsing or time zone
         * handling happens here, even though a timezone field is also present.
         */
        @SerializedName("schedule_start_time")
        @Expose
        private String scheduleStartTime;
        @SerializedName("server_start_time_for_schedule")
        @Expose
        private String serverStartTimeForSchedule;
        @SerializedName("service_total_in_admin_currency")
        @Expose
        private double serviceTotalInAdminCurrency;
        @SerializedName("service_type_id")
        @Expose
        private String serviceTypeId;
        @SerializedName("source_address")
        @Expose
        private String sourceAddress;
        @SerializedName("source_city_name")
        @Expose
        private String sourceCityName;
        /**
         * Another camelCase key, "sourceLocation", matched exactly as written; the element order
         * is whatever the JSON array holds.
         */
        @SerializedName("sourceLocation")
        @Expose
        private List<Double> sourcelocation;
        @SerializedName("speed")
        @Expose
        private double speed;
        @SerializedName("support_phone_user")
        @Expose
        private String supportPhoneUser;
        @SerializedName("surge_multiplier")
        @Expose
        private double surgeMultiplier;
        @SerializedName("timezone")
        @Expose
        private String timezone;
        @SerializedName("tip_amount")
        @Expose
        private double tipAmount;
        @SerializedName("tip_payment_intent_id")
        @Expose
        private String tipPaymentIntentId;
        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("toll_amount")
        @Expose
        private double tollAmount;
        /**
         * Each total is copied from its own key and never recomputed, so total,
         * totalAfterPromoPayment, totalAfterWalletPayment and the others need not agree with one
         * another or with the payment fields.
         */
        @SerializedName("total")
        @Expose
        private double total;
        @SerializedName("total_after_promo_payment")
        @Expose
        private double totalAfterPromoPayment;
        @SerializedName("total_after_user_tax_fees")
        @Expose
        private double totalAfterUserTaxFees;
        @SerializedName("total_after_wallet_payment")
        @Expose
        private double totalAfterWalletPayment;
        @SerializedName("total_distance")
        @Expose
        private double totalDistance;
        @SerializedName("total_in_admin_currency")
        @Expose
        private double totalInAdminCurrency;
        @SerializedName("total_service_fees")
        @Expose
        private double totalServiceFees;
        @SerializedName("total_stop_waiting_time")
        @Expose
        private double totalStopWaitingTime;
        @SerializedName("total_time")
        @Expose
        private double totalTime;
        @SerializedName("total_waiting_time")
        @Expose
        private double totalWaitingTime;
        @SerializedName("trip_service_city_type_id")
        @Expose
        private String tripServiceCityTypeId;
        /**
         * Gson appends elements in the order they appear in the JSON array, so list order follows
         * the reply and no sorting by timestamp is done here.
         */
        @SerializedName("trip_status")
        @Expose
        private List<TripStatus> tripStatus;
        @SerializedName("trip_type")
        @Expose
        private double tripType;
        @SerializedName("trip_type_amount")
        @Expose
        private double tripTypeAmount;
        @SerializedName("type_id")
        @Expose
        private String typeId;
        @SerializedName("unique_id")
        @Expose
        private int uniqueId;
        @SerializedName("unit")
        @Expose
        private int unit;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("user_app_version")
        @Expose
        private String userAppVersion;
        /**
         * The only field in the file with a setter, so it is the one value that can be replaced
         * after parsing; all others stay as Gson read them.
         */
        @SerializedName("user_create_time")
        @Expose
        private String userCreateTime;
        @SerializedName("user_details")
        @Expose
        private List<UserDetails> userDetails;
        @SerializedName("user_device_type")
        @Expose
        private String userDeviceType;
        /**
         * Plain id strings kept apart from the userDetails records above; this class does not
         * match them by id.
         */
        @SerializedName("user_ids")
        @Expose
        private List<String> userIds;
        @SerializedName("vehicle_capacity")
        @Expose
        private int vehicleCapacity;
        /**
         * Unlike the other nested records this is a single object, so the JSON must hold an object
         * here; an array in this key fails to parse.
         */
        @SerializedName("vehicles_detail")
        @Expose
        private VehiclesDetail vehiclesDetail;
        @SerializedName("wallet_payment")
        @Expose
        private double walletPayment;

        /**
         * Getters in this class return the stored field with no checks or defaults; list getters
         * hand back the live list, and any getter for a missing key returns null, 0, 0.0 or false.
         */
        public List<String> getAccessibility() {
            return accessibility;
        }

        public List<String> getActualDestinationAddresses() {
            return actualDestinationAddresses;
        }

        public String getAdminCurrency() {
            return adminCurrency;
        }

        public String getAdminCurrencycode() {
            return adminCurrencycode;
        }

        public double getBearing() {
            return bearing;
        }

        /**
         * Returns int, matching the field, so no widening happens here, unlike the uniqueId
         * getters of the nested classes.
         */
        public int getBookedSeats() {
            return bookedSeats;
        }

        public List<Integer> getBookingType() {
            return bookingType;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public double getCardPayment() {
            return cardPayment;
        }

        public double getCashPayment() {
            return cashPayment;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCompleteDateTag() {
            return completeDateTag;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public double getCreatedBy() {
            return createdBy;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencycode() {
            return currencycode;
        }

        public double getCurrentRate() {
            return currentRate;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public List<String> getDestinationAddresses() {
            return destinationAddresses;
        }

        public String getDestinationCityName() {
            return destinationCityName;
        }

        /**
         * Returns the Double list, or null when "destinationLocation" was absent; callers indexing
         * into it need both a null and a length check.
         */
        public List<Double> getDestinationlocation() {
            return destinationlocation;
        }

        public double getEstimateDistance() {
            return estimateDistance;
        }

        public double getEstimatePrice() {
            return estimatePrice;
        }

        public double getEstimateTime() {
            return estimateTime;
        }

        public String getId() {
            return Id;
        }

        public List<Double> getInitialdestinationlocation() {
            return initialdestinationlocation;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public double getIsCancellationFee() {
            return isCancellationFee;
        }

        public double getIsMinFareUsed() {
            return isMinFareUsed;
        }

        public double getIsPaid() {
            return isPaid;
        }

        /**
         * Returns the boolean as parsed; a missing key yields false, which cannot be told apart
         * from an explicit false.
         */
        public boolean getIsProviderEarningAddedInWallet() {
            return isProviderEarningAddedInWallet;
        }

        public boolean getIsProviderEarningSetInWallet() {
            return isProviderEarningSetInWallet;
        }

        public double getIsProviderInvoiceShow() {
            return isProviderInvoiceShow;
        }

        public double getIsProviderRated() {
            return isProviderRated;
        }

        public double getIsProviderStatus() {
            return isProviderStatus;
        }

        public double getIsSurgeHours() {
            return isSurgeHours;
        }

        public boolean getIsTip() {
            return isTip;
        }

        public boolean getIsToll() {
            return isToll;
        }

        public boolean getIsTransfered() {
            return isTransfered;
        }

        public double getIsTripCancelled() {
            return isTripCancelled;
        }

        public double getIsTripCompleted() {
            return isTripCompleted;
        }

        public double getIsTripEnd() {
            return isTripEnd;
        }

        public double getIsUserRated() {
            return isUserRated;
        }

        public double getLuggageAllowacation() {
            return luggageAllowacation;
        }

        public double getPayToProvider() {
            return payToProvider;
        }

        public String getPaymentError() {
            return paymentError;
        }

        public String getPaymentErrorMessage() {
            return paymentErrorMessage;
        }

        public double getPaymentGatewayType() {
            return paymentGatewayType;
        }

        public String getPaymentIntentId() {
            return paymentIntentId;
        }

        public List<String> getPaymentTransaction() {
            return paymentTransaction;
        }

        public double getPromoPayment() {
            return promoPayment;
        }

        public String getProviderAppVersion() {
            return providerAppVersion;
        }

        public String getProviderArrivedTime() {
            return providerArrivedTime;
        }

        public List<ProviderDetails> getProviderDetails() {
            return providerDetails;
        }

        public String getProviderDeviceType() {
            return providerDeviceType;
        }

        public double getProviderHaveCash() {
            return providerHaveCash;
        }

        public String getProviderId() {
            return providerId;
        }

        public double getProviderIncomeSetInWallet() {
            return providerIncomeSetInWallet;
        }

        public List<String> getProviderLanguage() {
            return providerLanguage;
        }

        public double getProviderProfitFees() {
            return providerProfitFees;
        }

        public double getProviderServiceFees() {
            return providerServiceFees;
        }

        public double getProviderServiceFeesInAdminCurrency() {
            return providerServiceFeesInAdminCurrency;
        }

        public String getProviderTripEndTime() {
            return providerTripEndTime;
        }

        public String getProviderTripStartTime() {
            return providerTripStartTime;
        }

        public String getProviderVehicleId() {
            return providerVehicleId;
        }

        /**
         * Returns strings, not numbers; see the field note for the text form of numeric entries.
         */
        public List<String> getProviderlocation() {
            return providerlocation;
        }

        public List<String> getReceivedTripFromGender() {
            return receivedTripFromGender;
        }

        public double getRemainingPayment() {
            return remainingPayment;
        }

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public String getServerStartTimeForSchedule() {
            return serverStartTimeForSchedule;
        }

        public double getServiceTotalInAdminCurrency() {
            return serviceTotalInAdminCurrency;
        }

        public String getServiceTypeId() {
            return serviceTypeId;
        }

        public String getSourceAddress() {
            return sourceAddress;
        }

        public String getSourceCityName() {
            return sourceCityName;
        }

        public List<Double> getSourcelocation() {
            return sourcelocation;
        }

        public double getSpeed() {
            return speed;
        }

        public String getSupportPhoneUser() {
            return supportPhoneUser;
        }

        public double getSurgeMultiplier() {
            return surgeMultiplier;
        }

        public String getTimezone() {
            return timezone;
        }

        public double getTipAmount() {
            return tipAmount;
        }

        public String getTipPaymentIntentId() {
            return tipPaymentIntentId;
        }

        public String getToken() {
            return token;
        }

        public double getTollAmount() {
            return tollAmount;
        }

        public double getTotal() {
            return total;
        }

        public double getTotalAfterPromoPayment() {
            return totalAfterPromoPayment;
        }

        public double getTotalAfterUserTaxFees() {
            return totalAfterUserTaxFees;
        }

        public double getTotalAfterWalletPayment() {
            return totalAfterWalletPayment;
        }

        public double getTotalDistance() {
            return totalDistance;
        }

        public double getTotalInAdminCurrency() {
            return totalInAdminCurrency;
        }

        public double getTotalServiceFees() {
            return totalServiceFees;
        }

        public double getTotalStopWaitingTime() {
            return totalStopWaitingTime;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public double getTotalWaitingTime() {
            return totalWaitingTime;
        }

        public String getTripServiceCityTypeId() {
            return tripServiceCityTypeId;
        }

        public List<TripStatus> getTripStatus() {
            return tripStatus;
        }

        public double getTripType() {
            return tripType;
        }

        public double getTripTypeAmount() {
            return tripTypeAmount;
        }

        public String getTypeId() {
            return typeId;
        }

        /**
         * Returns the int as stored, so an id of 42 reads back as 42, not 42.0.
         */
        public int getUniqueId() {
            return uniqueId;
        }

        public int getUnit() {
            return unit;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUserAppVersion() {
            return userAppVersion;
        }

        public String getUserCreateTime() {
            return userCreateTime;
        }

        public List<UserDetails> getUserDetails() {
            return userDetails;
        }

        public String getUserDeviceType() {
            return userDeviceType;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public double getV() {
            return V;
        }

        public int getVehicleCapacity() {
            return vehicleCapacity;
        }

        /**
         * Null when the reply has no "vehicles_detail" object, so chained calls such as
         * getVehiclesDetail().getName() need a null check first.
         */
        public VehiclesDetail getVehiclesDetail() {
            return vehiclesDetail;
        }

        public double getWalletPayment() {
            return walletPayment;
        }

        /**
         * Overwrites the parsed value in place with no validation; passing null clears it, and
         * later getUserCreateTime calls return the new value.
         */
        public void setUserCreateTime(String userCreateTime) {
            this.userCreateTime = userCreateTime;
        }

    }

    /**
     * Vehicle record nested once per ride; it is filled only by Gson reflection, has no setters,
     * and uses the same "_id" and "__v" mapping as the ride record.
     */
    public static class VehiclesDetail {

        @SerializedName("_id")
        @Expose
        private String Id;
        @SerializedName("__v")
        @Expose
        private double V;
        @SerializedName("accessibility")
        @Expose
        private List<String> accessibility;
        @SerializedName("admin_type_id")
        @Expose
        private String adminTypeId;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        /**
         * The four boolean flags expect JSON true or false and default to false when absent.
         */
        @SerializedName("is_assigned")
        @Expose
        private boolean isAssigned;
        @SerializedName("is_document_uploaded")
        @Expose
        private boolean isDocumentUploaded;
        @SerializedName("is_documents_expired")
        @Expose
        private boolean isDocumentsExpired;
        @SerializedName("is_selected")
        @Expose
        private boolean isSelected;
        @SerializedName("model")
        @Expose
        private String model;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Stored as text; a JSON number here is kept as its digits, so 15 becomes "15".
         */
        @SerializedName("passing_year")
        @Expose
        private String passingYear;
        @SerializedName("plate_no")
        @Expose
        private String plateNo;
        @SerializedName("provider_id")
        @Expose
        private String providerId;
        @SerializedName("service_type")
        @Expose
        private String serviceType;
        /**
         * Parsed as int, so a fractional JSON value fails the whole parse rather than being
         * truncated.
         */
        @SerializedName("unique_id")
        @Expose
        private int uniqueId;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        /**
         * Numeric codes read as double; nothing here maps them to names, and an integer 1 reads
         * back as 1.0.
         */
        @SerializedName("user_type")
        @Expose
        private double userType;
        @SerializedName("user_type_id")
        @Expose
        private String userTypeId;
        @SerializedName("vehicle_type")
        @Expose
        private double vehicleType;

        public List<String> getAccessibility() {
            return accessibility;
        }

        public String getAdminTypeId() {
            return adminTypeId;
        }

        public String getColor() {
            return color;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return Id;
        }

        public boolean getIsAssigned() {
            return isAssigned;
        }

        public boolean getIsDocumentUploaded() {
            return isDocumentUploaded;
        }

        public boolean getIsDocumentsExpired() {
            return isDocumentsExpired;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public String getPassingYear() {
            return passingYear;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public String getProviderId() {
            return providerId;
        }

        public String getServiceType() {
            return serviceType;
        }

        /**
         * Declared double while the field is int, so the value widens on return: a stored 42 comes
         * back as 42.0, and string concatenation prints "42.0", not "42".
         */
        public double getUniqueId() {
            return uniqueId;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public double getUserType() {
            return userType;
        }

        public String getUserTypeId() {
            return userTypeId;
        }

        public double getV() {
            return V;
        }

        public double getVehicleType() {
            return vehicleType;
        }

    }


    /**
     * Per-user booking and payment record inside a ride; the ride holds a list of these next to
     * its separate userIds string list, and nothing here links the two.
     */
    public static class UserDetails {

        @SerializedName("_id")
        @Expose
        private String Id;
        /**
         * Field names follow the JSON keys as written, including this spelling; renaming the Java
         * field does not affect the mapping since the annotation string decides it.
         */
        @SerializedName("booking_cancell_by_user")
        @Expose
        private double bookingCancellByUser;
        @SerializedName("booking_cancelled")
        @Expose
        private double bookingCancelled;
        @SerializedName("booking_cancelled_by_provider")
        @Expose
        private double bookingCancelledByProvider;
        /**
         * Per-user amounts read independently of the ride-level card and cash payments; this class
         * does not check that the user amounts add up to the ride totals.
         */
        @SerializedName("card_payment")
        @Expose
        private double cardPayment;
        @SerializedName("cash_payment")
        @Expose
        private double cashPayment;
        @SerializedName("country_phone_code")
        @Expose
        private String countryPhoneCode;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        /**
         * A true boolean, while the neighbouring "is_user_invoice_show" is numeric; each key must
         * arrive in its own JSON type or parsing fails.
         */
        @SerializedName("is_amount_refund")
        @Expose
        private boolean isAmountRefund;
        @SerializedName("is_user_invoice_show")
        @Expose
        private double isUserInvoiceShow;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("payment_gateway_type")
        @Expose
        private double paymentGatewayType;
        @SerializedName("payment_intent_id")
        @Expose
        private String paymentIntentId;
        /**
         * Payment mode and status are numeric codes read as double; no mapping to named values
         * exists in this class.
         */
        @SerializedName("payment_mode")
        @Expose
        private double paymentMode;
        @SerializedName("payment_status")
        @Expose
        private double paymentStatus;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("picture")
        @Expose
        private String picture;
        /**
         * Read independently of isAmountRefund; a zero amount with the flag true, or the reverse,
         * passes through unchanged.
         */
        @SerializedName("refund_amount")
        @Expose
        private double refundAmount;
        @SerializedName("remaining_payment")
        @Expose
        private double remainingPayment;
        /**
         * Numeric status code kept as received, defaulting to 0.0 when the key is missing.
         */
        @SerializedName("status")
        @Expose
        private double status;
        @SerializedName("total")
        @Expose
        private double total;
        @SerializedName("unique_id")
        @Expose
        private int uniqueId;
        @SerializedName("user_booked_time")
        @Expose
        private String userBookedTime;
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("wallet_payment")
        @Expose
        private double walletPayment;

        public double getBookingCancellByUser() {
            return bookingCancellByUser;
        }

        public double getBookingCancelled() {
            return bookingCancelled;
        }

        public double getBookingCancelledByProvider() {
            return bookingCancelledByProvider;
        }

        public double getCardPayment() {
            return cardPayment;
        }

        public double getCashPayment() {
            return cashPayment;
        }

        public String getCountryPhoneCode() {
            return countryPhoneCode;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getId() {
            return Id;
        }

        public boolean getIsAmountRefund() {
            return isAmountRefund;
        }

        public double getIsUserInvoiceShow() {
            return isUserInvoiceShow;
        }

        public String getLastName() {
            return lastName;
        }

        public double getPaymentGatewayType() {
            return paymentGatewayType;
        }

        public String getPaymentIntentId() {
            return paymentIntentId;
        }

        public double getPaymentMode() {
            return paymentMode;
        }

        public double getPaymentStatus() {
            return paymentStatus;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicture() {
            return picture;
        }

        public double getRefundAmount() {
            return refundAmount;
        }

        public double getRemainingPayment() {
            return remainingPayment;
        }

        public double getStatus() {
            return status;
        }

        public double getTotal() {
            return total;
        }

        /**
         * Widens the int field to double on return, so callers comparing with an int still work,
         * but formatting shows a trailing ".0".
         */
        public double getUniqueId() {
            return uniqueId;
        }

        public String getUserBookedTime() {
            return userBookedTime;
        }

        public String getUserId() {
            return userId;
        }

        public double getWalletPayment() {
            return walletPayment;
        }

    }


    /**
     * One entry of a ride's tripStatus list, recording a status code with the user who set it and
     * a raw timestamp string.
     */
    public static class TripStatus {

        /**
         * Read as double, so a JSON status of 9 is returned as 9.0; compare numerically rather
         * than by string form.
         */
        @SerializedName("status")
        @Expose
        private double status;
        /**
         * Kept as raw text; ordering entries by time would need parsing this string, which the
         * class does not do.
         */
        @SerializedName("timestamp")
        @Expose
        private String timestamp;
        @SerializedName("user_id")
        @Expose
        private String userId;
        /**
         * Numeric user type code, read as double and defaulting to 0.0 when the key is absent.
         */
        @SerializedName("user_type")
        @Expose
        private double userType;
        @SerializedName("username")
        @Expose
        private String username;

        public double getStatus() {
            return status;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getUserId() {
            return userId;
        }

        public double getUserType() {
            return userType;
        }

        public String getUsername() {
            return username;
        }

    }


    /**
     * Contact and rating data for a provider attached to a ride, filled from one element of the
     * "provider_details" array.
     */
    public static class ProviderDetails {

        @SerializedName("_id")
        @Expose
        private String Id;
        @SerializedName("country_phone_code")
        @Expose
        private String countryPhoneCode;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("picture")
        @Expose
        private String picture;
        /**
         * The rating is a double, so a JSON value such as 4 reads as 4.0 and fractional ratings
         * such as 4.5 keep their decimal part.
         */
        @SerializedName("rate")
        @Expose
        private double rate;
        /**
         * Parsed as int, so a fractional JSON value here fails the parse of the whole reply, not
         * just this record.
         */
        @SerializedName("unique_id")
        @Expose
        private int uniqueId;

        public String getCountryPhoneCode() {
            return countryPhoneCode;
        }

        public String getEmail() {
            return email;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getId() {
            return Id;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicture() {
            return picture;
        }

        public double getRate() {
            return rate;
        }

        /**
         * Same int-to-double widening as the other nested records: an id of 7 is returned as 7.0.
         */
        public double getUniqueId() {
            return uniqueId;
        }

    }

}
