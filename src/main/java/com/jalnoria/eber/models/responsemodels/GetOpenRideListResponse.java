package com.jalnoria.eber.models.responsemodels;

import ad.ExposeField;
import ad.JsonKey;

import java.util.List;

public class GetOpenRideListResponse {

    /**
     * A primitive boolean that nothing has written stays false. An unsuccessful reply and an
     * unfilled object therefore look the same here.
     */
    @JsonKey("success")
    @ExposeField
    private boolean success;
    /**
     * Stays null until something writes it, so callers need a null check before iterating or
     * calling size().
     */
    @JsonKey("user_ride_list")
    @ExposeField
    private List<UserRideList> userRideList;

    public boolean getSuccess() {
        return success;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this response for every other holder of it.
     */
    public List<UserRideList> getUserRideList() {
        return userRideList;
    }


    /**
     * One ride entry. Amounts, counters and many status flags are primitives, and a primitive that
     * nothing has written keeps its Java default of 0, 0.0 or false. That default can't be told
     * apart from a value really sent as zero. Reference fields default to null instead.
     */
    public static class UserRideList {

        @JsonKey("_id")
        @ExposeField
        private String Id;
        @JsonKey("__v")
        @ExposeField
        private double V;
        @JsonKey("accessibility")
        @ExposeField
        private List<String> accessibility;
        @JsonKey("actual_destination_addresses")
        @ExposeField
        private List<String> actualDestinationAddresses;
        @JsonKey("admin_currency")
        @ExposeField
        private String adminCurrency;
        @JsonKey("admin_currencycode")
        @ExposeField
        private String adminCurrencycode;
        @JsonKey("bearing")
        @ExposeField
        private double bearing;
        @JsonKey("booked_seats")
        @ExposeField
        private int bookedSeats;
        /**
         * Elements are boxed Integers, so a null element is possible. Unboxing one into an int
         * throws NullPointerException.
         */
        @JsonKey("booking_type")
        @ExposeField
        private List<Integer> bookingType;
        @JsonKey("cancel_reason")
        @ExposeField
        private String cancelReason;
        /**
         * The payment and total amounts below are doubles. Binary floating point can't hold most
         * decimal fractions exactly: 0.1 + 0.2 gives 0.30000000000000004. Round before displaying
         * or comparing these for equality.
         */
        @JsonKey("card_payment")
        @ExposeField
        private double cardPayment;
        @JsonKey("cash_payment")
        @ExposeField
        private double cashPayment;
        @JsonKey("city_id")
        @ExposeField
        private String cityId;
        @JsonKey("complete_date_tag")
        @ExposeField
        private String completeDateTag;
        @JsonKey("country_id")
        @ExposeField
        private String countryId;
        @JsonKey("created_at")
        @ExposeField
        private String createdAt;
        @JsonKey("created_by")
        @ExposeField
        private double createdBy;
        @JsonKey("currency")
        @ExposeField
        private String currency;
        @JsonKey("currencycode")
        @ExposeField
        private String currencycode;
        @JsonKey("current_rate")
        @ExposeField
        private double currentRate;
        @JsonKey("destination_address")
        @ExposeField
        private String destinationAddress;
        @JsonKey("destination_addresses")
        @ExposeField
        private List<String> destinationAddresses;
        @JsonKey("destination_city_name")
        @ExposeField
        private String destinationCityName;
        /**
         * This key is camel case while most keys in the class are snake_case. The string has to
         * match the wire name character for character, so don't normalise it to match its
         * neighbours.
         */
        @JsonKey("destinationLocation")
        @ExposeField
        private List<Double> destinationlocation;
        @JsonKey("estimate_distance")
        @ExposeField
        private double estimateDistance;
        @JsonKey("estimate_price")
        @ExposeField
        private double estimatePrice;
        @JsonKey("estimate_time")
        @ExposeField
        private double estimateTime;
        /**
         * Also a camel case key; see destinationLocation above.
         */
        @JsonKey("initialDestinationLocation")
        @ExposeField
        private List<Double> initialdestinationlocation;
        @JsonKey("invoice_number")
        @ExposeField
        private String invoiceNumber;
        /**
         * The is_* fields come in two Java types. Those declared double, like this one, have to be
         * tested numerically (for example != 0). Those declared boolean, like isTip and isToll,
         * are tested directly. Changing a field between the two types changes every caller's
         * comparison.
         */
        @JsonKey("is_cancellation_fee")
        @ExposeField
        private double isCancellationFee;
        @JsonKey("is_min_fare_used")
        @ExposeField
        private double isMinFareUsed;
        @JsonKey("is_paid")
        @ExposeField
        private double isPaid;
        /**
         * Boolean flag, false until written. Compare this with the double-typed is_* fields
         * nearby.
         */
        @JsonKey("is_provider_earning_added_in_wallet")
        @ExposeField
        private boolean isProviderEarningAddedInWallet;
        @JsonKey("is_provider_earning_set_in_wallet")
        @ExposeField
        private boolean isProviderEarningSetInWallet;
        @JsonKey("is_provider_invoice_show")
        @ExposeField
        private double isProviderInvoiceShow;
        @JsonKey("is_provider_rated")
        @ExposeField
        private double isProviderRated;
        @JsonKey("is_provider_status")
        @ExposeField
        private double isProviderStatus;
        @JsonKey("is_surge_hours")
        @ExposeField
        private double isSurgeHours;
        @JsonKey("is_tip")
        @ExposeField
        private boolean isTip;
        @JsonKey("is_toll")
        @ExposeField
        private boolean isToll;
        @JsonKey("is_transfered")
        @ExposeField
        private boolean isTransfered;
        @JsonKey("is_trip_cancelled")
        @ExposeField
        private double isTripCancelled;
        @JsonKey("is_trip_completed")
        @ExposeField
        private double isTripCompleted;
        @JsonKey("is_trip_end")
        @ExposeField
        private double isTripEnd;
        @JsonKey("is_user_rated")
        @ExposeField
        private double isUserRated;
        @JsonKey("luggage_allowacation")
        @ExposeField
        private double luggageAllowacation;
        @JsonKey("pay_to_provider")
        @ExposeField
        private double payToProvider;
        @JsonKey("payment_error")
        @ExposeField
        private String paymentError;
        @JsonKey("payment_error_message")
        @ExposeField
        private String paymentErrorMessage;
        @JsonKey("payment_gateway_type")
        @ExposeField
        private double paymentGatewayType;
        @JsonKey("payment_doubleent_id")
        @ExposeField
        private String paymentIntentId;
        @JsonKey("payment_transaction")
        @ExposeField
        private List<String> paymentTransaction;
        @JsonKey("promo_payment")
        @ExposeField
        private double promoPayment;
        @JsonKey("provider_app_version")
        @ExposeField
        private String providerAppVersion;
        @JsonKey("provider_arrived_time")
        @ExposeField
        private String providerArrivedTime;
        /**
         * A list, so there may be zero, one or several entries. Index 0 exists only when the list
         * is non-null and non-empty.
         */
        @JsonKey("provider_details")
        @ExposeField
        private List<ProviderDetails> providerDetails;
        @JsonKey("provider_device_type")
        @ExposeField
        private String providerDeviceType;
        @JsonKey("provider_have_cash")
        @ExposeField
        private double providerHaveCash;
        @JsonKey("provider_id")
        @ExposeField
        private String providerId;
        @JsonKey("provider_income_set_in_wallet")
        @ExposeField
        private double providerIncomeSetInWallet;
        @JsonKey("provider_language")
        @ExposeField
        private List<String> providerLanguage;
        @JsonKey("provider_profit_fees")
        @ExposeField
        private double providerProfitFees;
        @JsonKey("provider_service_fees")
        @ExposeField
        private double providerServiceFees;
        @JsonKey("provider_service_fees_in_admin_currency")
        @ExposeField
        private double providerServiceFeesInAdminCurrency;
        @JsonKey("provider_trip_end_time")
        @ExposeField
        private String providerTripEndTime;
        @JsonKey("provider_trip_start_time")
        @ExposeField
        private String providerTripStartTime;
        @JsonKey("provider_vehicle_id")
        @ExposeField
        private String providerVehicleId;
        @JsonKey("providerLocation")
        @ExposeField
        private List<String> providerlocation;
        @JsonKey("received_trip_from_gender")
        @ExposeField
        private List<String> receivedTripFromGender;
        @JsonKey("remaining_payment")
        @ExposeField
        private double remainingPayment;
        @JsonKey("schedule_start_time")
        @ExposeField
        private String scheduleStartTime;
        @JsonKey("server_start_time_for_schedule")
        @ExposeField
        private String serverStartTimeForSchedule;
        @JsonKey("service_total_in_admin_currency")
        @ExposeField
        private double serviceTotalInAdminCurrency;
        @JsonKey("service_type_id")
        @ExposeField
        private String serviceTypeId;
        @JsonKey("source_address")
        @ExposeField
        private String sourceAddress;
        @JsonKey("source_city_name")
        @ExposeField
        private String sourceCityName;
        /**
         * Another camel case key like destinationLocation. Each coordinate is a boxed Double, so
         * an element may be null.
         */
        @JsonKey("sourceLocation")
        @ExposeField
        private List<Double> sourcelocation;
        @JsonKey("speed")
        @ExposeField
        private double speed;
        @JsonKey("support_phone_user")
        @ExposeField
        private String supportPhoneUser;
        @JsonKey("surge_multiplier")
        @ExposeField
        private double surgeMultiplier;
        @JsonKey("timezone")
        @ExposeField
        private String timezone;
        @JsonKey("tip_amount")
        @ExposeField
        private double tipAmount;
        @JsonKey("tip_payment_doubleent_id")
        @ExposeField
        private String tipPaymentIntentId;
        @JsonKey("token")
        @ExposeField
        private String token;
        @JsonKey("toll_amount")
        @ExposeField
        private double tollAmount;
        @JsonKey("total")
        @ExposeField
        private double total;
        @JsonKey("total_after_promo_payment")
        @ExposeField
        private double totalAfterPromoPayment;
        @JsonKey("total_after_user_tax_fees")
        @ExposeField
        private double totalAfterUserTaxFees;
        @JsonKey("total_after_wallet_payment")
        @ExposeField
        private double totalAfterWalletPayment;
        @JsonKey("total_distance")
        @ExposeField
        private double totalDistance;
        @JsonKey("total_in_admin_currency")
        @ExposeField
        private double totalInAdminCurrency;
        @JsonKey("total_service_fees")
        @ExposeField
        private double totalServiceFees;
        @JsonKey("total_stop_waiting_time")
        @ExposeField
        private double totalStopWaitingTime;
        @JsonKey("total_time")
        @ExposeField
        private double totalTime;
        @JsonKey("total_waiting_time")
        @ExposeField
        private double totalWaitingTime;
        @JsonKey("trip_service_city_type_id")
        @ExposeField
        private String tripServiceCityTypeId;
        /**
         * A sequence of TripStatus records. The class itself sorts or limits nothing, so any order
         * comes from whatever fills the list.
         */
        @JsonKey("trip_status")
        @ExposeField
        private List<TripStatus> tripStatus;
        @JsonKey("trip_type")
        @ExposeField
        private double tripType;
        @JsonKey("trip_type_amount")
        @ExposeField
        private double tripTypeAmount;
        @JsonKey("type_id")
        @ExposeField
        private String typeId;
        /**
         * Stored as an int, so values beyond 2147483647 can't be held in it.
         */
        @JsonKey("unique_id")
        @ExposeField
        private int uniqueId;
        @JsonKey("unit")
        @ExposeField
        private int unit;
        @JsonKey("updated_at")
        @ExposeField
        private String updatedAt;
        @JsonKey("user_app_version")
        @ExposeField
        private String userAppVersion;
        @JsonKey("user_create_time")
        @ExposeField
        private String userCreateTime;
        /**
         * Per-user records of type UserDetails. Like providerDetails, it may be null or empty.
         */
        @JsonKey("user_details")
        @ExposeField
        private List<UserDetails> userDetails;
        @JsonKey("user_device_type")
        @ExposeField
        private String userDeviceType;
        @JsonKey("user_ids")
        @ExposeField
        private List<String> userIds;
        @JsonKey("vehicle_capacity")
        @ExposeField
        private int vehicleCapacity;
        /**
         * Unlike the detail fields above, this is a single object rather than a list. It is null
         * when nothing has written it.
         */
        @JsonKey("vehicles_detail")
        @ExposeField
        private VehiclesDetail vehiclesDetail;
        @JsonKey("wallet_payment")
        @ExposeField
        private double walletPayment;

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

        public VehiclesDetail getVehiclesDetail() {
            return vehiclesDetail;
        }

        public double getWalletPayment() {
            return walletPayment;
        }

        /**
         * This is the only setter in the class, so userCreateTime is the only field callers can
         * replace after the object is filled. Every other field is read-only through this class.
         */
        public void setUserCreateTime(String userCreateTime) {
            this.userCreateTime = userCreateTime;
        }

    }

    /**
     * The vehicle attached to a ride, reached through UserRideList.getVehiclesDetail(). Its Id and
     * V fields follow the same naming as in UserRideList.
     */
    public static class VehiclesDetail {

        @JsonKey("_id")
        @ExposeField
        private String Id;
        @JsonKey("__v")
        @ExposeField
        private double V;
        @JsonKey("accessibility")
        @ExposeField
        private List<String> accessibility;
        @JsonKey("admin_type_id")
        @ExposeField
        private String adminTypeId;
        @JsonKey("color")
        @ExposeField
        private String color;
        @JsonKey("created_at")
        @ExposeField
        private String createdAt;
        /**
         * Boolean flags, false until written.
         */
        @JsonKey("is_assigned")
        @ExposeField
        private boolean isAssigned;
        @JsonKey("is_document_uploaded")
        @ExposeField
        private boolean isDocumentUploaded;
        @JsonKey("is_documents_expired")
        @ExposeField
        private boolean isDocumentsExpired;
        @JsonKey("is_selected")
        @ExposeField
        private boolean isSelected;
        @JsonKey("model")
        @ExposeField
        private String model;
        @JsonKey("name")
        @ExposeField
        private String name;
        @JsonKey("passing_year")
        @ExposeField
        private String passingYear;
        @JsonKey("plate_no")
        @ExposeField
        private String plateNo;
        @JsonKey("provider_id")
        @ExposeField
        private String providerId;
        @JsonKey("service_type")
        @ExposeField
        private String serviceType;
        /**
         * Stored as an int even though getUniqueId returns a double.
         */
        @JsonKey("unique_id")
        @ExposeField
        private int uniqueId;
        @JsonKey("updated_at")
        @ExposeField
        private String updatedAt;
        @JsonKey("user_type")
        @ExposeField
        private double userType;
        @JsonKey("user_type_id")
        @ExposeField
        private String userTypeId;
        @JsonKey("vehicle_type")
        @ExposeField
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
         * Widens the int field to double. Every int value converts exactly, because a double holds
         * whole numbers up to 2^53 without loss. For example, 123456 comes back as 123456.0.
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
     * One user's share of a ride. It carries that user's own amounts, such as total, walletPayment
     * and refundAmount, alongside the ride-level amounts in UserRideList.
     */
    public static class UserDetails {

        @JsonKey("_id")
        @ExposeField
        private String Id;
        @JsonKey("booking_cancell_by_user")
        @ExposeField
        private double bookingCancellByUser;
        @JsonKey("booking_cancelled")
        @ExposeField
        private double bookingCancelled;
        @JsonKey("booking_cancelled_by_provider")
        @ExposeField
        private double bookingCancelledByProvider;
        @JsonKey("card_payment")
        @ExposeField
        private double cardPayment;
        @JsonKey("cash_payment")
        @ExposeField
        private double cashPayment;
        @JsonKey("country_phone_code")
        @ExposeField
        private String countryPhoneCode;
        @JsonKey("email")
        @ExposeField
        private String email;
        @JsonKey("first_name")
        @ExposeField
        private String firstName;
        /**
         * Boolean, false until written. The nearby payment status and mode fields are doubles and
         * are compared numerically.
         */
        @JsonKey("is_amount_refund")
        @ExposeField
        private boolean isAmountRefund;
        @JsonKey("is_user_invoice_show")
        @ExposeField
        private double isUserInvoiceShow;
        @JsonKey("last_name")
        @ExposeField
        private String lastName;
        @JsonKey("payment_gateway_type")
        @ExposeField
        private double paymentGatewayType;
        @JsonKey("payment_doubleent_id")
        @ExposeField
        private String paymentIntentId;
        @JsonKey("payment_mode")
        @ExposeField
        private double paymentMode;
        @JsonKey("payment_status")
        @ExposeField
        private double paymentStatus;
        @JsonKey("phone")
        @ExposeField
        private String phone;
        @JsonKey("picture")
        @ExposeField
        private String picture;
        @JsonKey("refund_amount")
        @ExposeField
        private double refundAmount;
        @JsonKey("remaining_payment")
        @ExposeField
        private double remainingPayment;
        @JsonKey("status")
        @ExposeField
        private double status;
        @JsonKey("total")
        @ExposeField
        private double total;
        /**
         * Stored as an int even though getUniqueId returns a double.
         */
        @JsonKey("unique_id")
        @ExposeField
        private int uniqueId;
        @JsonKey("user_booked_time")
        @ExposeField
        private String userBookedTime;
        @JsonKey("user_id")
        @ExposeField
        private String userId;
        @JsonKey("wallet_payment")
        @ExposeField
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
         * Widens the int field to double. The conversion is exact for every int, so 42 comes back
         * as 42.0.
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
     * One entry in a ride's tripStatus list. status and userType are doubles, so compare them
     * numerically. timestamp is kept as the raw string and is not parsed here.
     */
    public static class TripStatus {

        @JsonKey("status")
        @ExposeField
        private double status;
        @JsonKey("timestamp")
        @ExposeField
        private String timestamp;
        @JsonKey("user_id")
        @ExposeField
        private String userId;
        @JsonKey("user_type")
        @ExposeField
        private double userType;
        @JsonKey("username")
        @ExposeField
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
     * Provider record within a ride, reached through UserRideList.getProviderDetails().
     */
    public static class ProviderDetails {

        @JsonKey("_id")
        @ExposeField
        private String Id;
        @JsonKey("country_phone_code")
        @ExposeField
        private String countryPhoneCode;
        @JsonKey("email")
        @ExposeField
        private String email;
        @JsonKey("first_name")
        @ExposeField
        private String firstName;
        @JsonKey("last_name")
        @ExposeField
        private String lastName;
        @JsonKey("phone")
        @ExposeField
        private String phone;
        @JsonKey("picture")
        @ExposeField
        private String picture;
        /**
         * rate defaults to 0.0 when nothing writes it, which is indistinguishable from a rating
         * sent as zero.
         */
        @JsonKey("rate")
        @ExposeField
        private double rate;
        @JsonKey("unique_id")
        @ExposeField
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
         * Widens the int field to double. Every int value converts exactly.
         */
        public double getUniqueId() {
            return uniqueId;
        }

    }

}
