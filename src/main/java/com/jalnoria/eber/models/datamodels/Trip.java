/*
 * The full trip model. Gson reads it from the server, and JsonParcelable lets it pass between
 * Android components as its own JSON text. Every field, including the nested bids, split payment
 * users, user details and stop lists, travels through the parcel that way, so a field added here
 * carries across without any parcel code. Status flags arrive as ints while other yes/no values
 * arrive as booleans, each following its JSON key, and absent keys leave 0, false or null. Only
 * promoId has a setter; every other value is what the server sent.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import java.util.List;

/**
 * A trip as the server sends it (key "trip"). Locations are [latitude, longitude].
 */
public class Trip extends JsonParcelable {

    /**
     * Gson matches by key, so this field's place in the class has no effect; the list is null when
     * the payload has no bids key.
     */
    @SerializedName("bids")
    private List<Bids> bids;

    @SerializedName("_id")
    private String id;
    /**
     * The numeric trip number, kept apart from the _id string. WalletHistory reads its own
     * unique_id as a String, so the same key name has a different type in each model.
     */
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("trip_type")
    private int tripType;
    @SerializedName("unit")
    private int unit;
    @SerializedName("currencycode")
    private String currencycode;
    @SerializedName("source_address")
    private String sourceAddress;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("sourceLocation")
    private List<Double> sourceLocation;
    @SerializedName("destinationLocation")
    private List<Double> destinationLocation;
    @SerializedName("confirmed_provider")
    private String confirmedProvider;
    /**
     * The provider and end-of-trip status keys are ints, not booleans, so tests against them
     * compare numbers, and a missing key reads as 0.
     */
    @SerializedName("is_provider_accepted")
    private int isProviderAccepted;
    @SerializedName("is_provider_status")
    private int isProviderStatus;
    @SerializedName("is_provider_rated")
    private int isProviderRated;
    @SerializedName("is_trip_end")
    private int isTripEnd;
    @SerializedName("is_trip_cancelled")
    private int isTripCancelled;
    @SerializedName("payment_mode")
    private int paymentMode;
    /**
     * fixedFare and fixedPrice come from separate keys and nothing here ties them together, so
     * fixedPrice reads 0 whenever the server omits it, whatever the flag says.
     */
    @SerializedName("is_fixed_fare")
    private boolean fixedFare;
    @SerializedName("fixed_price")
    private double fixedPrice;
    @SerializedName("trip_type_amount")
    private double tripTypeAmount;
    @SerializedName("car_rental_id")
    private String carRentalId;
    /**
     * This class computes nothing: total and totalAfterSurgeFees are both taken as sent, and
     * neither is derived from the cost parts below.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("total_after_surge_fees")
    private double totalAfterSurgeFees;
    @SerializedName("distance_cost")
    private double distanceCost;
    @SerializedName("time_cost")
    private double timeCost;
    @SerializedName("waiting_time_cost")
    private double waitingTimeCost;
    @SerializedName("tax_fee")
    private double taxFee;
    /**
     * surgeFee is an amount and surgeMultiplier a factor. With no surge keys both read 0, not 1,
     * so multiplying by a missing multiplier gives 0.
     */
    @SerializedName("surge_fee")
    private double surgeFee;
    @SerializedName("surge_multiplier")
    private double surgeMultiplier;
    @SerializedName("tip_amount")
    private double tipAmount;
    @SerializedName("toll_amount")
    private double tollAmount;
    @SerializedName("user_miscellaneous_fee")
    private double userMiscellaneousFee;
    @SerializedName("user_tax_fee")
    private double userTaxFee;
    /**
     * The payment parts (referral, promo, wallet, remaining, card and cash) are separate amounts
     * as sent, and nothing here checks that they add up to the total.
     */
    @SerializedName("referral_payment")
    private double referralPayment;
    @SerializedName("promo_payment")
    private double promoPayment;
    @SerializedName("wallet_payment")
    private double walletPayment;
    @SerializedName("remaining_payment")
    private double remainingPayment;
    @SerializedName("card_payment")
    private double cardPayment;
    @SerializedName("cash_payment")
    private double cashPayment;
    /**
     * These fields keep the JSON key spelling, which is why their getters read
     * getMin_estimated_fare and getMax_estimated_fare.
     */
    @SerializedName("min_estimated_fare")
    private double min_estimated_fare;
    @SerializedName("max_estimated_fare")
    private double max_estimated_fare;
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("total_distance")
    private double totalDistance;
    /**
     * A boolean flag whose getter is isIsTip; tipAmount holds the amount separately.
     */
    @SerializedName("is_tip")
    private boolean isTip;
    @SerializedName("is_favourite_provider")
    private boolean favouriteProvider;
    @SerializedName("is_ride_share")
    private boolean rideShare;
    @SerializedName("is_open_ride")
    private boolean openRide;
    /**
     * The scheduled start is a server-formatted string, and timezone is a separate string, so any
     * local time needs both.
     */
    @SerializedName("is_schedule_trip")
    private boolean isScheduleTrip;
    @SerializedName("server_start_time_for_schedule")
    private String serverStartTimeForSchedule;
    @SerializedName("timezone")
    private String timezone;
    /**
     * The riders sharing this trip's payment, each with its own status and share; null when the
     * key is absent.
     */
    @SerializedName("split_payment_users")
    private List<SplitPaymentRequest> splitPaymentUsers;
    /**
     * A list here, while TripHistory reads the same user_details key as a single object. Gson
     * throws if a payload sends the other shape.
     */
    @SerializedName("user_details")
    private List<GetOpenRideDetailResponse.UserDetails> userDetails;

    /**
     * Android finds this public static field to rebuild a Trip from a Parcel; creator(Trip.class)
     * parses the JSON string that writeToParcel stored.
     */
    public static final Creator<Trip> CREATOR = creator(Trip.class);

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getTripType() {
        return tripType;
    }

    public int getUnit() {
        return unit;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public List<Double> getSourceLocation() {
        return sourceLocation;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public String getConfirmedProvider() {
        return confirmedProvider;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public boolean isFixedFare() {
        return fixedFare;
    }

    public double getFixedPrice() {
        return fixedPrice;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalAfterSurgeFees() {
        return totalAfterSurgeFees;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public double getWaitingTimeCost() {
        return waitingTimeCost;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getSurgeFee() {
        return surgeFee;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTollAmount() {
        return tollAmount;
    }

    public double getUserMiscellaneousFee() {
        return userMiscellaneousFee;
    }

    public double getUserTaxFee() {
        return userTaxFee;
    }

    public double getReferralPayment() {
        return referralPayment;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getRemainingPayment() {
        return remainingPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getMin_estimated_fare() {
        return min_estimated_fare;
    }

    public double getMax_estimated_fare() {
        return max_estimated_fare;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public boolean isIsTip() {
        return isTip;
    }

    public boolean isFavouriteProvider() {
        return favouriteProvider;
    }

    public boolean isRideShare() {
        return rideShare;
    }

    public boolean isOpenRide() {
        return openRide;
    }

    public boolean isIsScheduleTrip() {
        return isScheduleTrip;
    }

    public String getServerStartTimeForSchedule() {
        return serverStartTimeForSchedule;
    }

    public String getTimezone() {
        return timezone;
    }

    public List<SplitPaymentRequest> getSplitPaymentUsers() {
        return splitPaymentUsers;
    }

    public List<GetOpenRideDetailResponse.UserDetails> getUserDetails() {
        return userDetails;
    }

    public List<Bids> getBids() {
        return bids;
    }

    // history: invoice and stops of a past trip
    @SerializedName("invoice_number")
    private String invoiceNumber;
    /**
     * Past-trip flags are ints like the other status keys, and each reads 0 when absent.
     */
    @SerializedName("is_min_fare_used")
    private int isMinFareUsed;
    /**
     * currency and currencycode are separate keys, both kept as received.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("user_create_time")
    private String userCreateTime;
    @SerializedName("is_trip_completed")
    private int isTripCompleted;
    @SerializedName("is_cancellation_fee")
    private int isCancellationFee;
    /**
     * The planned and actual stops come from different keys, so the two lists are independent and
     * may differ in length or order.
     */
    @SerializedName("trip_stop_addresses")
    private List<TripStopAddresses> tripStopAddresses;
    @SerializedName("actual_trip_stop_address")
    private List<TripStopAddresses> actualTripStopAddress;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public int getIsMinFareUsed() {
        return isMinFareUsed;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public int getIsCancellationFee() {
        return isCancellationFee;
    }

    public List<TripStopAddresses> getTripStopAddresses() {
        return tripStopAddresses;
    }

    public List<TripStopAddresses> getActualTripStopAddress() {
        return actualTripStopAddress;
    }

    // invoice
    @SerializedName("payment_status")
    private int paymentStatus;

    public int getPaymentStatus() {
        return paymentStatus;
    }

    // trip screen
    @SerializedName("is_otp_verification")
    private boolean isOtpVerification;
    /**
     * confirmationCode is a string, so any leading zeros survive; it is read alongside the
     * isOtpVerification flag.
     */
    @SerializedName("confirmation_code")
    private String confirmationCode;
    @SerializedName("payment_gateway_type")
    private int paymentGatewayType;
    /**
     * The one value with a setter. A changed promoId is carried if the trip is parcelled
     * afterwards, because writeToParcel serializes the current fields.
     */
    @SerializedName("promo_id")
    private String promoId;
    @SerializedName("service_type_id")
    private String serviceTypeId;
    /**
     * int flags as with the other status keys, 0 when absent.
     */
    @SerializedName("is_surge_hours")
    private int isSurgeHours;
    @SerializedName("is_trip_cancelled_by_user")
    private int isTripCancelledByUser;

    public boolean isOtpVerification() {
        return isOtpVerification;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public int getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public String getPromoId() {
        return promoId;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public int getIsSurgeHours() {
        return isSurgeHours;
    }

    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }
}
